/*
 * Lets a dealer file a payment request and manage their own earlier ones. onCreate starts three
 * loads at once. Payment modes and banks come back through onResult under the tags MODE and PK,
 * and are copied out of the static AppDataHolder lists into the spinners. The adapter fetches the
 * request list itself. onClick turns the form into a request, and delete sends the row the adapter
 * hands back; both show the blocking progress dialog that onResult closes. params() builds the
 * token-and-format map that every request starts from.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.adapter.PaymentRequestAdapter;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.ConfigItem;
import com.melbevio.model.SelectOption;
import com.melbevio.requestmanager.IdNameRequestManager;
import com.melbevio.requestmanager.PaymentModeRequestManager;
import com.melbevio.requestmanager.PaymentRequestManager;
import com.melbevio.requestmanager.StatusRequestManager2;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Asks the upline for funds: amount, payment mode, the bank paid into and a reference. Below the
 * form, the caller's own requests; a pending one can be deleted.
 */
public class PaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText amount, info;
    public Spinner modeSpinner, bankSpinner;
    /**
     * Kept in the same order as the mode spinner's entries, so a spinner position indexes straight
     * into this list. It stays empty until the MODE reply arrives.
     */
    public List<SelectOption> modes = new ArrayList<>();
    /**
     * Kept in the same order as the bank spinner's entries. It may stay empty, in which case the
     * request goes out without a bank id.
     */
    public List<ConfigItem> banks = new ArrayList<>();
    public PaymentRequestAdapter adapter;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        setTitle(R.string.dealer_title_payment_request);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        amount = findViewById(R.id.input_amount);
        info = findViewById(R.id.input_info);
        modeSpinner = findViewById(R.id.spinner_mode);
        bankSpinner = findViewById(R.id.spinner_bank);
        // The adapter gets the empty-text view and calls delete back with a row's JSON.
        adapter = new PaymentRequestAdapter(this, true, findViewById(R.id.empty_text), this::delete);
        ((ListView) findViewById(R.id.request_list)).setAdapter(adapter);
        findViewById(R.id.btn_request).setOnClickListener(this);
        // Without a connection none of the three loads run and the spinners stay empty, so onClick
        // will then refuse for want of a mode.
        if (online()) {
            PaymentModeRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.paymentModesUrl, params());
            IdNameRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.banksUrl, params());
            adapter.load(AppConfig.myPaymentRequestsUrl, params());
        }
    }

    /**
     * Builds a new map on each call, so callers can add their own keys without touching another
     * request's parameters.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        return params;
    }

    /**
     * Shows the warning itself, so callers only need to return on false.
     */
    public boolean online() {
        if (Checks.NetworkChecker.isConnected(getApplicationContext())) return true;
        alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.dealer_oops), getString(R.string.dealer_no_network));
        return false;
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    @Override
    public void onClick(View v) {
        if (amount.getText().toString().trim().isEmpty()) {
            amount.setError(getString(R.string.dealer_err_amount));
            amount.requestFocus();
            return;
        }
        // Guards modes.get below, which would throw on an empty list when the modes never loaded.
        if (modes.isEmpty()) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.dealer_oops), getString(R.string.dealer_err_mode));
            return;
        }
        if (!online()) return;
        Map<String, String> params = params();
        params.put(AppConfig.amountParam, amount.getText().toString().trim());
        params.put(AppConfig.paymentModeIdParam, modes.get(modeSpinner.getSelectedItemPosition()).getOptionId());
        // The bank is optional: with no banks loaded the key is left out rather than the request
        // failing.
        if (!banks.isEmpty()) params.put(AppConfig.bankIdParam, banks.get(bankSpinner.getSelectedItemPosition()).getConfigKey());
        params.put(AppConfig.paymentInfoParam, info.getText().toString().trim());
        progressDialog.show();
        PaymentRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.paymentRequestUrl, params);
    }

    public void delete(JSONObject request, int buttonId) {
        if (!online()) return;
        Map<String, String> params = params();
        // Read with optString, so a row without prid sends an empty string instead of throwing.
        params.put(AppConfig.prIdParam, request.optString("prid"));
        progressDialog.show();
        StatusRequestManager2.getInstance(getApplicationContext()).sendRequest(this, AppConfig.paymentRequestDeleteUrl, params);
    }

    @Override
    public void onResult(String tag, String value) {
        // Every reply closes the dialog, including the mode and bank loads that never opened it;
        // the isShowing check makes that harmless.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        List<String> names = new ArrayList<>();
        if (tag.equals("MODE")) {
            // Copied out of the shared holder so that a later load refilling it cannot change the
            // list behind the spinner's positions.
            modes = new ArrayList<>(AppDataHolder.selectOptions);
            for (SelectOption mode : modes) names.add(mode.getOptionName());
            modeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        } else if (tag.equals("PK")) {
            banks = new ArrayList<>(AppDataHolder.configItems);
            for (ConfigItem bank : banks) names.add(bank.getConfigValue());
            bankSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        } else if (tag.equals("PAY") || tag.equals("COMP")) {
            // Only PAY clears the form. COMP keeps the inputs and shows a plain alert instead of a
            // success one, and both tags reload the list.
            if (tag.equals("PAY")) {
                amount.setText("");
                info.setText("");
            }
            alert(tag.equals("PAY") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.NORMAL_TYPE, getString(R.string.dealer_title_payment_request), value);
            adapter.load(AppConfig.myPaymentRequestsUrl, params());
        } else {
            // Any other tag is taken as a failure, and the reply text is shown as the error.
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.dealer_oops), value);
        }
    }
}
