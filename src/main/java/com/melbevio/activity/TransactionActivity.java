/*
 * Searches the user's transaction history and lets them file complaints. search sends the filter
 * and date range through HistoryListRequest. onResult takes the HISTORY rows from
 * AppDataHolder.complainDetails and hands them to the inner HistoryAdapter. A row's complaint
 * button calls onItemClicked, and sendComplaint posts the reason through StatusRequestManager to
 * complaintListener rather than to this activity. That keeps complaint replies apart from the
 * search tags, and a successful complaint runs search again.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ApiListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.ComplainDetail;
import com.melbevio.requestmanager.HistoryListRequest;
import com.melbevio.requestmanager.StatusRequestManager;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.utils.ReportDates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Searches the user's transactions by number (or transaction id) and date range, and files a
 * complaint on a listed transaction that still allows one.
 */
public class TransactionActivity extends AppCompatActivity implements ResponseListener, ApiListener {
    public AppSession session;
    public ProgressDialog progressDialog;
    public EditText searchField;
    public TextView fromDateView, toDateView, emptyView;
    public RecyclerView listView;

    /** Replies to a complaint: statuscode and status from StatusRequestManager. */
    public final ResponseListener complaintListener = new ResponseListener() {
        @Override
        public void onResult(String type, String message) {
            // Closes the dialog that sendComplaint opened before any alert appears.
            hideProgress();
            if (type.equals("SUCCESS")) {
                alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), message);
                // Searches again with whatever the fields now hold, so the list picks up the
                // complaint's new state.
                search();
            } else {
                alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        session = new AppSession(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.search_transaction));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchField = findViewById(R.id.input_search);
        fromDateView = findViewById(R.id.inputDate1);
        toDateView = findViewById(R.id.inputDate2);
        ReportDates.bind(fromDateView);
        ReportDates.bind(toDateView);
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.transaction_list);
        // A RecyclerView shows nothing without a layout manager, so it is set before the first
        // adapter arrives.
        listView.setLayoutManager(new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.messageWait);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Opens on today's transactions.
        search();
    }

    public void search() {
        // Both date fields must pass before the network check and the request.
        String from = fromDateView.getText().toString().trim(), to = toDateView.getText().toString().trim();
        if (!Checks.DateValidator.isValidDate(from) || !Checks.DateValidator.isValidDate(to)) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.err_date));
            return;
        }
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.keyOffset, AppConfig.defaultPageNumber);
        params.put(AppConfig.keyRows, AppConfig.defaultPageSize);
        params.put(AppConfig.keyDate1, from);
        params.put(AppConfig.keyDate2, to);
        // Sent trimmed, and sent even when empty.
        params.put(AppConfig.keyTxnFilter, searchField.getText().toString().trim());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        showProgress();
        HistoryListRequest.getInstance(getApplicationContext()).sendRequest(this, AppConfig.transactionsUrl, params);
    }

    @Override
    public void onResult(String type, String message) {
        hideProgress();
        if (type.equals("HISTORY")) {
            // The adapter is given the shared holder list itself, not a copy.
            showList(AppDataHolder.complainDetails);
        } else if (type.equals("ELSE")) {
            // An empty list replaces the previous rows, and showList then turns on the empty view.
            showList(new ArrayList<ComplainDetail>());
        } else {
            // ERROR shows the server's message; any other tag shows the generic server text.
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), type.equals("ERROR") ? message : getString(R.string.server));
        }
    }

    /**
     * A new adapter each time replaces any earlier result, and the empty view follows whether this
     * list has rows.
     */
    public void showList(List<ComplainDetail> items) {
        listView.setAdapter(new HistoryAdapter(items));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A row's complaint button: asks for the reason, then files the complaint. */
    @Override
    public void onItemClicked(final ComplainDetail detail) {
        // Built afresh on each click, so the dialog never shows an earlier reason.
        final EditText reason = new EditText(this);
        reason.setId(R.id.input_reason);
        reason.setHint(R.string.complaint_reason);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.complaint) + " " + detail.tranId)
                .setView(reason)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendComplaint(detail, reason.getText().toString().trim());
                    }
                })
                .show();
    }

    public void sendComplaint(ComplainDetail detail, String reason) {
        // Checked after the dialog has closed, so an empty reason only gets a toast, and the user
        // must tap the row's button again.
        if (reason.isEmpty()) {
            Toast.makeText(this, R.string.err_complaint_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        // The complaint is keyed on the same transaction id shown in the dialog title.
        params.put(AppConfig.tranIdKey, detail.tranId);
        params.put(AppConfig.reasonParam, reason);
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        showProgress();
        // Replies go to complaintListener; this activity's onResult would treat SUCCESS as an
        // unknown tag and warn.
        StatusRequestManager.getInstance(getApplicationContext()).sendRequest(complaintListener, AppConfig.complaintUrl, params);
    }

    public void alert(int type, String title, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, type);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.show();
    }

    public void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Inner rather than static, so a row's button can call the activity's onItemClicked.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
        /**
         * Held by reference; binding and getItemCount both read it directly.
         */
        public final List<ComplainDetail> items;

        public HistoryAdapter(List<ComplainDetail> items) {
            this.items = items;
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView provider, number, amount, status, time, tranId;
            public final View complaint;

            /**
             * Looks up each view once per row, so binding only has to set text.
             */
            public Holder(View row) {
                super(row);
                provider = row.findViewById(R.id.list_provider);
                number = row.findViewById(R.id.list_mn);
                amount = row.findViewById(R.id.list_amt);
                status = row.findViewById(R.id.list_status);
                time = row.findViewById(R.id.list_time);
                tranId = row.findViewById(R.id.list_transid);
                complaint = row.findViewById(R.id.btn_complaint);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ComplainDetail item = items.get(position);
            // Shows the operator followed by the provider type in brackets.
            holder.provider.setText(item.opName + " ( " + item.providerType + " )");
            holder.number.setText(item.mn);
            holder.amount.setText(AppConfig.rupeePrefix + item.amt);
            holder.status.setText(item.status);
            holder.time.setText(item.timestamp);
            holder.tranId.setText(item.tranId + " ( Txn. ID )");
            // Only transactions the server still takes a complaint on offer the button.
            holder.complaint.setVisibility("true".equals(item.enableComplaint) ? View.VISIBLE : View.GONE);
            // Set on every bind because a recycled holder would otherwise keep the listener for
            // its previous item.
            holder.complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the held list, so it matches the positions onBindViewHolder reads.
            return items.size();
        }
    }
}
