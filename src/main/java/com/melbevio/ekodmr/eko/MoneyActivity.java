/*
 * Drives an Eko transfer screen from one customer mobile number, kept in mobile and sent with
 * every request by params(). Opening the screen loads the balance and bank list; lookUp then asks
 * for the customer, and onCustomer's reply tag decides between the registration form and the
 * customer box, which in turn fetches recipients and transfers. Registration sends the name and
 * shows the OTP form, and a verified OTP repeats the look-up. Each request manager fills
 * AppDataHolder lists or the session before calling back, and the callbacks only redraw views from
 * them.
 */
package com.melbevio.ekodmr.eko;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.ekodmr.ekomodel.EkoItem;
import com.melbevio.ekodmr.ekomodel.EkoLimit;
import com.melbevio.ekodmr.ekomodel.EkoRecord;
import com.melbevio.ekodmr.ekomodel.EkoTransaction;
import com.melbevio.ekodmr.ekorequestmanager.EkoDmrRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoLimitRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoMessageRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoOtpRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoOtpVerifyRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoRemarkRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoStatusRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoTransactionRequestManager;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Eko money transfer: look up a customer by mobile number (registering a new one with an OTP),
 * show the customer's limit, recipients and transfers, add or delete a recipient and pay one from
 * the wallet.
 */
public class MoneyActivity extends AppCompatActivity {
    public AppSession session;
    public EditText mobileInput, nameInput, otpInput, amountInput, recipientName, recipientMobile, recipientAccount, recipientIfsc;
    public TextView balanceView, customerView, historyView;
    public View registerBox, otpBox, customerBox;
    public RadioGroup recipientGroup;
    public Spinner bankSpinner;
    /**
     * Empty until a look-up passes the length check; lookUp is the only place that sets it, so
     * later requests use the last looked-up number even if the input has since been edited.
     */
    public String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_money);
        setTitle(R.string.dmr_eko_title);
        session = new AppSession(this);
        balanceView = findViewById(R.id.eko_balance);
        mobileInput = findViewById(R.id.eko_mobile);
        customerView = findViewById(R.id.eko_customer);
        registerBox = findViewById(R.id.eko_register_box);
        nameInput = findViewById(R.id.eko_name);
        otpBox = findViewById(R.id.eko_otp_box);
        otpInput = findViewById(R.id.eko_otp);
        customerBox = findViewById(R.id.eko_customer_box);
        recipientGroup = findViewById(R.id.eko_recipients);
        amountInput = findViewById(R.id.eko_amount);
        recipientName = findViewById(R.id.rec_name);
        recipientMobile = findViewById(R.id.rec_mobile);
        recipientAccount = findViewById(R.id.rec_acno);
        recipientIfsc = findViewById(R.id.rec_ifsc);
        bankSpinner = findViewById(R.id.rec_bank);
        historyView = findViewById(R.id.eko_history);
        findViewById(R.id.eko_search).setOnClickListener(v -> lookUp());
        findViewById(R.id.eko_register).setOnClickListener(v -> register());
        findViewById(R.id.eko_verify).setOnClickListener(v -> verify());
        findViewById(R.id.eko_transfer).setOnClickListener(v -> transfer());
        findViewById(R.id.eko_delete).setOnClickListener(v -> deleteRecipient());
        findViewById(R.id.rec_add).setOnClickListener(v -> addRecipient());
        // Shows the stored balance at once; loadAccount's reply redraws it.
        balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + session.getBalance());
        loadAccount();
    }

    /** The wallet balance and the banks a recipient can be added with. */
    public void loadAccount() {
        // The reply's tag is not checked: the spinner is rebuilt from bankModels in list order, so
        // a spinner position is also an index into bankModels.
        EkoDmrRequestManager.getInstance(this).send((tag, message) -> {
            List<String> names = new ArrayList<>();
            for (EkoItem bank : AppDataHolder.bankModels) names.add(bank.getBankName());
            bankSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + session.getBalance());
        }, AppConfig.ekoAccountInfoUrl, params());
    }

    /** The apiToken, the customer's mobile number and the given keys and values. */
    public Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.custIdKey, mobile);
        // Keys and values alternate and a trailing key with no value is dropped, e.g. params("a",
        // "1", "b") adds only a=1; a pair whose key matches the token or customer key replaces
        // that value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    public boolean filled(EditText input) {
        // Sets the required error on a blank field and clears it otherwise; true means the field
        // has text.
        input.setError(input.getText().toString().trim().isEmpty() ? getString(R.string.dmr_required) : null);
        return input.getError() == null;
    }

    public String text(EditText input) {
        return input.getText().toString().trim();
    }

    public void lookUp() {
        // Only the trimmed length is checked: exactly ten characters passes, while nine leaves the
        // error and keeps the previous mobile.
        if (text(mobileInput).length() != 10) {
            mobileInput.setError(getString(R.string.err_msg_cust_numberp));
            return;
        }
        mobile = text(mobileInput);
        EkoLimitRequestManager.getInstance(this).sendRequest(this::onCustomer, AppConfig.ekoGetCustomersUrl, params());
    }

    public void onCustomer(String tag, String message) {
        // Tags 463 and 01 open the registration form, 00 opens the customer box, and any other tag
        // hides both and only shows the message; the OTP form is hidden on every reply.
        registerBox.setVisibility(tag.equals("463") || tag.equals("01") ? View.VISIBLE : View.GONE);
        otpBox.setVisibility(View.GONE);
        customerBox.setVisibility(tag.equals("00") ? View.VISIBLE : View.GONE);
        if (tag.equals("00")) {
            // The manager stores the customer in the session after this call returns.
            customerView.post(this::showCustomer);
            // Recipients and transfers are requested together, each with its own callback.
            EkoStatusRequestManager.getInstance(this).sendRequest(this::onRecipients, AppConfig.ekoGetAllReceipentsUrl, params());
            EkoTransactionRequestManager.getInstance(this).sendRequest(this::onHistory, AppConfig.ekoHistoryUrl, params());
        } else if (tag.equals("01")) {
            // For 01 the reply's message fills the name field and the pending-verification text.
            nameInput.setText(message);
            customerView.setText(getString(R.string.dmr_verification_pending, message));
        } else {
            customerView.setText(message);
        }
    }

    public void showCustomer() {
        // The name and mobile come from the session keys customername and customermobile.
        StringBuilder text = new StringBuilder(session.get("customername") + "  " + session.get("customermobile"));
        for (EkoLimit limit : AppDataHolder.ekoLimits) {
            // One line per limit, with newlines in the labels turned into spaces so each limit
            // stays on one line; e.g. name X, used 100, remaining 900 gives "X: <consumed label>
            // 100  <remaining label> 900".
            text.append("\n").append(limit.name).append(": ").append(AppConfig.consumedLabel.replace('\n', ' ')).append(limit.used)
                    .append("  ").append(AppConfig.remainingLabel.replace('\n', ' ')).append(limit.remaining);
        }
        customerView.setText(text);
    }

    public void register() {
        if (!filled(nameInput)) return;
        // Only the OTP tag opens the OTP form; its message then shows as a plain alert, any other
        // tag's as a warning.
        EkoOtpRequestManager.getInstance(this).sendRequest((tag, message) -> {
            if (tag.equals("OTP")) otpBox.setVisibility(View.VISIBLE);
            alert(tag.equals("OTP") ? SweetAlertDialog.NORMAL_TYPE : SweetAlertDialog.WARNING_TYPE, message);
        }, AppConfig.ekoCreateCustomerUrl, params(AppConfig.keyName, text(nameInput)));
    }

    public void verify() {
        if (!filled(otpInput)) return;
        EkoOtpVerifyRequestManager.getInstance(this).sendRequest((tag, message) -> {
            // A verified OTP repeats the look-up, which reads the mobile input again and, on tag
            // 00, shows the customer.
            if (tag.equals("OTP")) lookUp();
            else alert(SweetAlertDialog.WARNING_TYPE, message);
        }, AppConfig.ekoVerificationUrl, params(AppConfig.keyOtp, text(otpInput)));
    }

    public void onRecipients(String tag, String message) {
        // The old rows are cleared first, so any tag other than 0 leaves the list empty.
        recipientGroup.removeAllViews();
        if (!tag.equals("0")) return;
        for (int i = 0; i < AppDataHolder.ekoRecords.size(); i++) {
            EkoRecord r = AppDataHolder.ekoRecords.get(i);
            RadioButton row = new RadioButton(this);
            row.setId(View.generateViewId());
            // Each row carries its EkoRecord itself, so chosen() does not depend on the list
            // staying the same.
            row.setTag(r);
            row.setText(r.name + "\n" + r.bank + "  " + r.accountNumber);
            recipientGroup.addView(row);
        }
    }

    public void onHistory(String tag, String message) {
        StringBuilder text = new StringBuilder();
        // Only the TD tag lists transfers; otherwise, or with no transfers, the no_record text
        // shows, and trim drops the final newline.
        if (tag.equals("TD")) {
            for (EkoTransaction t : AppDataHolder.ekoTransactions) {
                text.append(t.transactionId).append("  ").append(AppConfig.rupeePrefix).append(t.amount).append("  ").append(t.status)
                        .append("\n").append(t.bank).append(" ").append(t.accountNumber).append("  ").append(t.timestamp).append("\n");
            }
        }
        historyView.setText(text.length() == 0 ? getString(R.string.no_record) : text.toString().trim());
    }

    public EkoRecord chosen() {
        int checked = recipientGroup.getCheckedRadioButtonId();
        // A missing choice warns and yields null.
        if (checked == -1) alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.dmr_select_recipient));
        return checked == -1 ? null : (EkoRecord) findViewById(checked).getTag();
    }

    public void transfer() {
        EkoRecord r = chosen();
        // Needs a checked recipient and a non-blank amount; the amount is sent as typed.
        if (r == null || !filled(amountInput)) return;
        // The reply counts as a success only with the EKO tag. The request id is "e" plus the
        // current milliseconds, so transfers started in different milliseconds carry different
        // ids.
        EkoRemarkRequestManager.getInstance(this).sendRequest((tag, message) -> {
            if (!tag.equals("EKO")) {
                alert(SweetAlertDialog.WARNING_TYPE, message);
                return;
            }
            alert(SweetAlertDialog.SUCCESS_TYPE, message);
            // After a success the amount is cleared, then the balance and the whole customer view
            // are reloaded.
            amountInput.setText("");
            loadAccount();
            lookUp();
        }, AppConfig.rechargeEkoUrl, params(AppConfig.recipientIdKey, r.recipientId, AppConfig.amtKey, text(amountInput),
                AppConfig.reqIdParam, "e" + System.currentTimeMillis()));
    }

    public void addRecipient() {
        // The non-short-circuit & checks every field so all blank ones show their error; the
        // recipient mobile is optional.
        boolean ok = filled(recipientName) & filled(recipientAccount) & filled(recipientIfsc);
        // A position below zero means no bank is selected, as when the bank list has not loaded.
        if (!ok || bankSpinner.getSelectedItemPosition() < 0) return;
        // Relies on the spinner order matching bankModels, as loadAccount builds it.
        EkoItem bank = AppDataHolder.bankModels.get(bankSpinner.getSelectedItemPosition());
        EkoMessageRequestManager.getInstance(this).sendRequest(this::onRecipientChanged, AppConfig.ekoAddReceipentUrl,
                params(AppConfig.recipientNameKey, text(recipientName), AppConfig.recipientMobileKey, text(recipientMobile),
                        AppConfig.ekoAcNoKey, text(recipientAccount), AppConfig.ekoIfscKey, text(recipientIfsc),
                        AppConfig.bankIdKey, bank.bankId));
    }

    public void deleteRecipient() {
        EkoRecord r = chosen();
        // Deletes at once, with no confirmation dialog, by the recipient's id.
        if (r != null) EkoMessageRequestManager.getInstance(this).sendRequest(this::onRecipientChanged, AppConfig.ekoDeleteReceipentUrl,
                params(AppConfig.recipientIdKey, r.recipientId));
    }

    public void onRecipientChanged(String tag, String message) {
        // Only ERROR shows as a warning; whatever the tag, the recipient list is then requested
        // again.
        alert(tag.equals("ERROR") ? SweetAlertDialog.WARNING_TYPE : SweetAlertDialog.NORMAL_TYPE, message);
        EkoStatusRequestManager.getInstance(this).sendRequest(this::onRecipients, AppConfig.ekoGetAllReceipentsUrl, params());
    }

    public void alert(int type, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, type);
        // Warnings get the oops title, every other type the Eko screen title.
        dialog.setTitleText(getString(type == SweetAlertDialog.WARNING_TYPE ? R.string.oops : R.string.dmr_eko_title));
        dialog.setContentText(message);
        dialog.show();
    }
}
