/*
 * Shows one beneficiary's details, takes an amount and a transfer mode, asks for confirmation,
 * then sends a remittance request and reacts to the reply. Data flows from the launching intent's
 * extras into the fields and labels in onCreate, then through onClick, the confirm dialog and
 * transfer into DmrRequestManager. Replies come back through onResult, because this activity
 * registers itself as the ResponseListener. onResult may call refreshUserData, whose reply also
 * comes back to onResult. The balance listeners are read from static AppConfig fields at creation
 * time, so they must be set before this screen starts.
 */
package com.melbevio.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.SessionManager;
import com.melbevio.config.AppConfig;
import com.melbevio.config.NetworkUtil;
import com.melbevio.listener.ResponseListener;
import com.melbevio.listener.UpdateListener;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.spdmr.sprequestdmr.DmrRequestManager;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = SPTransferActivity.class.getSimpleName();
    public Context context;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public TextView payingToText, accountNameText, accountNumberText, ifscText;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public ResponseListener responseListener;
    /**
     * transferMode starts as "IMPS" and changes only through the radio group. If the user never
     * touches the radio group, IMPS is sent.
     */
    public String beneficiaryName, beneficiaryId, accountNumber, ifscCode, transferMode = "IMPS";
    public RadioGroup radioGroup;
    public UpdateListener updateListener;
    /**
     * Copied from AppConfig in onCreate and never re-read. Either may be null, and each use checks
     * for that.
     */
    public UpdateListener parentUpdateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);
        context = SPTransferActivity.this;
        // Kept as a field so the request managers in transfer and refreshUserData can hand their
        // replies back to this activity's onResult.
        responseListener = this;

        updateListener = AppConfig.UPDATE_LISTENER;
        parentUpdateListener = AppConfig.PARENT_UPDATE_LISTENER;

        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorprofile);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountLayout = findViewById(R.id.input_layout_amount);
        amountInput = findViewById(R.id.input_amt);

        payingToText = findViewById(R.id.name);
        accountNameText = findViewById(R.id.acname);
        accountNumberText = findViewById(R.id.acno);
        ifscText = findViewById(R.id.ifsc);


        try {
            // Each extra is cast to String. A non-String value throws ClassCastException, which
            // the catch below prints. Any labels not yet set then keep their layout text.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                beneficiaryId = (String) extra.get(AppConfig.EXTRA_BENEFICIARY_ID);
                beneficiaryName = (String) extra.get(AppConfig.EXTRA_BENEFICIARY_NAME);
                accountNumber = (String) extra.get(AppConfig.EXTRA_ACCOUNT_NUMBER);
                ifscCode = (String) extra.get(AppConfig.EXTRA_IFSC);

                payingToText.setText("Paying to \n" + beneficiaryName);
                accountNameText.setText("A/C Name : " + beneficiaryName);
                accountNumberText.setText("A/C Number : " + accountNumber);
                ifscText.setText("IFSC Code : " + ifscCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                if (checkedId == R.id.imps) {
                    transferMode="IMPS";

                } else if (checkedId == R.id.neft) {
                    transferMode="NEFT";

                }
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {
                // Only the transfer button is handled; other clicked views fall through the switch
                // and do nothing.
                case R.id.btn_transfer:
                    try {

                        if (validateAmount()) {
                            // With a valid amount but no beneficiary id from the intent, the click
                            // shows no dialog and gives no message.
                            if (beneficiaryId != null) {

                                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                                dialog.setTitleText(accountNumber);
                                // The content text contains an HTML line break, so the dialog is
                                // expected to render its content as HTML.
                                dialog.setContentText(beneficiaryName + "( " + accountNumber + " ) <br/>  Amount " + amountInput.getText().toString().trim());
                                dialog.setCancelText(context.getString(R.string.cancel));
                                dialog.setConfirmText(context.getString(R.string.confirm));
                                dialog.showCancelButton(true);
                                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Cancelling clears the amount, so the user must enter it
                                        // again before the next attempt.
                                        amountInput.setText("");
                                    }
                                });
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // The amount is read again here, at confirm time, and the
                                        // field is only cleared on the next line. Swapping these
                                        // two lines would send an empty amount.
                                        transfer(session.getSenderId(), beneficiaryId, amountInput.getText().toString().trim(), ifscCode);
                                        amountInput.setText("");
                                    }
                                });
                                dialog.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The soft-input mode is applied only if the view actually takes focus; if focus is refused,
     * the window keeps its current mode.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks only that the trimmed text is non-empty. "   " fails with an error on the layout and
     * moves focus to the field. "0" passes, because no numeric range is checked here.
     */
    public final boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            requestFocus(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Both guards keep repeated calls harmless, since transfer shows the dialog and every reply in
     * onResult hides it, whether or not it is showing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Every reply tag first hides the progress dialog. SUCCESS only updates the balance listeners
     * and shows nothing. TRANS and PENDING refresh user data and show a success-style dialog
     * titled success or pending. ERROR and any unknown tag show a warning with the server message
     * and update the balances. Tags are matched case-sensitively, so "error" takes the final
     * branch.
     */
    @Override
    public void onResult(String tag, String msg) {
        try {
            hideProgress();
            // A null tag throws here. The exception is recorded to Crashlytics and no dialog
            // appears.
            if (tag.equals("SUCCESS")) {
                if (updateListener != null)
                    updateListener.onBalanceUpdate(session, null, "1", "2");
                if (parentUpdateListener != null)
                    parentUpdateListener.onBalanceUpdate(session, null, "1", "2");
            } else if (tag.equals("TRANS")) {
                // refreshUserData sends a second request with this activity as listener, so its
                // reply re-enters onResult after this dialog is already showing.
                refreshUserData();
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText(msg);
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
                dialog.show();
            } else if (tag.equals("PENDING")) {
                // PENDING uses the SUCCESS_TYPE dialog style, and only the title differs from the
                // TRANS branch.
                refreshUserData();
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.pending));
                dialog.setContentText(msg);
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
                dialog.show();
            } else if (tag.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
                if (updateListener != null)
                    updateListener.onBalanceUpdate(session, null, "1", "2");
                if (parentUpdateListener != null)
                    parentUpdateListener.onBalanceUpdate(session, null, "1", "2");

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();

                if (updateListener != null)
                    updateListener.onBalanceUpdate(session, null, "1", "2");
                if (parentUpdateListener != null)
                    parentUpdateListener.onBalanceUpdate(session, null, "1", "2");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The reply arrives later in onResponse.
     */
    public final void transfer(final String senderId, final String beneficiaryCode, final String amount, final String ifsc) {
        try {
            if (NetworkUtil.Companion.isConnected(context)) {

                progressDialog.setMessage(AppConfig.messageWait);
                showProgress();

                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.authTokenKey, session.getAuthToken());
                // client-side request id
                params.put(AppConfig.reqIdParam, "d" + System.currentTimeMillis());
                params.put(AppConfig.PARAM_SENDER_ID, senderId);
                params.put(AppConfig.beneCodeParam, beneficiaryCode);
                params.put(AppConfig.transferAmountKey, amount);
                params.put(AppConfig.beneIfscParam, ifsc);
                // The mode comes from the field set by the radio group, not from a parameter, so
                // it is whatever is selected when the user confirms.
                params.put(AppConfig.impsTypeParam, transferMode);
                params.put(AppConfig.CLIENT_KEY, AppConfig.CLIENT_NAME);


                DmrRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.dmrRemitUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Resends the stored user name, password, device id and device info to the login URL through
     * WalletRequestManager. The same credentials are also passed as separate arguments along with
     * true. No progress dialog is shown for this call.
     */
    public final void refreshUserData() {
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.usernameParam, session.getUserName());
                params.put(AppConfig.keyPassword, session.getUserPassword());
                params.put(AppConfig.DEVICE_ID, session.getDeviceId());
                params.put(AppConfig.PARAM_DEVICE_INFO, session.getDeviceInfo());
                params.put(AppConfig.CLIENT_KEY, AppConfig.CLIENT_NAME);

                WalletRequestManager.getInstance(context).sendRequest(responseListener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
