/*
 * Lets the signed-in user top up a Google Play balance by entering an amount, confirming it, and
 * sending a recharge request. onCreate fills the header from AppSession and attaches
 * AmountTextWatcher, which keeps the submit button label in step with the typed amount. The
 * recharge button checks the amount, then shows a confirmation dialog whose Continue button calls
 * sendRecharge. sendRecharge builds the request map from session data and passes it to
 * RechargeManager with this activity as the ChargeListener. The shared progress dialog is shown
 * before the request, and onRechargeResult dismisses it first before showing the outcome and
 * clearing the amount.
 */
package com.melbevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.geniusforapp.fancydialog.FancyAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.NetworkChecker;
import com.melbevio.listener.ChargeListener;
import com.melbevio.model.PaymentInfo;
import com.melbevio.requestmanager.RechargeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click handler and as the ChargeListener that RechargeManager reports back to,
 * so one instance owns both the request and its reply.
 */
public class GPlayActivity extends AppCompatActivity implements View.OnClickListener, ChargeListener {

    public static final String logTag = GPlayActivity.class.getSimpleName();
    public String serviceCode = "527";
    public Context context;
    /**
     * Holds this activity so that sendRecharge can hand RechargeManager a listener whose callback
     * lands in onRechargeResult.
     */
    public ChargeListener responseListener;
    public AppSession session;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public EditText amountInput;
    public TextView errorView, marqueeText, balanceText, operatorText;
    public Button rechargeButton;
    public ImageView iconView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens, even
        // though the amount field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gplay);
        context = this;
        responseListener = this;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the wait dialog by hand while a request is
        // running; only dismissProgress closes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.googlePlayRechargeLabel);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // A marquee TextView scrolls only when it is single-line and selected, so both calls are
        // needed. The session text is parsed as HTML markup, not shown as raw text.
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);
        balanceText = findViewById(R.id.balance);
        // Shows the balance held in the session; onRechargeResult rewrites this label each time it
        // stores a new balance.
        balanceText.setText(AppConfig.rupeePrefix + session.getBalance());

        iconView = findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.play_store);
        operatorText = findViewById(R.id.input_op);
        operatorText.setText(AppConfig.googlePlayRechargeLabel);

        amountInput = findViewById(R.id.input_amount);
        errorView = findViewById(R.id.errorinputAmount);
        rechargeButton = findViewById(R.id.recharge);
        // Both buttons go to the same onClick, which chooses the action with a switch on the view
        // id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.btn_adis).setOnClickListener(this);

        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

    }

    @Override
    public void onClick(View view) {


        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The confirmation dialog is built only for a non-blank amount. Otherwise
                        // validateAmount shows the error text and moves focus to the field.
                        if (validateAmount()) {
                            FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(GPlayActivity.this);
                            builder.setImageDrawable(iconView.getDrawable());
                            // The title echoes the trimmed amount after the rupee prefix, so an
                            // entry of " 150 " is shown as the prefix followed by 150.
                            builder.setTextTitle(AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                            builder.setTextSubTitle(AppConfig.GOOGLE_PLAY_MESSAGE);
                            builder.setBody(session.getCustomerId());
                            builder.setNegativeColor(R.color.red);
                            builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                            builder.setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                @Override
                                public void OnClick(View view, Dialog FancyAlertDialog) {
                                    FancyAlertDialog.dismiss();

                                }
                            });
                            builder.setPositiveButtonText(getResources().getString(R.string.Continue));
                            builder.setPositiveColor(R.color.green);
                            builder.setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog FancyAlertDialog) {
                                    FancyAlertDialog.dismiss();
                                    // The amount is read again when Continue is pressed. The
                                    // sub-service and circle values are the four-letter text
                                    // "null", not Java null, so they go into the request map as
                                    // ordinary strings.
                                    sendRecharge(session.getCustomerId(), amountInput.getText().toString().trim(), serviceCode, "null", "null");

                                }
                            });
                            builder.build();
                            builder.show();

                        }
                        // Hides the keyboard after the check, whether or not the dialog was shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                case R.id.btn_adis:
                    try {

                        Intent intent = new Intent(context, PolicyActivity.class);
                        intent.putExtra(AppConfig.keyTitle, context.getResources().getString(R.string.title_nav_term));
                        // The terms page address is the configured site URL with the terms path
                        // added to its end.
                        intent.putExtra(AppConfig.extraPageUrl, AppConfig.payOneWebsiteUrl + "/terms-conditions");
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }


                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Sends nothing when there is no connection. In that case it shows a warning and never opens
     * the progress dialog, so no reply will arrive to dismiss it.
     */
    public final void sendRecharge(String customerId, String amount, String serviceCode, String subServiceCode, String circleCode) {


        try {
            if (NetworkChecker.Companion.isConnected(context)) {

                progressDialog.setMessage(AppConfig.messageWait);
                // Shown before the request is sent. The wait ends only when onRechargeResult calls
                // dismissProgress.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.usernameParam, session.getUserName());
                params.put(AppConfig.keyApiToken, session.getApiToken());
                params.put(AppConfig.KEY_CUSTOMER_ID, customerId);
                // The operator field is always the fixed value "999", whatever arguments were
                // passed.
                params.put(AppConfig.opParam, "999");
                params.put(AppConfig.amountParam, amount);
                params.put(AppConfig.KEY_SUB_SERVICE, subServiceCode);
                params.put(AppConfig.KEY_CIRCLE, circleCode);
                params.put(AppConfig.formatParam, AppConfig.keyJson);


                // RechargeManager receives the endpoint and the parameter map, and its reply comes
                // back through responseListener, which is this activity.
                RechargeManager.getInstance(context).serverRequest(responseListener, AppConfig.rechargeUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + "  sendRecharge");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String method, String response, PaymentInfo info) {
        try {
            dismissProgress();
            if (method.equals("RECHARGE") && info != null) {

                // The reply's status, new balance and message come from getStatus, getBalance and
                // getMessage. SUCCESS, PENDING and FAILED all overwrite the stored balance; any
                // other status leaves it unchanged.
                if (info.getStatus().equals("SUCCESS")) {
                    session.setBalance(info.getBalance());
                    balanceText.setText(AppConfig.rupeePrefix + session.getBalance());
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(info.getStatus());
                    dialog.setContentText(info.getMessage());
                    dialog.show();
                } else if (info.getStatus().equals("PENDING")) {
                    session.setBalance(info.getBalance());
                    balanceText.setText(AppConfig.rupeePrefix + session.getBalance());
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    // PENDING uses the success-style dialog, but its title comes from a string
                    // resource rather than the raw status.
                    dialog.setTitleText(getString(R.string.pending));
                    dialog.setContentText(info.getMessage());
                    dialog.show();
                } else if (info.getStatus().equals("FAILED")) {
                    session.setBalance(info.getBalance());
                    balanceText.setText(AppConfig.rupeePrefix + session.getBalance());
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(info.getStatus());
                    dialog.setContentText(info.getMessage());
                    dialog.show();

                } else {
                    // Unrecognised statuses still get an error-style dialog, with the status text
                    // as its title.
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(info.getStatus());
                    dialog.setContentText(info.getMessage());
                    dialog.show();

                }
                // Clears the field after any RECHARGE reply. This fires AmountTextWatcher, which
                // sets the button label back to the plain submit text.
                amountInput.setText("");
            } else if (method.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + "  onRechargeResult");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void requestFocusAndShowKeyboard(View view) {
        // Switches to an always-visible keyboard only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        // The isShowing check means a repeat call while the dialog is already up does nothing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void dismissProgress() {
        // The isShowing check lets onRechargeResult call this on every reply, even when no dialog
        // is showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only checks that the trimmed text is not empty, so "   " fails and " 12 " passes. When the
     * check passes, any error message shown earlier is hidden.
     */
    public final boolean validateAmount() {

        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_amount));
                errorView.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(amountInput);
                return false;
            }
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * An inner class so it can reach the outer amountInput, errorView and rechargeButton. It reads
     * the field directly and does not use the CharSequence it is given.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The id check limits the reaction to the amount field, the only view this watcher is
            // attached to here.
            if (view.getId() == R.id.input_amount) {
                if (!amountInput.getText().toString().trim().isEmpty()) {
                    // The text is already known to be non-blank at this point, so this call only
                    // hides any earlier error message.
                    validateAmount();
                    // An amount of exactly "0" is wiped at once. The setText call re-enters this
                    // method with empty text, and the else branch then resets the button label.
                    // Longer values such as "05" are left as they are.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    } else {
                        // For an entry of "150", the button reads the submit label, two spaces,
                        // the rupee prefix and 150.
                        rechargeButton.setText(getString(R.string.submit) + "  " + AppConfig.rupeePrefix + amountInput.getText().toString().trim());
                    }
                } else {
                    errorView.setVisibility(View.GONE);
                    rechargeButton.setText(getString(R.string.submit));
                }

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
