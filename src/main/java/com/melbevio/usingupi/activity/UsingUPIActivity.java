/*
 * Runs the UPI add-money flow in order. The pay button validates the amount and asks
 * OrderIdRequest for an order. onOrder keeps the order id and hands the UPI link to pay. The UPI
 * app's answer, or a tap on the status button, sends the order id to the status URL. The checking
 * flag tells onResult whether an "ORDERID" reply is a new order or the status answer. Subclasses
 * change only orderUrl, titleRes and pay.
 */
package com.melbevio.usingupi.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.OrderStatusRequestManager;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.usingupi.OrderIdRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Adds money to the main wallet by UPI: the server makes an order with its UPI payment link, a UPI
 * app pays it, and the order's status is then asked from the server, which credits a paid order.
 */
public class UsingUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = UsingUPIActivity.class.getSimpleName();
    /**
     * Request code that links onActivityResult to the UPI app started by pay.
     */
    public static final int UPI_PAYMENT = 301;

    public AppSession session;
    public ProgressDialog progressDialog;
    public EditText amountInput;
    public TextView amountError, balanceText, orderText;
    public View statusButton;
    /**
     * Stays empty until an order succeeds. checkStatus does nothing while it is empty.
     */
    public String orderId = "";
    /** True while the order's status, not a new order, is awaited. */
    public boolean checking;

    /** The URL that makes this screen's orders. */
    protected String orderUrl() {
        return AppConfig.generateUpiNativeV5Url;
    }

    protected int titleRes() {
        return R.string.upi_add_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_upi);
        session = new AppSession(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(titleRes()));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        balanceText = findViewById(R.id.balance);
        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);
        orderText = findViewById(R.id.order_info);
        statusButton = findViewById(R.id.btn_status);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        statusButton.setOnClickListener(this);
        // The balance is read from the stored session, not fetched, so it is current only after
        // refreshBalance has updated the session.
        showBalance();
    }

    public void showBalance() {
        balanceText.setText(AppConfig.rupeePrefix + session.getBalance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // The trimmed text that passed validation is sent as the amount unchanged, so "10.50"
            // goes as it was typed.
            if (validateAmount()) requestOrder(amountInput.getText().toString().trim());
        } else if (v.getId() == R.id.btn_status) {
            // A manual check has no UPI app answer, so it sends an empty one.
            checkStatus("");
        }
    }

    /** The amount must be a number above zero. */
    public boolean validateAmount() {
        // Non-numbers, empty text and "NaN" all end as 0 or NaN and fail the test below. "10.5"
        // passes, while "0" and "-5" fail.
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount > 0) {
            amountError.setVisibility(View.GONE);
            return true;
        }
        amountError.setText(getString(R.string.err_msg_amount));
        amountError.setVisibility(View.VISIBLE);
        amountInput.requestFocus();
        return false;
    }

    private boolean online() {
        if (Checks.NetworkChecker.isConnected(this)) return true;
        alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
        return false;
    }

    public void requestOrder(String amount) {
        if (!online()) return;
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.transferAmountKey, amount);
        params.put(AppConfig.typeParam, "main");
        // Reset so that the "ORDERID" reply to this request is treated as a new order in onResult.
        checking = false;
        OrderIdRequest.getInstance(this).serverRequest(this, orderUrl(), params);
    }

    /** Hands the order's UPI link to a UPI app; its answer comes back in onActivityResult. */
    public void pay(String upiUrl) {
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl)), UPI_PAYMENT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_upi_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPI_PAYMENT) {
            // resultCode is ignored: the status is asked whether the app reported success or was
            // cancelled. A missing intent or extra sends an empty answer.
            String response = data == null ? null : data.getStringExtra("response");
            checkStatus(response == null ? "" : response);
        }
    }

    /** Asks the server for the order's status; the UPI app's own answer goes along as it is. */
    public void checkStatus(String upiResponse) {
        // An empty order id returns before the online check, so it shows no alert.
        if (orderId.isEmpty() || !online()) return;
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.keyOrderId, orderId);
        params.put(AppConfig.keyUpiData, upiResponse);
        // Set before sending, so that an "ORDERID" reply arriving now is taken as the paid result
        // rather than a new order.
        checking = true;
        OrderStatusRequestManager.getInstance(this).sendRequest(this, AppConfig.upiNativeCallbackUrl, params);
    }

    /** Refreshes the stored session, balances included, as the login does. */
    public void refreshBalance() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.usernameParam, session.getUsername());
        params.put(AppConfig.keyPassword, session.getPassword());
        // The stored username and password are sent to the login URL. onResult then redraws the
        // balance on a "SUCCESS" reply.
        WalletRequestManager.getInstance(this).sendRequest(this, session.getUsername(), session.getPassword(), true, AppConfig.loginUrl, params);
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            // Every reply closes the progress dialog, whichever request it answers.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (tag.equals("ORDERID") && !checking) {
                onOrder(message);
            } else if (tag.equals("ORDERID")) {
                alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), message);
                statusButton.setVisibility(View.GONE);
                amountInput.setText("");
                refreshBalance();
            } else if (tag.equals("SUCCESS")) {
                showBalance();
            } else if (tag.equals("PENDING")) {
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.pending), message);
            } else if (tag.equals("FAILED")) {
                alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), message);
            } else {
                // Any other tag, such as "ERROR" from OrderIdRequest, shows its message as a
                // warning.
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), message);
            }
        } catch (Exception e) {
            // JSON errors thrown by onOrder end here, so they are only logged. The dialog has
            // already been dismissed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void onOrder(String body) throws Exception {
        // These three bodies mean no order at all, so a toast is shown instead of parsing.
        if (body.equals("null") || body.equals("") || body.equals("[]")) {
            Toast.makeText(this, R.string.something_try, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject order = new JSONObject(body);
        if (!order.optString("statuscode").equals("SUCCESS")) {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), order.optString("status"));
            return;
        }
        // getString throws when orderid is missing, and the order is then dropped in onResult's
        // catch.
        orderId = order.getString("orderid");
        orderText.setText(getString(R.string.upi_order, orderId, AppConfig.rupeePrefix + order.optString("amount")));
        statusButton.setVisibility(View.VISIBLE);
        // The order id and status button are set before pay, so an override that shows a QR code
        // can still rely on them.
        pay(order.getString("upiurl"));
    }

    public void alert(int type, String title, String text) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, type);
        dialog.setTitleText(title);
        dialog.setContentText(text);
        dialog.show();
    }
}
