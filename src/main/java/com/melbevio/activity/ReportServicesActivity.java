/*
 * Lets the user pick a report from a menu of buttons and shows it in place under the menu.
 * onCreate binds every button through item to a label and a URL. load checks the date fields and
 * the connection, clears the previous result and sends the request through one of three managers
 * chosen by URL. Each manager fills a static field in AppDataHolder and calls onResult with a tag.
 * RPD draws the balance summary text, PAYMENT and HISTORY build list rows, ELSE shows the empty
 * view, and any other tag becomes a warning.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.BalanceSummary;
import com.melbevio.model.ComplainDetail;
import com.melbevio.model.ServiceDetail;
import com.melbevio.requestmanager.BalanceReportManager;
import com.melbevio.requestmanager.HistoryListRequest;
import com.melbevio.requestmanager.TransactionHistoryRequester;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.utils.ReportDates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The report menu: today's report, account fills (my statement), fund transfer and fund received
 * statements and the transaction report, each for the main and the DMR wallet. Statements and
 * transaction reports cover the chosen dates; the result shows below the menu.
 */
public class ReportServicesActivity extends AppCompatActivity implements ResponseListener {
    public AppSession session;
    public ProgressDialog progressDialog;
    /**
     * The two date fields are shared by all reports. titleView names the report last requested,
     * summaryView is used only for an RPD reply and emptyView only for an ELSE reply.
     */
    public TextView fromDateView, toDateView, titleView, summaryView, emptyView;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_services);
        session = new AppSession(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.reportsLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fromDateView = findViewById(R.id.inputDate1);
        toDateView = findViewById(R.id.inputDate2);
        ReportDates.bind(fromDateView);
        ReportDates.bind(toDateView);
        titleView = findViewById(R.id.report_title);
        summaryView = findViewById(R.id.report_summary);
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.report_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.messageWait);
        // Today's reports take their labels from string resources and the rest from AppConfig; the
        // URL given here later picks the manager in load.
        item(R.id.todays_report, getString(R.string.todays_report), AppConfig.todaysReportUrl);
        item(R.id.todays_report_dmr, getString(R.string.todays_report_dmr), AppConfig.todaysReportDmrUrl);
        item(R.id.transaction_report, AppConfig.labelTransactionReports, AppConfig.transactionsUrl);
        item(R.id.transaction_report_dmr, AppConfig.labelDmrTransactionReports, AppConfig.transactionsDmrUrl);
        item(R.id.account_fills, AppConfig.labelAccountFills, AppConfig.myStatementNewUrl);
        item(R.id.account_fills_dmr, AppConfig.labelDmrAccountFills, AppConfig.myStatementNewDmrUrl);
        item(R.id.fund_transfer, AppConfig.labelFundTransferStatement, AppConfig.fundTransferStatementUrl);
        item(R.id.fund_transfer_dmr, AppConfig.labelDmrFundTransferStatement, AppConfig.fundTransferStatementDmrUrl);
        item(R.id.fund_received, AppConfig.labelFundReceivedStatement, AppConfig.fundReceivedStatementUrl);
        item(R.id.fund_received_dmr, AppConfig.labelDmrFundReceivedStatement, AppConfig.fundReceivedStatementDmrUrl);
    }

    /**
     * label and url are final so the click listener can capture them, so each button always loads
     * its own report.
     */
    public void item(int id, final String label, final String url) {
        Button button = findViewById(id);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(label, url);
            }
        });
    }

    public void load(String label, String url) {
        String from = fromDateView.getText().toString().trim(), to = toDateView.getText().toString().trim();
        // Dates are checked even for today's reports, which replace them below, so a bad date
        // field blocks those too.
        if (!Checks.DateValidator.isValidDate(from) || !Checks.DateValidator.isValidDate(to)) {
            alert(getString(R.string.err_date));
            return;
        }
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(getString(R.string.network_conn));
            return;
        }
        // The old title, summary, empty view and list are cleared before sending, so a failed
        // request leaves no stale result under the new title.
        titleView.setText(label);
        summaryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setAdapter(null);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        // Every report asks for the first page at the default size; no later pages are fetched
        // from this screen.
        params.put(AppConfig.keyOffset, AppConfig.defaultPageNumber);
        params.put(AppConfig.keyRows, AppConfig.defaultPageSize);
        params.put(AppConfig.keyDate1, from);
        params.put(AppConfig.keyDate2, to);
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        showProgress();
        // URLs are compared by value with the AppConfig constants. A URL matching none of the four
        // named here goes to TransactionHistoryRequester.
        if (url.equals(AppConfig.todaysReportUrl) || url.equals(AppConfig.todaysReportDmrUrl)) {
            // Both dates are overwritten with today's date, so for these reports the fields only
            // need to pass validation.
            params.put(AppConfig.keyDate1, ReportDates.today());
            params.put(AppConfig.keyDate2, ReportDates.today());
            BalanceReportManager.getInstance(getApplicationContext()).serverRequest(this, url, params);
        } else if (url.equals(AppConfig.transactionsUrl) || url.equals(AppConfig.transactionsDmrUrl)) {
            HistoryListRequest.getInstance(getApplicationContext()).sendRequest(this, url, params);
        } else {
            TransactionHistoryRequester.getInstance(getApplicationContext()).sendRequest(this, url, params);
        }
    }

    @Override
    public void onResult(String type, String message) {
        // Closes the dialog first, whatever the tag, so an unexpected tag cannot leave the screen
        // blocked.
        hideProgress();
        List<String> rows = new ArrayList<>();
        // RPD reads the summary from AppDataHolder rather than from message, and returns before
        // the list is touched, so the list stays cleared.
        if (type.equals("RPD")) {
            BalanceSummary summary = AppDataHolder.balanceSummary;
            summaryView.setText(summary.user + " ( " + summary.roleName + " )"
                    + "\nOpening Balance : " + AppConfig.rupeePrefix + summary.openingBalance
                    + "\nAdd Balance : " + AppConfig.rupeePrefix + summary.addBalance
                    + "\nBalance Transfer : " + AppConfig.rupeePrefix + summary.balTransfer
                    + "\nOld Refund : " + AppConfig.rupeePrefix + summary.addOldRefund
                    + "\nCommission : " + AppConfig.rupeePrefix + summary.commission
                    + "\nSurcharge : " + AppConfig.rupeePrefix + summary.surcharge
                    + "\nTotal Recharge : " + AppConfig.rupeePrefix + summary.totalRecharge
                    + "\nClosing Balance : " + AppConfig.rupeePrefix + summary.closingBalance
                    + "\nExpected Closing : " + AppConfig.rupeePrefix + summary.expectedClosing
                    + "\nDifference : " + AppConfig.rupeePrefix + summary.diff);
            summaryView.setVisibility(View.VISIBLE);
            return;
        } else if (type.equals("PAYMENT")) {
            // TransactionHistoryRequester keeps summary in imageUrl, credit in title, debit in
            // code, balance in description and timestamp in price.
            for (ServiceDetail d : AppDataHolder.serviceDetails) {
                // Each row has four lines: summary, credit and debit, balance, then timestamp,
                // with AppConfig.rupeePrefix before every amount.
                rows.add(d.getImageUrl() + "\nCredit : " + AppConfig.rupeePrefix + d.getTitle() + "   Debit : " + AppConfig.rupeePrefix
                        + d.getCode() + "\nBalance : " + AppConfig.rupeePrefix + d.getDescription() + "\n" + d.getPrice());
            }
        } else if (type.equals("HISTORY")) {
            for (ComplainDetail d : AppDataHolder.complainDetails) {
                // A transaction row has three lines: operator and number, then amount and status,
                // then transaction id and timestamp.
                rows.add(d.opName + " " + d.mn + "\n" + AppConfig.rupeePrefix + d.amt + "   " + d.status + "\n" + d.tranId + "   " + d.timestamp);
            }
        } else if (type.equals("ELSE")) {
            // ELSE means no records: the empty view shows, and the list stays as load cleared it.
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            // ERROR carries a message to show; any other tag gets the generic server text.
            alert(type.equals("ERROR") ? message : getString(R.string.server));
            return;
        }
        // Only PAYMENT and HISTORY reach this line.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    public void alert(String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(message);
        dialog.show();
    }

    /**
     * The isShowing checks here and in hideProgress make repeated calls do nothing extra.
     */
    public void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
