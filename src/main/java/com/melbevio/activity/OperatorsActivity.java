/*
 * Drives a single recharge or bill-payment form. onCreate reads the service code and shapes the
 * form for it: a bill-fetch button for bill services, a plan button for DTH connection, and
 * operator auto-detection for prepaid. It then registers the activity as planListenerA and loads
 * the operators. Spinner positions line up with the operators list, and operatorParams,
 * validateNumber, loadPlans and NumberWatcher all rely on that. Amount and field1 are filled
 * either by a bill fetch (onResult, from AppDataHolder.billRecords) or by a plan choice
 * (onPlanSelected), and clearBill empties them after a successful or pending payment or a fetch
 * that finds no bill. Plain lookups go through post, which adds the token and format; the bill
 * fetch and the payment use their own managers and answer through onResult and onRechargeResult.
 */
package com.melbevio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.dthconnmodel.DthConnItem;
import com.melbevio.listener.ChargeListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.BillRecord;
import com.melbevio.model.PaymentInfo;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.plan.planlistener.PlanListener;
import com.melbevio.requestmanager.BillListRequester;
import com.melbevio.requestmanager.RechargeManager;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recharge or bill payment for the service code it is opened with (extras keyTitle and
 * keyOperatorType): the service's operators, the number or account, the amount (from a fetched
 * bill or a chosen plan where the service has them), then the payment through RechargeManager,
 * with the result and the new balance shown.
 */
public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener, ChargeListener, ResponseListener, PlanListener {
    /**
     * Prefix for the Crashlytics log line written when a click handler throws.
     */
    public static final String TAG = OperatorsActivity.class.getSimpleName();
    // Services paid by a plain recharge; every other service code is a bill, fetched before paying.
    public static final List<String> rechargeTypes = Arrays.asList(AppConfig.prepaidLabel, AppConfig.dthLabel,
            AppConfig.dataCardLabel, AppConfig.walletsLabel, AppConfig.cashbackLabel, AppConfig.dthConnectionLabel);

    public Context context;
    public AppSession session;
    public ProgressDialog progressDialog;
    public String operatorType;
    public TextView balanceText, detailText;
    public Spinner operatorSpinner;
    public EditText numberInput, amountInput;
    /**
     * The operators in server order; entry i is spinner row i. Only loadOperators adds entries,
     * and this class never clears the list.
     */
    public List<JSONObject> operators = new ArrayList<>();
    // The fetched bill's number or the chosen plan's id, sent as field1 with the payment.
    public String field1 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        // The same object as this, used for dialogs, sessions and the request managers.
        context = this;
        session = new AppSession(context);
        operatorType = getIntent().getStringExtra(AppConfig.keyOperatorType);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.messageWait);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConfig.keyTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        balanceText = findViewById(R.id.balance);
        balanceText.setText(AppConfig.rupeePrefix + session.getBalance());
        operatorSpinner = findViewById(R.id.operator);
        numberInput = findViewById(R.id.input_number);
        amountInput = findViewById(R.id.input_amount);
        detailText = findViewById(R.id.bill_info);
        Button payButton = findViewById(R.id.recharge);
        // For example, the prepaid code gets "recharge now" with the fetch button hidden, while a
        // code not in rechargeTypes gets "pay bill" with the fetch button shown.
        payButton.setText(isBillService() ? R.string.pay_bill : R.string.recharge_now);
        payButton.setOnClickListener(this);
        findViewById(R.id.fetch_bill).setVisibility(isBillService() ? View.VISIBLE : View.GONE);
        findViewById(R.id.fetch_bill).setOnClickListener(this);
        findViewById(R.id.plans).setVisibility(AppConfig.dthConnectionLabel.equals(operatorType) ? View.VISIBLE : View.GONE);
        findViewById(R.id.plans).setOnClickListener(this);
        if (AppConfig.prepaidLabel.equals(operatorType)) {
            // Auto-detection is attached only for prepaid, which is why NumberWatcher can send
            // operatorType without checking it.
            numberInput.addTextChangedListener(new NumberWatcher());
        }
        // The plan dialog in loadPlans calls this static listener, not this instance directly, so
        // the choice reaches whichever OperatorsActivity registered last.
        AppConfig.planListenerA = this;
        // Requested last, once the spinner and inputs are bound for showOperators.
        loadOperators();
    }

    public boolean isBillService() {
        return !rechargeTypes.contains(operatorType);
    }

    /** Asks the backend for the operators of this screen's service code. */
    public void loadOperators() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.providerTypeParam, operatorType);
        // The reply is expected to be a JSON array of objects with name and code; anything else
        // shows the server warning, and operators already added stay.
        post(AppConfig.operatorsUrl, params, response -> {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) operators.add(array.getJSONObject(i));
                showOperators();
            } catch (Exception e) {
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server));
            }
        });
    }

    public void showOperators() {
        List<String> names = new ArrayList<>();
        // optString gives "" for a missing name, so every operator still gets a row and positions
        // stay aligned.
        for (JSONObject operator : operators) names.add(operator.optString("name"));
        operatorSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // An empty list is reported at once; validateNumber and loadPlans also refuse to act on
        // it.
        if (operators.isEmpty()) alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.select_operator));
    }

    @Override
    public void onClick(View view) {
        // Any exception from a click path is logged and recorded to Crashlytics instead of ending
        // the activity.
        try {
            if (view.getId() == R.id.recharge) {
                // With &&, the amount is checked only after the number passes, so only one field
                // is flagged at a time.
                if (validateNumber() && validateAmount()) sendRecharge();
            } else if (view.getId() == R.id.fetch_bill) {
                if (validateNumber()) {
                    Map<String, String> params = operatorParams();
                    params.put(AppConfig.keyApiToken, session.getApiToken());
                    params.put(AppConfig.formatParam, AppConfig.keyJson);
                    showProgress();
                    // The reply arrives in onResult, with the bill left in
                    // AppDataHolder.billRecords.
                    BillListRequester.getInstance(context).sendRequest(this, AppConfig.viewBillUrl, params);
                }
            } else if (view.getId() == R.id.plans) {
                loadPlans();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClick");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final boolean validateNumber() {
        // Checked first, so operatorParams is never asked to index an empty list.
        if (operators.isEmpty()) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.select_operator));
            return false;
        }
        if (numberInput.getText().toString().trim().isEmpty()) {
            numberInput.setError(getString(R.string.err_msg_number));
            numberInput.requestFocus();
            return false;
        }
        return true;
    }

    public final boolean validateAmount() {
        // Only emptiness is checked here; the amount's format is left to the server.
        if (amountInput.getText().toString().trim().isEmpty()) {
            amountInput.setError(getString(R.string.err_msg_amount));
            amountInput.requestFocus();
            return false;
        }
        return true;
    }

    /** The chosen operator's code and the number, as every request of this screen sends them. */
    public Map<String, String> operatorParams() {
        Map<String, String> params = new HashMap<>();
        // The spinner position indexes operators directly, which works because showOperators built
        // the rows in the same order.
        params.put(AppConfig.opParam, operators.get(operatorSpinner.getSelectedItemPosition()).optString("code"));
        params.put(AppConfig.mobileParam, numberInput.getText().toString().trim());
        return params;
    }

    public final void sendRecharge() {
        Map<String, String> params = operatorParams();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.usernameParam, session.getUserName());
        params.put(AppConfig.amountParam, amountInput.getText().toString().trim());
        // Stays "" for a plain recharge with no fetched bill or chosen plan.
        params.put(AppConfig.field1Param, field1);
        // A fresh request id from the millisecond clock on each payment attempt.
        params.put(AppConfig.reqIdParam, String.valueOf(System.currentTimeMillis()));
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        showProgress();
        // RechargeManager answers through onRechargeResult, which dismisses the progress dialog.
        RechargeManager.getInstance(context).serverRequest(this, AppConfig.rechargeUrl, params);
    }

    @Override
    public void onRechargeResult(String tag, String message, PaymentInfo info) {
        dismissProgress();
        if (tag.equals("RECHARGE") && info != null) {
            // The balance is replaced only when the reply carries one, and this happens before the
            // outcome dialog whatever the status.
            if (info.getBalance() != null && !info.getBalance().isEmpty()) {
                session.setBalance(info.getBalance());
                balanceText.setText(AppConfig.rupeePrefix + session.getBalance());
            }
            // SUCCESS and PENDING both count as accepted and clear the form; any other status
            // keeps the filled form so the user can try again.
            if (info.getStatus().equals("SUCCESS") || info.getStatus().equals("PENDING")) {
                alert(SweetAlertDialog.SUCCESS_TYPE, info.getStatus(), info.getMessage());
                clearBill();
            } else {
                alert(SweetAlertDialog.ERROR_TYPE, info.getStatus(), info.getMessage());
            }
        } else if (tag.equals("ERROR")) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), message);
        } else {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server));
        }
    }

    /** Empties what a bill fetch or a plan choice filled in: amount (editable again), bill details, field1. */
    private void clearBill() {
        amountInput.setText("");
        // Re-enabled because a bill without part payment, or a chosen plan, may have locked the
        // field.
        amountInput.setEnabled(true);
        detailText.setVisibility(View.GONE);
        field1 = "";
    }

    /** The bill fetch result from BillListRequester. */
    @Override
    public void onResult(String tag, String value) {
        dismissProgress();
        // Only the first record is used, whatever its result.
        List<BillRecord> bills = AppDataHolder.billRecords;
        if (tag.equals("BILL") && bills != null && !bills.isEmpty()) {
            BillRecord bill = bills.get(0);
            // "true" means a bill was found; otherwise the first record's status message says why,
            // e.g. an unknown account.
            if (value.equals("true")) {
                // The bill number travels as field1 when the bill is paid.
                field1 = bill.getBillNumber();
                detailText.setText(getString(R.string.bill_details, bill.getCustomerName(), bill.getBillNumber(), bill.getBillDate(),
                        bill.getBillPeriod(), bill.getDueDate(), AppConfig.rupeePrefix + bill.getBillAmount()));
                detailText.setVisibility(View.VISIBLE);
                amountInput.setText(bill.getBillAmount());
                // A bill that takes no part payment is paid in full.
                amountInput.setEnabled("true".equals(bill.getAcceptPartPay()));
            } else {
                // No bill: what an earlier fetch filled in is not paid with this number.
                clearBill();
                // Shown after clearBill, so the warning appears over an emptied form.
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), bill.getStatusMessage());
            }
        } else if (tag.equals("ERROR")) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), value);
        } else {
            // Reached when there are no records or the tag is unexpected.
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server));
        }
    }

    /** Lists the plans of the chosen operator; the one picked goes to the plan listener. */
    public final void loadPlans() {
        // Returns without a message; showOperators has already warned about an empty list.
        if (operators.isEmpty()) return;
        // Sends the chosen operator's code and whatever number is typed, since no validation runs
        // before a plan lookup.
        Map<String, String> params = operatorParams();
        post(AppConfig.dthPlansUrl, params, response -> {
            try {
                JSONArray array = new JSONArray(response);
                // Replaced on each load, so the dialog's index always matches the items listed
                // from this reply.
                AppDataHolder.dthConnItems = new ArrayList<>();
                List<String> labels = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject plan = array.getJSONObject(i);
                    AppDataHolder.dthConnItems.add(new DthConnItem(plan.getString("id"), plan.getString("name"),
                            plan.getString("amount"), plan.getString("validity")));
                    // For example, name "Basic", validity "30 days" and amount "199" give "Basic
                    // (30 days)  " followed by rupeePrefix and "199".
                    labels.add(plan.getString("name") + " (" + plan.getString("validity") + ")  " + AppConfig.rupeePrefix + plan.getString("amount"));
                }
                new AlertDialog.Builder(context).setTitle(R.string.choose_plan)
                        .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                            // which is the tapped row, and it indexes dthConnItems because labels
                            // and items were added in the same order.
                            DthConnItem plan = AppDataHolder.dthConnItems.get(which);
                            AppConfig.planListenerA.onPlanSelected(plan.id, plan.name, plan.amount);
                        }).show();
            } catch (Exception e) {
                // A single plan missing id, name, amount or validity discards the whole list.
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server));
            }
        });
    }

    @Override
    public void onPlanSelected(String planId, String name, String amount) {
        // The plan id becomes field1, and the amount is locked to the plan's price until clearBill
        // runs.
        field1 = planId;
        detailText.setText(name);
        detailText.setVisibility(View.VISIBLE);
        amountInput.setText(amount);
        amountInput.setEnabled(false);
    }

    /** Posts the form with the session's token and hands a reply body on; a failure shows the server message. */
    public final void post(String url, Map<String, String> params, Response.Listener<String> listener) {
        // Offline, the listener is never called and no progress dialog is shown.
        if (!Checks.NetworkChecker.isConnected(context)) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        // The token and format are written into the caller's map, so operatorParams maps passed in
        // come back with them added.
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        // Failures show only the generic server warning; the listener receives only reply bodies.
        NetworkSingleton.getInstance(context).getRequestQueue().add(new ApiRequest(url, params, listener,
                error -> alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server))));
    }

    public final void alert(int type, String title, String message) {
        // Replies that arrive after the screen has started closing show no dialog.
        if (isFinishing()) return;
        SweetAlertDialog dialog = new SweetAlertDialog(context, type);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.show();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** Once a mobile number is complete, selects the operator the backend knows it by. */
    public class NumberWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only when the text is exactly ten characters and operators are loaded; typing
            // an eleventh character does nothing, and deleting back to ten asks again.
            if (s.length() != 10 || operators.isEmpty()) return;
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.mobileParam, s.toString());
            params.put(AppConfig.providerTypeParam, operatorType);
            // The reply's opcode is compared with each operator's code.
            post(AppConfig.getOperatorUrl, params, response -> {
                try {
                    JSONObject reply = new JSONObject(response);
                    for (int i = 0; i < operators.size(); i++) {
                        // The loop does not stop at a match, so if several operators share a code
                        // the last one is selected; no match leaves the selection as it was.
                        if (operators.get(i).optString("code").equals(reply.optString("opcode"))) operatorSpinner.setSelection(i);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is recorded, and the user sees nothing.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }
}
