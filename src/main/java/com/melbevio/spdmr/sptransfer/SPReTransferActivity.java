/*
 * Shows a screen for re-sending an earlier money transfer: the user picks a saved beneficiary,
 * confirms an amount and sends a re-initiate request tied to the transaction id the screen was
 * opened with. onCreate reads the transaction id and starting amount from the intent extras, fills
 * the spinner from AppDataHolder.beneficiaries and wires the spinner and button. Choosing a
 * spinner entry copies that beneficiary's id, account number and IFSC into fields, and the button
 * click checks them before a confirm dialog calls requestTransfer. Replies from both the transfer
 * request and the follow-up status request arrive in onResult, which shows dialogs and notifies
 * the shared balance listeners.
 */
package com.melbevio.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.spdmr.sprequestdmr.DmrRequestManager;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    /**
     * defaultAmount stays "0" unless the intent carries an amount extra; transactionId comes only
     * from the extras and is sent as the transfer reference.
     */
    public String defaultAmount = "0", transactionId;
    public ResponseListener responseListener;
    /**
     * Both listeners are taken from static fields in AppConfig, so they may be null; onResult
     * checks each before use.
     */
    public BalUpdateListener balanceListener, errorListener;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public ArrayList<String> beneficiaryNames;
    /**
     * promptText is both the first spinner entry and the sentinel meaning "nothing chosen"; the
     * other strings hold the current selection and start empty.
     */
    public String beneficiaryName = "", accountNumber = "", ifsc = "", promptText = "Select Beneficiary", selectedId, selectedName = "";
    public Spinner beneficiarySpinner;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public TextView nameView, accountNameView, accountNumberView, ifscView;
    public Context context;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the keyboard hidden on entry; focusAndShowKeyboard switches this mode to always
        // visible when the amount fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView( R.layout.activity_retransfer);
        context = SPReTransferActivity.this;
        responseListener = this;
        balanceListener = AppConfig.balanceListener;
        errorListener = AppConfig.errorListener;
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(SPReTransferActivity.this);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountLayout = findViewById(R.id.input_layout_amount);
        amountInput = findViewById(R.id.input_amt);
        amountInput.setLongClickable(false);

        nameView = findViewById(R.id.name);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);

        // These labels are filled before any selection, so they first show the prefixes with empty
        // values; the spinner listener rewrites them.
        nameView.setText("Paying to \n" + beneficiaryName);
        accountNameView.setText("A/C Name : " + beneficiaryName);
        accountNumberView.setText("A/C Number : " + accountNumber);
        ifscView.setText("IFSC Code : " + ifsc);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Both extras are cast to String, so a non-String value throws and is only
                // printed, leaving the earlier field values in place.
                transactionId = (String) extras.get(AppConfig.EXTRA_TRANSACTION_ID);
                defaultAmount = (String) extras.get(AppConfig.EXTRA_AMOUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        amountInput.setText(defaultAmount);
        beneficiarySpinner = findViewById(R.id.select_paymentbenf);
        // The adapter is set before the selection listener below is attached.
        populateBeneficiaries();

        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    selectedName = beneficiarySpinner.getSelectedItem().toString();
                    if (beneficiaryNames != null && AppDataHolder.beneficiaries != null && AppDataHolder.beneficiaries.size() > 0) {
                        for (int i = 0; i < AppDataHolder.beneficiaries.size(); i++) {
                            if (AppDataHolder.beneficiaries.get(i).getName().equals(selectedName)) {
                                selectedId = AppDataHolder.beneficiaries.get(i).getId();
                                beneficiaryName = AppDataHolder.beneficiaries.get(i).getName();
                                accountNumber = AppDataHolder.beneficiaries.get(i).getAccountNumber();
                                ifsc = AppDataHolder.beneficiaries.get(i).getIfsc();
                            }
                        }
                    }
                    // Choosing the prompt entry clears every selected value, so the labels show
                    // empty details again.
                    if (selectedName.equals(promptText)) {
                        selectedId = "";
                        beneficiaryName = "";
                        accountNumber = "";
                        ifsc = "";
                    }
                    nameView.setText("Paying to \n" + beneficiaryName);
                    accountNameView.setText("A/C Name : " + beneficiaryName);
                    accountNumberView.setText("A/C Number : " + accountNumber);
                    ifscView.setText("IFSC Code : " + ifsc);

                } catch (Exception e) {
                    // Errors here are logged to Crashlytics with the class tag and swallowed,
                    // leaving the previous selection values in place.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {
                case R.id.btn_retransfer:
                    try {

                        // Short-circuit order means the amount is not checked or flagged while no
                        // beneficiary is chosen.
                        if (isBeneficiarySelected() && isAmountValid()) {
                            // selectedId is only set by a name match in the spinner listener, so
                            // with no match the click does nothing at all.
                            if (selectedId != null) {
                                new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(accountNumber)
                                        .setContentText(beneficiaryName + "( " + accountNumber + " )" + AppConfig.SEPARATOR + " Amount " + amountInput.getText().toString().trim())
                                        .setCancelText(context.getString(R.string.cancel))
                                        .setConfirmText(context.getString(R.string.confirm))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // The amount is read again from the input at confirm
                                                // time, so an edit made while the dialog is open
                                                // would be sent; the sender id comes from the
                                                // session.
                                                requestTransfer(appSession.getSenderId(), selectedId, transactionId, amountInput.getText().toString().trim(), ifsc);
                                            }
                                        }).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String resp, String msg) {
        try {
            dismissProgress();
            // A null resp throws here and falls into the catch below, so no dialog is shown.
            if (resp.equals("SUCCESS")) {
                if (balanceListener != null)
                    balanceListener.onBalanceUpdate(appSession, null, "1", "2");
                if (errorListener != null)
                    errorListener.onBalanceUpdate(appSession, null, "1", "2");

            } else if (resp.equals("RETRANS")) {
                // RETRANS starts a status request whose reply comes back into this same method,
                // and shows msg as the IMPS transaction id; this branch does not call the balance
                // listeners itself.
                requestStatusCheck();
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.success))
                        .setContentText("IMPS Transaction ID" + AppConfig.SEPARATOR + msg)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                            }
                        });
                pDialog.show();

            } else if (resp.equals("ERROR")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getString(R.string.oops));
                pDialog.setContentText(msg);
                pDialog.show();
                if (balanceListener != null)
                    balanceListener.onBalanceUpdate(appSession, null, "1", "2");
                if (errorListener != null)
                    errorListener.onBalanceUpdate(appSession, null, "1", "2");
            } else {
                // Any reply other than the three known codes is treated like ERROR: msg is shown
                // as a warning and the balances are refreshed.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getString(R.string.oops));
                pDialog.setContentText(msg);
                pDialog.show();
                if (balanceListener != null)
                    balanceListener.onBalanceUpdate(appSession, null, "1", "2");
                if (errorListener != null)
                    errorListener.onBalanceUpdate(appSession, null, "1", "2");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards in these two methods make repeated calls harmless, so onResult can
     * dismiss even when only the status request ran without showing progress.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns false and shows a warning when the prompt entry is selected, and also returns false
     * if building that dialog throws; any other name, including the starting empty string, counts
     * as selected.
     */
    public final boolean isBeneficiarySelected() {
        try {
            if (selectedName.equals(promptText)) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.oops));
                pDialog.setContentText(context.getResources().getString(R.string.select_benefnick));
                pDialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the spinner list with the prompt at index 0 and each beneficiary name at index i + 1,
     * so two saved beneficiaries give three entries; a null or empty holder list gives only the
     * prompt.
     */
    public final void populateBeneficiaries() {
        try {
            if (AppDataHolder.beneficiaries != null && AppDataHolder.beneficiaries.size() > 0) {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, promptText);
                int j = 1;
                for (int i = 0; i < AppDataHolder.beneficiaries.size(); i++) {
                    beneficiaryNames.add(j, AppDataHolder.beneficiaries.get(i).getName());
                    j += 1;
                }
                // The same single-choice layout is used for the closed spinner and its dropdown
                // rows.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(dataAdapter);
            } else {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, promptText);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the session's uid, password, ip and registration id to the login URL through
     * WalletRequestManager; no progress dialog is shown for this request.
     */
    public final void requestStatusCheck() {
        try {
            if (Checks.networkChecker.isConnected(context)) {

                Map<String, String> stringMap = new HashMap<>();

                stringMap.put(AppConfig.keyUid, appSession.getUid());
                stringMap.put(AppConfig.keyPassword, appSession.getPassword());
                stringMap.put(AppConfig.keyIp, appSession.getIp());
                stringMap.put(AppConfig.keyRegId, appSession.getRegId());
                stringMap.put(AppConfig.PARAM_APP_TYPE, AppConfig.APP_TYPE);
                // Its reply returns to onResult, where a SUCCESS reply only refreshes the balance
                // listeners.
                WalletRequestManager.getInstance(context).sendRequest(responseListener, appSession.getUid(), appSession.getPassword(), true, AppConfig.loginUrl, stringMap);

            } else {
                // When offline, the status request is skipped and only a connection warning is
                // shown.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getString(R.string.oops));
                pDialog.setContentText(context.getString(R.string.network_conn));
                pDialog.show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the trimmed text is non-empty, so "0" or any other non-empty text passes;
     * on failure the error is set on the layout and the field takes focus.
     */
    public final boolean isAmountValid() {
        String amount=amountInput.getText().toString().trim();
        if (amount.length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountInput);
            return false;
        } else {
            // Turning error display off clears any earlier message left by a failed check.
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The soft input mode changes only when the view actually gains focus.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Posts the re-initiate request through DmrRequestManager with the API token, sender,
     * beneficiary code, original transaction reference, amount and IFSC; the reply is handled by
     * onResult.
     */
    public final void requestTransfer(String senderId, String beneficiaryId, String transactionId, String amount, String ifsc) {
        try {
            if (Checks.networkChecker.isConnected(context)) {
                // Progress is shown before the request is sent and closed first thing in onResult.
                progressDialog.setMessage(AppConfig.messageWait);
                showProgress();
                Map<String, String> stringMap = new HashMap<>();

                stringMap.put(AppConfig.keyApiToken, appSession.getApiToken());
                // unique request reference built from the current time
                stringMap.put(AppConfig.reqIdParam, "d" + System.currentTimeMillis());
                stringMap.put(AppConfig.PARAM_SENDER_ID, senderId);
                stringMap.put(AppConfig.beneCodeParam, beneficiaryId);
                stringMap.put(AppConfig.transRefIdParam, transactionId);
                stringMap.put(AppConfig.transferAmountKey, amount);
                stringMap.put(AppConfig.beneIfscParam, ifsc);
                stringMap.put(AppConfig.PARAM_APP_TYPE, AppConfig.APP_TYPE);
                DmrRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.dmrReInitializeUrl, stringMap);

            } else {
                // When offline, no progress is shown and no request is sent, so only this warning
                // appears.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getString(R.string.oops));
                pDialog.setContentText(context.getString(R.string.network_conn));
                pDialog.show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
