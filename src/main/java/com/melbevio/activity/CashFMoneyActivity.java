/*
 * Loads money into the user's "main" or "dmr" wallet by UPI through the Cashfree drop checkout. A
 * tap on the load button checks the amount against the session's minimum and maximum.
 * startLoadMoney then posts it to the order endpoint, and the reply comes back to onResult. For a
 * "CASHFREE" reply whose statuscode is SUCCESS, onResult stores the order id and token and calls
 * startCashfreePayment. The SDK answers through onPaymentFailure or onPaymentVerify; the latter
 * posts the order id for verification and, after a parsed reply, calls fetchWalletBalance, whose
 * reply also reaches onResult. onCreate must register the checkout callback before any payment
 * starts.
 */
package com.melbevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.fancydialog.DialogAnimation;
import com.melbevio.fancydialog.DialogClickListener;
import com.melbevio.fancydialog.DialogIconVisibility;
import com.melbevio.fancydialog.FancyDialog.FancyDialogBuilder;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.CashfreeRequestManager;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.utils.ApiClient;
import com.razorpay.Checkout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One instance acts as click listener, request-manager listener and checkout callback, so the
 * button, the server replies and the SDK results all run through this activity and share its
 * fields.
 */
public class CashFMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, CFCheckoutResponseCallback {

    /**
     * Label written to Crashlytics just before each recorded exception, so the log shows which
     * screen failed.
     */
    public static final String TAG = CashFMoneyActivity.class.getSimpleName();
    /**
     * Source of the session id, user name and id, wallet flags and the min and max amounts read
     * throughout the screen.
     */
    public AppSession appSession;
    public TextView amountTxt, errorTxt, nameTxt, useridTxt;
    /**
     * Shown by startLoadMoney and dismissed at the top of onResult; onCreate makes it
     * non-cancellable so it stays up until a reply arrives.
     */
    public ProgressDialog progressDialog;
    public Context context;
    /**
     * Holds this activity and is handed to both request managers, which is how their replies reach
     * onResult.
     */
    public ResponseListener responseListener;
    /**
     * Sent as the payment-mode parameter of the order request; it only ever holds "main" or "dmr".
     */
    public String paymentMode = "main";
    public Toolbar toolbar;

    public RadioGroup radiogroupPay;
    public RadioButton mainRB, dmrRB;

    /**
     * Filled from the server reply in onResult and used to build the checkout session. It
     * keeps the last values received, and "0" and "" remain until the first successful reply.
     */
    public String orderId = "0";
    public String orderToken = "";
    /**
     * Every checkout session built in startCashfreePayment uses this environment.
     */
    public CFSession.Environment cfEnvironment = CFSession.Environment.PRODUCTION;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus later switches it to always visible if the
        // amount field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_cashfreepg);
        // activity
        context = this;
        responseListener = this;
        Checkout.preload(getApplicationContext());
        // instance
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // view
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountTxt = findViewById(R.id.load_amount);
        // Shows the same limit messages that validateAmount shows, but while the user types.
        amountTxt.addTextChangedListener(new AmountTextWatcher(amountTxt));

        nameTxt = findViewById(R.id.name);
        // This view shows "First Last" and keeps that text, because the field is pointed at
        // another view a few lines below.
        nameTxt.setText(appSession.getFirstName() + " " + appSession.getLastName());

        useridTxt = findViewById(R.id.userid);
        useridTxt.setText(appSession.getUserId());

        errorTxt = findViewById(R.id.valid);
        // From here on nameTxt refers to the load_user view, not the R.id.name view filled above.
        nameTxt = findViewById(R.id.load_user);
        nameTxt.setText("to " + appSession.getFirstName() + " " + appSession.getLastName() + "( " + appSession.getUserId() + " )");

        radiogroupPay = findViewById(R.id.radiogroup);
        // Main is the default, and the two checks below may override it. Main off and dmr on gives
        // dmr; main on and dmr off gives main. With both off, dmr is checked and then main, so
        // main ends up checked.
        radiogroupPay.check(R.id.main);
        mainRB = findViewById(R.id.main);
        dmrRB = findViewById(R.id.dmr);

        if (appSession.getMainWalletEnabled().equals("true")) {
            mainRB.setVisibility(View.VISIBLE);
        } else {
            mainRB.setVisibility(View.INVISIBLE);
            radiogroupPay.check(R.id.dmr);
        }
        if (appSession.getDmrWalletEnabled().equals("true")) {
            dmrRB.setVisibility(View.VISIBLE);
        } else {
            dmrRB.setVisibility(View.INVISIBLE);
            radiogroupPay.check(R.id.main);
        }
        // With both wallets off the choice section is removed, yet paymentMode still ends as
        // "main".
        if (appSession.getMainWalletEnabled().equals("false") && appSession.getDmrWalletEnabled().equals("false")) {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }
        // paymentMode follows the checked wallet: the starting choice made above, then each change.
        radiogroupPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.main) {
                    paymentMode = "main";
                } else if (checkedId == R.id.dmr) {
                    paymentMode = "dmr";
                }
            }
        });
        // The listener was added after the programmatic checks above and never saw them, so
        // paymentMode is set once here from the final checked button.
        paymentMode = radiogroupPay.getCheckedRadioButtonId() == R.id.dmr ? "dmr" : "main";
        // If the amount field takes focus, the keyboard setting from the top of onCreate is
        // overridden and the keyboard shows.
        requestFocus(amountTxt);
        findViewById(R.id.btn_load).setOnClickListener(this);

        // set Callback
        try {
            // The callback must be in place before doPayment runs, or the SDK results would not
            // reach onPaymentVerify or onPaymentFailure. A failure here is only printed.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
        } catch (CFException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // The load button is the only view handled; any other id falls through and nothing
            // happens.
            switch (v.getId()) {
                case R.id.btn_load:
                    try {
                        // validateAmount also passes an empty field, so in that case an empty
                        // amount string is sent.
                        if (validateAmount()) {
                            startLoadMoney(amountTxt.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Request to make payment
     */
    public final void startLoadMoney(String amount) {
        try {
            // With no network, no request is made and no progress dialog is shown.
            if (Checks.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                // This dialog stays up until onResult hides it.
                showProgress();

                // The order request carries the session id, the amount, the chosen wallet and the
                // fixed app key.
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.sessionParam, appSession.getSessionId());
                map.put(AppConfig.transferAmountKey, amount);
                map.put(AppConfig.PARAM_PAYMENT_MODE, paymentMode);
                map.put(AppConfig.APP_KEY, AppConfig.APP_KEY_VALUE);

                // The reply comes back later through responseListener, which is this activity's
                // onResult.
                CashfreeRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener,
                        AppConfig.generateCashfreeOrderUrl,
                        map);

            } else {
                // Both buttons have empty handlers, so the user stays on this screen and can try
                // again.
                FancyDialogBuilder builder = new FancyDialogBuilder(context);
                builder.setBackgroundColor(Color.parseColor(AppConfig.colorRed));
                builder.setTitle(getString(R.string.oops));
                builder.setMessage(getString(R.string.network_conn));
                builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                builder.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                builder.setPositiveButtonText(getResources().getString(R.string.ok));
                builder.setPositiveButtonColor(Color.parseColor(AppConfig.colorRed));
                builder.setAnimation(DialogAnimation.POP);
                builder.setCancelable(false);
                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), DialogIconVisibility.Visible);
                builder.setPositiveListener(new DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                builder.setNegativeListener(new DialogClickListener() {

                    @Override
                    public void onClick() {

                    }
                });
                builder.build();
            }
        } catch (Exception e) {
            // Errors here go only to Crashlytics and are not printed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method to handle Transaction response
     *
     * @param statusCode    : Status of Transaction
     * @param paymentDetail : Message, or order details in JSON format
     */
    @Override
    public void onResult(String statusCode, String paymentDetail) {

        try {
            // Every status hides the progress dialog first, including the balance reply, which
            // never showed it.
            hideProgress();
            String message = "";
            String status = "";
            // SUCCESS shows nothing and leaves the screen open.
            if (statusCode.equals("SUCCESS")) {
                // no dialog for a successful transaction

            } else if (statusCode.equals("PENDING")) {
                // PENDING gets the green success icon, and either button closes the screen.
                message = paymentDetail;
                status = statusCode;
                FancyDialogBuilder builder = new FancyDialogBuilder(context);
                builder.setBackgroundColor(Color.parseColor(AppConfig.colorGreen));
                builder.setTitle(status);
                builder.setMessage(message);
                builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                builder.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                builder.setPositiveButtonText(getResources().getString(R.string.ok));
                builder.setPositiveButtonColor(Color.parseColor(AppConfig.colorGreen));
                builder.setAnimation(DialogAnimation.POP);
                builder.setCancelable(false);
                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), DialogIconVisibility.Visible);
                builder.setPositiveListener(new DialogClickListener() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                });
                builder.setNegativeListener(new DialogClickListener() {

                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                });
                builder.build();

            } else if (statusCode.equals("FAILED")) {
                // FAILED shows the server text in a red dialog, and either button closes the
                // screen.
                message = paymentDetail;
                status = statusCode;
                FancyDialogBuilder builder = new FancyDialogBuilder(context);
                builder.setBackgroundColor(Color.parseColor(AppConfig.colorRed));
                builder.setTitle(status);
                builder.setMessage(message);
                builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                builder.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                builder.setPositiveButtonText(getResources().getString(R.string.ok));
                builder.setPositiveButtonColor(Color.parseColor(AppConfig.colorRed));
                builder.setAnimation(DialogAnimation.POP);
                builder.setCancelable(false);
                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), DialogIconVisibility.Visible);
                builder.setPositiveListener(new DialogClickListener() {
                    @Override
                    public void onClick() {

                        ((Activity) context).finish();
                    }
                });
                builder.setNegativeListener(new DialogClickListener() {

                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                });
                builder.build();

            } else if (statusCode.equals("CASHFREE")) {
                // "CASHFREE" carries the order endpoint's reply as JSON. The amount field is
                // cleared before the reply is read.
                amountTxt.setText("");

                message = paymentDetail;
                status = statusCode;

                // The raw text "null", "" or "[]" is shown as a toast, and no checkout starts.
                if (message.equals("null") || message.equals("") || message.equals("[]")) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } else {

                    // getString throws if "statuscode" or "status" is missing; the catch at the
                    // end records the error and shows nothing.
                    JSONObject jsonObj = new JSONObject(message);
                    String statuscode = jsonObj.getString("statuscode");
                    String msg = jsonObj.getString("status");

                    if (statuscode.equals("SUCCESS")) {

                        // cf_order_id must be present even though the checkout uses only orderid
                        // and order_token; otherwise getString throws before the checkout can
                        // start.
                        String cforderid = jsonObj.getString("cf_order_id");
                        orderId = jsonObj.getString("orderid");
                        orderToken = jsonObj.getString("order_token");

                        // If either value is empty, no checkout starts and no message appears. The
                        // fields still keep the empty values.
                        if (!orderId.equals("") && !orderToken.equals("")) {
                            startCashfreePayment(orderId, orderToken);
                        }

                    } else {

                        // A non-SUCCESS statuscode is shown as the title with the server's status
                        // text, and either button closes the screen.
                        FancyDialogBuilder builder = new FancyDialogBuilder(context);
                        builder.setBackgroundColor(Color.parseColor(AppConfig.colorRed));
                        builder.setTitle(statuscode);
                        builder.setMessage(msg);
                        builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                        builder.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                        builder.setPositiveButtonText(getResources().getString(R.string.ok));
                        builder.setPositiveButtonColor(Color.parseColor(AppConfig.colorRed));
                        builder.setAnimation(DialogAnimation.POP);
                        builder.setCancelable(false);
                        builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), DialogIconVisibility.Visible);
                        builder.setPositiveListener(new DialogClickListener() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();

                            }
                        });
                        builder.setNegativeListener(new DialogClickListener() {

                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        });
                        builder.build();
                    }
                }
            } else {
                // Any other statusCode is shown as it came, with paymentDetail as the message, and
                // either button closes the screen.
                message = paymentDetail;
                status = statusCode;
                FancyDialogBuilder builder = new FancyDialogBuilder(context);
                builder.setBackgroundColor(Color.parseColor(AppConfig.colorRed));
                builder.setTitle(status);
                builder.setMessage(message);
                builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                builder.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                builder.setPositiveButtonText(getResources().getString(R.string.ok));
                builder.setPositiveButtonColor(Color.parseColor(AppConfig.colorRed));
                builder.setAnimation(DialogAnimation.POP);
                builder.setCancelable(false);
                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), DialogIconVisibility.Visible);
                builder.setPositiveListener(new DialogClickListener() {
                    @Override
                    public void onClick() {

                        ((Activity) context).finish();
                    }
                });
                builder.setNegativeListener(new DialogClickListener() {

                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                });
                builder.build();
            }
        } catch (Exception e) {
            // A JSON or UI error while handling any status is recorded here, and the screen stays
            // as it is.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Builds a checkout session from the order id and token, limits it to UPI, themes it and
     * starts the drop checkout over this activity. The result arrives through the callback
     * registered in onCreate.
     */
    public void startCashfreePayment(String orderId, String orderToken) {

        try {
            CFSession session = new CFSession.CFSessionBuilder()
                    .setEnvironment(cfEnvironment)
                    .setOrderToken(orderToken)
                    .setOrderId(orderId)
                    .build();

            // UPI is the only payment mode added, so the checkout offers no other method.
            CFPaymentComponent component = new CFPaymentComponent.CFPaymentComponentBuilder()
                    .add(CFPaymentComponent.CFPaymentModes.UPI)
                    .build();

            CFTheme theme = new CFTheme.CFThemeBuilder()
                    .setNavigationBarBackgroundColor("#640101")
                    .setNavigationBarTextColor("#ffffff")
                    .setButtonBackgroundColor("#640101")
                    .setButtonTextColor("#ffffff")
                    .setPrimaryTextColor("#000000")
                    .setSecondaryTextColor("#000000")
                    .build();

            CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(session)
                    .setCFUIPaymentModes(component)
                    .setCFNativeCheckoutUITheme(theme)
                    .build();

            // doPayment returns before the user pays; the outcome comes later through
            // onPaymentVerify or onPaymentFailure.
            CFPaymentGatewayService.getInstance().doPayment(this, cfDropCheckoutPayment);
        } catch (Exception e) {
            // A failure to build or start the checkout is shown to the user with the exception
            // message, then recorded.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        // Dismissing only when showing makes a call safe when no request showed the dialog, as
        // with the balance reply.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        // Prevents a second show when the dialog is already up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void requestFocus(View view) {
        // requestFocus returns false if the view cannot take focus; then the keyboard setting is
        // left as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns whether the amount may be sent, and shows the limit message. With min "100" and max
     * "5000": "" returns true and shows the default-amount text, "50" returns false with the same
     * text, "6000" returns false with the max text, "250" returns true with errorTxt left as it
     * was.
     */
    public final boolean validateAmount() {
        try {
            // An empty field passes and only shows a note, unlike a value below the minimum.
            if (amountTxt.getText().toString().trim().length() < 1) {
                errorTxt.setVisibility(View.VISIBLE);
                errorTxt.setText("Paying Default Amount ₹ " + appSession.getMinAmount());
                return true;
            } else if (Double.parseDouble(amountTxt.getText().toString().trim()) <
                    Double.parseDouble(appSession.getMinAmount())) {
                errorTxt.setVisibility(View.VISIBLE);
                errorTxt.setText("Paying Default Amount ₹ " + appSession.getMinAmount());

                // A value below the minimum blocks the request even though the message reads the
                // same as in the empty case.
                return false;
            } else if (Double.parseDouble(amountTxt.getText().toString().trim()) >
                    Double.parseDouble(appSession.getMaxAmount())) {
                errorTxt.setVisibility(View.VISIBLE);
                errorTxt.setText("Paying Max Amount ₹ " + appSession.getMaxAmount());
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Text that is not a number, or unreadable limits, make parseDouble throw, and the
            // amount is rejected.
            return false;
        }
        return true;
    }

    /**
     * Sends the user id, password and device details to the login URL to refresh the balance. The
     * reply goes to onResult through responseListener, and no progress dialog is shown for it.
     */
    public final void fetchWalletBalance() {

        try {
            if (Checks.NetworkChecker.isNetworkAvailable(context)) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.keyUid, appSession.getUserId());
                map.put(AppConfig.keyPassword, appSession.getPassword());
                map.put(AppConfig.DEVICE_ID, appSession.getDeviceId());
                map.put(AppConfig.DEVICE_TOKEN, appSession.getDeviceToken());
                map.put(AppConfig.APP_KEY, AppConfig.APP_KEY_VALUE);

                // The user id and password go both in the map and as separate arguments to the
                // manager.
                WalletRequestManager.getInstance(context).sendRequest(responseListener,
                        appSession.getUserId(),
                        appSession.getPassword(),
                        true,
                        AppConfig.loginUrl,
                        map);
            } else {
                // When offline, the balance is not reloaded; both buttons have empty handlers.
                FancyDialogBuilder builder = new FancyDialogBuilder(context);
                builder.setBackgroundColor(Color.parseColor(AppConfig.colorRed));
                builder.setTitle(getString(R.string.oops));
                builder.setMessage(getString(R.string.network_conn));
                builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                builder.setNegativeButtonColor(Color.parseColor(AppConfig.colorGrey));
                builder.setPositiveButtonText(getResources().getString(R.string.ok));
                builder.setPositiveButtonColor(Color.parseColor(AppConfig.colorRed));
                builder.setAnimation(DialogAnimation.POP);
                builder.setCancelable(false);
                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), DialogIconVisibility.Visible);
                builder.setPositiveListener(new DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                builder.setNegativeListener(new DialogClickListener() {

                    @Override
                    public void onClick() {

                    }
                });
                builder.build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Shows the SDK's error message and description in a warning dialog. The screen stays open and
     * the amount field keeps its text, so the user can try again.
     */
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String s) {

        if (AppConfig.isDebugBuild)
            Log.e("onPaymentFailure " + s, cfErrorResponse.getMessage());

        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(cfErrorResponse.getMessage());
        dialog.setContentText(cfErrorResponse.getDescription());
        dialog.show();

    }

    /**
     * Called by the SDK with the order id. It posts {"orderId": id} to the verify URL and shows
     * the server's statuscode and status in a dialog; only a parsed reply reloads the balance.
     */
    @Override
    public void onPaymentVerify(String orderID) {
        if (AppConfig.isDebugBuild)
            Log.e("onPaymentVerify", "verifyPayment triggered");

        if (Checks.NetworkChecker.isNetworkAvailable(context)) {

            // This thread only builds the JSON and calls enqueue, which returns at once; the
            // request itself runs on OkHttp's own threads.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orderId", orderID);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (AppConfig.isDebugBuild)
                        Log.e("map : ", jsonObject.toString());

                    // Both callbacks run off the main thread, which is why each one hops back with
                    // runOnUiThread before touching the UI.
                    ApiClient.getInstance().postJson(AppConfig.urlVerifyPayment, jsonObject.toString()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // OkHttp runs this callback on its own worker thread, so the toast is
                            // shown on the main thread and the worker is free again.
                            runOnUiThread(() -> Toast.makeText(CashFMoneyActivity.this, "onFailure..", Toast.LENGTH_SHORT).show());

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read here on the worker thread; string() consumes it, so
                            // it is kept in responseString for the UI step.
                            String responseString = response.body().string();

                            if (AppConfig.isDebugBuild)
                                Log.e("success........", "success" + responseString);
                            // "null", "" and "[]" end here with no message to the user. The rest
                            // runs on the main thread, which the dialogs need.
                            runOnUiThread(() -> {
                                if (!responseString.equals("null")) {
                                    if (responseString.equals("") || responseString.equals("[]")) {
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseString);
                                            String statuscode = "";
                                            String status = "";
                                            // Missing keys leave the values empty, and an empty
                                            // statuscode falls into the warning dialog.
                                            if (jsonObject.has("statuscode")) {
                                                statuscode = jsonObject.getString("statuscode");
                                            }
                                            if (jsonObject.has("status")) {
                                                status = jsonObject.getString("status");
                                            }

                                            // Both SUCCESS and PENDING get the same dialog type. Every
                                            // other code gets the warning type.
                                            if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {

                                                // The success icon shows the server's statuscode as
                                                // the title and its status text below.
                                                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                                dialog.setTitleText(statuscode);
                                                dialog.setContentText(status);
                                                dialog.show();
                                            } else {
                                                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                                dialog.setTitleText(statuscode);
                                                dialog.setContentText(status);
                                                dialog.show();
                                            }

                                            //--reload Balance--
                                            fetchWalletBalance();
                                        } catch (JSONException e) {
                                            // A reply that is not valid JSON is only printed, with
                                            // no dialog and no balance reload.
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                        }
                    });
                }
            }).start();

        } else {

            // With no network no verify request is sent; the user sees only this warning, and the
            // balance is not reloaded.
            SweetAlertDialog dialog = new SweetAlertDialog(CashFMoneyActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();

        }
    }

    /**
     * Shows the amount limits while the amount is typed
     */
    public class AmountTextWatcher implements TextWatcher {
        /**
         * Kept so onTextChanged can check that it is watching the amount field before reading
         * amountTxt.
         */
        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Only the amount field reacts; the watcher is attached nowhere else in this activity.
            if (view.getId() == R.id.load_amount) {

                try {
                    // A lone "0" is cleared. setText runs this method again with empty text, which
                    // shows the default-amount note; the outer call then also sees empty text.
                    if (amountTxt.getText().toString().trim().equals("0")) {
                        amountTxt.setText("");
                    }
                    // Same checks as validateAmount. With min "100" and max "5000": typing "5"
                    // shows the default-amount note, "150" hides it, and "6000" shows the max
                    // note.
                    if (amountTxt.getText().toString().trim().length() < 1) {
                        errorTxt.setVisibility(View.VISIBLE);
                        errorTxt.setText("Paying Default Amount ₹ " + appSession.getMinAmount());
                    } else if (Double.parseDouble(amountTxt.getText().toString().trim()) < Double.parseDouble(appSession.getMinAmount())) {
                        errorTxt.setVisibility(View.VISIBLE);
                        errorTxt.setText("Paying Default Amount ₹ " + appSession.getMinAmount());
                    } else if (Double.parseDouble(amountTxt.getText().toString().trim()) >
                            Double.parseDouble(appSession.getMaxAmount())) {
                        errorTxt.setVisibility(View.VISIBLE);
                        errorTxt.setText("Paying Max Amount ₹ " + appSession.getMaxAmount());
                    } else {
                        // The error line is hidden only for an amount within both limits.
                        errorTxt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Text that cannot be parsed, such as a lone ".", lands here, and errorTxt
                    // keeps its previous state.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }
}
