/*
 * Drives an IPay transfer in two requests through the shared DmrRequestManager: a search sends the
 * remitter lookup, whose BENE result rebuilds the beneficiary radio list from
 * AppDataHolder.beneficiaries, and transfer sends the chosen beneficiary, amount and a request id.
 * The searched mobile number goes into every request, and each result refreshes the balance shown
 * from the session.
 */
package com.melbevio.ipaydmr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.spdmr.sprequestdmr.DmrRequestManager;
import com.melbevio.spdmr.transfermodel.BeneficiaryModel;
import com.melbevio.utils.AppDataHolder;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * IPay money transfer: look up a remitter by mobile number, choose one of the remitter's
 * beneficiaries and pay an amount from the DMR wallet.
 */
public class MoneyIPayActivity extends AppCompatActivity implements ResponseListener {
    public AppSession session;
    public EditText mobileInput, amountInput;
    public TextView balanceView, remitterView;
    public RadioGroup beneficiaryGroup;
    /**
     * Empty until a search passes the length check; transfer reuses it, so a number typed after
     * the search is not sent.
     */
    public String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_money);
        setTitle(R.string.dmr_ipay_title);
        session = new AppSession(this);
        balanceView = findViewById(R.id.ipay_balance);
        mobileInput = findViewById(R.id.ipay_mobile);
        remitterView = findViewById(R.id.ipay_remitter);
        beneficiaryGroup = findViewById(R.id.ipay_beneficiaries);
        amountInput = findViewById(R.id.ipay_amount);
        showBalance();
        findViewById(R.id.ipay_search).setOnClickListener(v -> {
            // Only the trimmed length is checked here, so any 10 characters pass.
            if (mobileInput.getText().toString().trim().length() != 10) {
                mobileInput.setError(getString(R.string.err_msg_cust_numberp));
                return;
            }
            mobile = mobileInput.getText().toString().trim();
            // The map is empty because send adds the mobile number itself.
            send(AppConfig.ipayRemitterDetailsUrl, new HashMap<>());
        });
        findViewById(R.id.ipay_transfer).setOnClickListener(v -> transfer());
    }

    public void showBalance() {
        balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + session.getDmrBalance());
    }

    public void send(String url, Map<String, String> params) {
        // Overwrites any mobile already in the map, so every request carries the last searched
        // number, or an empty one before any search.
        params.put(AppConfig.keyMobile, mobile);
        DmrRequestManager.getInstance(this).sendRequest(this, url, params);
    }

    public void transfer() {
        int checked = beneficiaryGroup.getCheckedRadioButtonId();
        String amount = amountInput.getText().toString().trim();
        // RadioGroup gives -1 when no row is checked; the amount is only checked for being empty,
        // not for being a number.
        if (checked == -1 || amount.isEmpty()) {
            // When both are missing, the beneficiary message is the one shown.
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(checked == -1 ? R.string.select_benefnick : R.string.err_amt));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The checked row's tag is the BeneficiaryModel set when the list was built, and its id
        // goes out as the beneficiary code.
        params.put(AppConfig.ipayBeneCodeKey, ((BeneficiaryModel) findViewById(checked).getTag()).getId());
        params.put(AppConfig.amountParam, amount);
        // The id is "i" followed by System.currentTimeMillis(), so taps in different milliseconds
        // send different ids.
        params.put(AppConfig.reqIdParam, "i" + System.currentTimeMillis());
        send(AppConfig.ipayRechargeIpayUrl, params);
    }

    @Override
    public void onResult(String tag, String message) {
        // Runs for every tag, errors included.
        showBalance();
        if (tag.equals("BENE")) {
            remitterView.setText(message);
            // Old rows are removed before the new ones are added, so a second search never mixes
            // two lists.
            beneficiaryGroup.removeAllViews();
            for (BeneficiaryModel b : AppDataHolder.beneficiaries) {
                RadioButton row = new RadioButton(this);
                // A fresh id per row lets the RadioGroup track the checked row and lets transfer
                // find it by that id.
                row.setId(View.generateViewId());
                row.setTag(b);
                row.setText(b.getName() + "\n" + b.getAccountNumber() + "  " + b.getIfsc());
                beneficiaryGroup.addView(row);
            }
        } else if (tag.equals("TRANS")) {
            // The amount is cleared only on TRANS; any tag other than BENE or TRANS shows its text
            // as a warning.
            amountInput.setText("");
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), message);
        } else {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), message);
        }
    }

    public void alert(int type, String title, String text) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, type);
        dialog.setTitleText(title);
        dialog.setContentText(text);
        dialog.show();
    }
}
