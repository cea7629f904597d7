/*
 * Shows the signed-in user's name and balance from AppSession, checks the typed amount, and hands
 * it to PayuMActivity as intent extras along with the user's name, mobile, email and id. onCreate
 * must run first because it binds amountInput and amountError, which load reads on every tap of
 * the load button. The amount goes out as the trimmed text the user typed, not as the parsed
 * double, so the payment screen receives the entry exactly as written.
 */
package com.melbevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.payu.PayuMActivity;

/**
 * Takes the amount to add through PayU (home tile 901) and opens the PayU payment screen for it.
 */
public class LoadMoneyPActivity extends AppCompatActivity {
    public AppSession session;
    public EditText amountInput;
    public TextView amountError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_money_p);
        // The session is created before the name and balance lines below read from it.
        session = new AppSession(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.name)).setText(session.getFirstName() + " " + session.getLastName());
        ((TextView) findViewById(R.id.balance)).setText(AppConfig.rupeePrefix + session.getBalance());
        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);
        findViewById(R.id.btn_load).setOnClickListener(v -> load());
    }

    /** Opens PayuMActivity with the extras it reads, once the amount is a number above zero. */
    public void load() {
        String amount = amountInput.getText().toString().trim();
        double value;
        try {
            // Any text that is not a number, including an empty field, throws here and becomes 0,
            // so it is rejected by the check below.
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Written as a negated comparison so that NaN is rejected too, since NaN > 0 is false;
        // "0", "-5", "" and "abc" all stop here and show the error.
        if (!(value > 0)) {
            amountError.setText(getString(R.string.err_msg_amount));
            amountError.setVisibility(View.VISIBLE);
            return;
        }
        // Hides an error left visible by an earlier failed attempt.
        amountError.setVisibility(View.GONE);
        Intent intent = new Intent(this, PayuMActivity.class);
        // This is the trimmed string, not the parsed value, so an entry of " 150.50 " is sent as
        // "150.50".
        intent.putExtra(AppConfig.transferAmountKey, amount);
        intent.putExtra(AppConfig.keyName, session.getFirstName() + " " + session.getLastName());
        intent.putExtra(AppConfig.keyMobile, session.getMobileNumber());
        intent.putExtra(AppConfig.keyEmail, session.getEmail());
        intent.putExtra(AppConfig.keyUid, session.getUserId());
        startActivity(intent);
    }
}
