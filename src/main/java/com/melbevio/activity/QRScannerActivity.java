/*
 * Shows the recipient read from a scanned QR payload, collects an amount and a note, asks for
 * confirmation and then posts a transfer. Recipient details come in as a JSON string in the intent
 * extras and are copied into the text views, which later act as the source of truth for the
 * request. Pressing pay runs the validators, opens a confirm dialog, and its positive button calls
 * sendTransfer, which shows the shared progress dialog. Both request managers are handed this
 * activity as their ResponseListener, and onResult hides that progress dialog before branching on
 * the result string; a "W2W" result triggers sendWalletRequest.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.fancydialog.DialogAnimation;
import com.melbevio.fancydialog.DialogClickListener;
import com.melbevio.fancydialog.DialogIconVisibility;
import com.melbevio.fancydialog.FancyDialog;
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.requestmanager.TransferRequester;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as click handler for the pay button and as the listener for both network
 * requests.
 */
public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public EditText amountInput, infoInput;
    public TextView amountError, infoError, outletText, nameText, userIdText, balanceText;
    public Button payButton;
    public Toolbar toolbar;
    public Context context;
    /**
     * Raw QR JSON taken from the extras; it is only parsed once, in onCreate.
     */
    public String payload;
    /**
     * Taken from the static AppConfig.balanceListener at creation, so it may be null; onResult
     * checks before calling it.
     */
    public BalUpdateListener paymentCallback;
    /**
     * Always this activity; passed to both requesters so their outcomes land in onResult.
     */
    public ResponseListener resultListener;
    public ProgressDialog progressDialog;
    public AppSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        context = this;
        resultListener = this;
        paymentCallback = AppConfig.balanceListener;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a transfer is pending; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balanceText = findViewById(R.id.balance);
        // Double.valueOf(...).toString() always prints a decimal part, e.g. a stored balance of
        // 150 shows as the prefix followed by "150.0".
        balanceText.setText(AppConfig.rupeePrefix + Double.valueOf(session.getBalance()).toString());
        outletText = findViewById(R.id.outlet);
        nameText = findViewById(R.id.name);
        userIdText = findViewById(R.id.userid);
        payButton = findViewById(R.id.btn_pay);

        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);

        infoInput = findViewById(R.id.input_info);
        infoError = findViewById(R.id.errorinputInfo);

        try {

            //get the extras that are returned from the intent
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The cast throws ClassCastException if the extra is not a String; the catch below
                // absorbs it and leaves the labels empty.
                payload = (String) extras.get(AppConfig.QR_DATA);
                String canReceive = (String) extras.get(AppConfig.CAN_RECEIVE);
                if (payload != null) {
                    // Malformed JSON throws JSONException here, which is logged and reported by
                    // the catch without closing the screen.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(payload);
                    String firstName = "";
                    String lastName = "";
                    String username = "";
                    String outlet = "";

                    // Every key is optional; a missing key leaves its value as the empty string.
                    if (jsonObject.has("firstname"))
                        firstName = jsonObject.getString("firstname");
                    if (jsonObject.has("lastname"))
                        lastName = jsonObject.getString("lastname");
                    if (jsonObject.has("username"))
                        username = jsonObject.getString("username");
                    if (jsonObject.has("outletname"))
                        outlet = jsonObject.getString("outletname");
                    // The space is always added, so a payload with only a first name gives a
                    // trailing space, and one with neither name gives a single space; the confirm
                    // dialog trims it.
                    String name = firstName + " " + lastName;
                    outletText.setText(outlet);
                    nameText.setText(name);
                    // The username shown here is what validateUserName checks and what
                    // sendTransfer later sends as the recipient.
                    userIdText.setText(username);
                }
            }
        } catch (Exception e) {
            // Any parse failure is printed and sent to Crashlytics; the activity keeps running
            // with whatever labels were set.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // Same view as payButton; clicks go to onClick below.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The watcher keeps the pay button label in step with the typed amount.
        amountInput.addTextChangedListener(new AmountWatcher(amountInput));

    }

    /**
     * Branches on the result string; "SUCCESS", "W2W", "FAILED" and "ERROR" each have a branch,
     * and any other value falls to the last warning.
     */
    @Override
    public void onResult(String result, String message) {

        try {
            // Hidden first so every branch, including ones that throw later, leaves no blocking
            // progress dialog.
            hideProgress();
            if (result.equals("SUCCESS")) {
                // The balance is re-read from the session, so this shows the new value only if the
                // session was updated before this callback.
                balanceText.setText(AppConfig.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                if (paymentCallback != null) {
                    // The null and the "1" and "2" arguments are passed exactly as given.
                    paymentCallback.onBalanceUpdate(session, null, "1", "2");
                }
            } else {

                if (result.equals("W2W")) {
                    // Sending transfer was success
                    sendWalletRequest();
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog.setTitleText(getString(R.string.success));
                    alertDialog.setContentText(message);
                    alertDialog.show();
                    // Clearing the amount fires afterTextChanged, which hides the amount error and
                    // resets the pay button label.
                    amountInput.setText("");
                    infoInput.setText("");

                } else if (result.equals("FAILED")) {
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText(getString(R.string.oops));
                    alertDialog.setContentText(message);
                    alertDialog.show();
                } else if (result.equals("ERROR")) {
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialog.setTitleText(getString(R.string.oops));
                    alertDialog.setContentText(message);
                    alertDialog.show();
                } else {
                    // Unknown result strings get the same warning dialog as "ERROR".
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialog.setTitleText(getString(R.string.oops));
                    alertDialog.setContentText(message);
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Guarded so it can be called when nothing is showing, as onResult does for every result.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Builds a credential map from the session and posts it to AppConfig.loginUrl; the username
     * and password are also passed as separate arguments, along with the true flag as given.
     */
    public final void sendWalletRequest() {

        try {
            // check internet connection
            if (Checks.Companion.isConnected(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.usernameParam, session.getUsername());
                params.put(AppConfig.keyPassword, session.getPassword());
                params.put(AppConfig.sessionParam, session.getSessionId());
                params.put(AppConfig.DEVICE_ID, session.getDeviceId());
                params.put(AppConfig.CLIENT_KEY, AppConfig.CLIENT_NAME);

                WalletRequestManager.getInstance(getApplicationContext())
                        .sendRequest(resultListener, session.getUsername(), session.getPassword(), true, AppConfig.loginUrl, params);

            } else {
                // With no connection no request is made and only this warning is shown.
                final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fails only when the trimmed text is empty, e.g. "   " trims to length 0; any non-empty text,
     * whatever its content, passes.
     */
    public final boolean validateAmount() {

        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                // Focus moves to the amount field, which also forces the keyboard visible.
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Also reached after an exception, so a failure inside the check counts as valid.
        return true;

    }

    /**
     * Same rule as validateAmount, applied to the description field.
     */
    public final boolean validateInfo() {

        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached after an exception as well, so a failure counts as valid.
        return true;

    }

    /**
     * Requires at least ten trimmed characters, e.g. a nine-character username is rejected and a
     * ten-character one accepted; an empty label from a missing payload is rejected.
     */
    public final boolean validateUserName() {

        try {
            if (userIdText.getText().toString().trim().length() <= 9) {
                // show message
                Toast.makeText(context, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
                return false;
            } else return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Unlike the other validators, an exception here blocks the payment.
            return false;
        }

    }

    /**
     * sending transfer request
     *
     * @param recipient user name
     * @param amount    amount to send
     * @param info      description about the transfer
     */
    public final void sendTransfer(final String recipient, final String amount, final String info) {

        try {
            if (Checks.Companion.isConnected(context)) {
                // loading dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request starts; onResult is where it gets hidden again.
                showProgress();

                Map<String, String> params = new HashMap<>();

                // The sender is identified by the session's user id and API token, while the
                // recipient goes under the username key.
                params.put(AppConfig.keyUid, session.getUserId());
                params.put(AppConfig.keyApiToken, session.getApiToken());
                params.put(AppConfig.usernameParam, recipient);
                params.put(AppConfig.transferAmountKey, amount);
                params.put(AppConfig.INFO, info);
                params.put(AppConfig.CLIENT_KEY, AppConfig.CLIENT_NAME);

                TransferRequester.getInstance(context).sendRequest(resultListener, AppConfig.TRANSFER_URL, params);

            } else {
                final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Only the pay button is handled; other ids fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btn_pay:

                    try {
                        // Short-circuit order matters: a bad recipient shows only the toast, and
                        // amount is checked before info, so only the first failing field gets
                        // focus.
                        if (validateUserName() && validateAmount() && validateInfo()) {
                            // Confirm before sending the transfer request

                            final FancyDialog.FancyDialogBuilder alertDialog = new FancyDialog.FancyDialogBuilder(this);
                            alertDialog.setBackgroundColor(Color.parseColor(AppConfig.colorBlue));
                            // Three lines: trimmed name, username, then the amount with the
                            // currency prefix.
                            alertDialog.setMessage(nameText.getText().toString().trim() +
                                    "\n" + userIdText.getText().toString().trim() + "\n" + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                            alertDialog.setTitle(getResources().getString(R.string.pay_confirm));
                            alertDialog.setNegativeButtonText(getResources().getString(R.string.cancel));
                            alertDialog.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                            alertDialog.setPositiveButtonText(getResources().getString(R.string.Send));
                            alertDialog.setPositiveButtonColor(Color.parseColor(AppConfig.colorGreen));
                            alertDialog.setAnimation(DialogAnimation.POP);
                            alertDialog.setCancelable(false);
                            alertDialog.setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), DialogIconVisibility.Visible);
                            alertDialog.setPositiveListener(new DialogClickListener() {
                                @Override
                                public void onClick() {
                                    // Fields are re-read when Send is tapped, so the trimmed
                                    // values at that moment are what gets sent.
                                    sendTransfer(userIdText.getText().toString().trim(), amountInput.getText().toString().trim(), infoInput.getText().toString().trim());
                                }
                            });
                            alertDialog.setNegativeListener(new DialogClickListener() {
                                @Override
                                public void onClick() {
                                    // Cancelling discards the entered amount and note; the amount
                                    // watcher then resets the button label.
                                    amountInput.setText("");
                                    infoInput.setText("");
                                }
                            });
                            alertDialog.build();

                        }

                        // Runs on every press, valid or not, so the keyboard ends up hidden even
                        // after focusView forced it visible for a failing field.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        // Set after any focusView call above, so this hidden state wins.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        // This inner catch only prints; it does not reach Crashlytics.
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Amount editor watcher
     */
    public class AmountWatcher implements TextWatcher {

        /**
         * The watched view; its id selects the branch in afterTextChanged.
         */
        public View view;

        public AmountWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        // Non-empty input updates the label; empty input resets it.
                        if (!amountInput.getText().toString().trim().isEmpty()) {

                            validateAmount();
                            // Only an exact "0" is cleared; "05" or "0.5" stay. Clearing re-fires
                            // this method with empty text, which takes the reset branch.
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                // For example, an amount of 250 makes the label read the pay text,
                                // two spaces, the prefix and 250.
                                payButton.setText(getString(R.string.pay) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                            }

                        } else {
                            // An empty field clears the error, so erasing the amount does not
                            // leave a stale warning.
                            amountError.setVisibility(View.GONE);
                            payButton.setText(getString(R.string.pay));
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
