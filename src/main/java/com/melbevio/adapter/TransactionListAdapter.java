/*
 * Shows a scrolling list of transaction records and loads more of them from the server as the user
 * reaches the end. The constructor keeps the given list as the displayed one and copies it into
 * originalItems, and filter() rebuilds the displayed list from that copy. Each binding of the last
 * row may call fetchTransactions(). Its response arrives in onResult() on this same object and is
 * appended to both lists. A progress dialog shows while a page loads and is hidden on every
 * result, and each row's share button sends a plain-text summary of that record through the system
 * share chooser.
 */
package com.melbevio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ApiListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.UserProfile;
import com.melbevio.requestmanager.TransactionListManager;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.utils.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder>
        implements ResponseListener {

    private static final String TAG = TransactionListAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The list the RecyclerView shows. It is the caller's own list object, not a copy, so filter()
     * and appended pages change the caller's list as well.
     */
    private List<UserProfile> items;
    private List<UserProfile> originalItems;
    private List<UserProfile> snapshotItems;
    /**
     * Set to this in the constructor, so requests made in fetchTransactions() report back to
     * onResult() below.
     */
    ResponseListener listener;

    AppSession session;

    protected ProgressDialog progressDialog;

    /**
     * Kept from the constructor so that every later page request reuses the date range and user
     * code of the first page.
     */
    String fromDate = "", toDate = "", userCode = "";

    public TransactionListAdapter(Context ctx, List<UserProfile> items, ApiListener apiListener, String fromDate, String toDate, String userCode) {
        this.context = ctx;
        this.items = items;
        this.listener = this;

        this.fromDate = fromDate;
        this.toDate = toDate;
        this.userCode = userCode;

        session = new AppSession(context);

        // One dialog is created per adapter and reused for every page load. Making it
        // non-cancelable keeps it up until onResult() hides it.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(false);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // originalItems is the source filter() rebuilds from; later pages are appended to it too.
        originalItems = new ArrayList<UserProfile>();
        originalItems.addAll(items);
        snapshotItems = new ArrayList<UserProfile>();
        snapshotItems.addAll(items);

    }

    /**
     * Turns a server timestamp into a day-month-year string with a 12-hour clock and no seconds,
     * so a time of 14:07:09 becomes 02:07 PM. Both formats use the default locale. Any parse
     * failure is logged to Crashlytics and the input comes back unchanged, so the share text
     * always carries some timestamp.
     */
    private String formatTimestamp(String originalTimestamp) {
        try {
            // Define the input timestamp format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the original timestamp
            Date date = sdf.parse(originalTimestamp);
            // Define the desired output format
            SimpleDateFormat reformat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            // Format the timestamp into the desired format
            return reformat.format(date);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Return the original timestamp if parsing fails
            return originalTimestamp;
        }
    }

    /**
     * Holds one row's views, looked up once per inflated row and reused as RecyclerView recycles
     * it. The holder also handles taps on the row's share view.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView usernameText, providerText, numberText, txnIdText, opTxnIdText, amountText, statusText, reqIdText, chargedText,
                timeText;
        ImageView iconView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            usernameText = itemView.findViewById(R.id.list_username);
            providerText = itemView.findViewById(R.id.list_provider);
            iconView = itemView.findViewById(R.id.icon);
            numberText = itemView.findViewById(R.id.list_mn);

            chargedText = itemView.findViewById(R.id.list_charged);
            opTxnIdText = itemView.findViewById(R.id.list_optrans);
            txnIdText = itemView.findViewById(R.id.list_transid);
            reqIdText = itemView.findViewById(R.id.list_reqid);
            timeText = itemView.findViewById(R.id.list_time);
            statusText = itemView.findViewById(R.id.list_status);
            amountText = itemView.findViewById(R.id.list_amt);
            TextView share = itemView.findViewById(R.id.share);

            // Only the share view gets this listener, so the id check in onClick() matches taps on
            // it.
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.share) {
                    try {
                        // getPosition() indexes items, the displayed list, so after filter() the
                        // shared record is the one on screen, not the one at that index in
                        // originalItems. Amounts get the currency prefix but are not parsed as
                        // numbers, unlike in onBindViewHolder().
                        String shareBody = "Name ( ID ) : " + items.get(getPosition()).getUsername() +
                                "\nProvider ( Type ) : "
                                + items.get(getPosition()).getProvider() + " ( " + items.get(getPosition()).getType() + " ) " +
                                "\nNumber : " + items.get(getPosition()).getNumber() +
                                "\nStatus : " + items.get(getPosition()).getStatus() +
                                "\nAmount : " + AppConfig.rupeePrefix + items.get(getPosition()).getAmount() +
                                "\nAmount Charged : " + AppConfig.rupeePrefix + items.get(getPosition()).getAmountCharged() +
                                "\nOP Txn ID : " + items.get(getPosition()).getOpTxnId() +
                                "\nTxn ID : " + items.get(getPosition()).getTxnId() +
                                "\nReq ID : " + items.get(getPosition()).getReqId() +
                                "\nTimestamp : " + formatTimestamp(items.get(getPosition()).getTimestamp()) + "\n";

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while building or starting the share shows a short
                        // centered toast here, instead of reaching the outer catch that only logs.
                        Toast toast = Toast.makeText(context,
                                context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the list_down layout; the adapter has a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {
                holder.usernameText.setText(items.get(position).getUsername());
                holder.providerText.setText(items.get(position).getProvider()
                        + " ( " + items.get(position).getType() + " ) ");
                holder.numberText.setText(items.get(position).getNumber());
                // The amount charged is parsed as a double and printed back, so "10" shows as 10.0
                // and "12.50" as 12.5. Text that does not parse throws, and the outer catch skips
                // the rest of this row, including the paging check below.
                holder.chargedText.setText(AppConfig.rupeePrefix + Double.valueOf(items.get(position).getAmountCharged()).toString());
                holder.statusText.setText(items.get(position).getStatus());

                // Each id line is set VISIBLE or GONE on every bind because holders are recycled.
                // Setting only one state would leave a previous record's visibility in place. An
                // empty id hides its line.
                if (items.get(position).getOpTxnId().length() > 0) {
                    holder.opTxnIdText.setVisibility(View.VISIBLE);
                    String opTxnId = items.get(position).getOpTxnId() + " ( OP Txn. ID )";
                    holder.opTxnIdText.setText(opTxnId);
                } else {
                    holder.opTxnIdText.setVisibility(View.GONE);
                }
                if (items.get(position).getTxnId().length() > 0) {
                    holder.txnIdText.setVisibility(View.VISIBLE);
                    String txnId = items.get(position).getTxnId() + " ( Txn. ID )";
                    holder.txnIdText.setText(txnId);
                } else {
                    holder.txnIdText.setVisibility(View.GONE);
                }
                if (items.get(position).getReqId().length() > 0) {
                    holder.reqIdText.setVisibility(View.VISIBLE);
                    String reqId = items.get(position).getReqId() + " ( Req. ID )";
                    holder.reqIdText.setText(reqId);
                } else {
                    holder.reqIdText.setVisibility(View.GONE);
                }

                // The amount goes through the same double round trip as the amount charged above.
                String amt = AppConfig.rupeePrefix + Double.valueOf(items.get(position).getAmount()).toString();
                holder.amountText.setText(amt);

                try {
                    // The icon is fetched by provider name: base URL, image path, provider and the
                    // png extension are joined with no separators added here.
                    String imageUrl = session.getBaseUrl()
                            + session.getImagePath() + items.get(position).getProvider() + AppConfig.pngExtension;
                    ImageLoaderHelper.displayImage(holder.iconView, imageUrl, null);

                    String timestamp = items.get(position).getTimestamp();
                    // Check if the timestamp is valid
                    if (!timestamp.equals("null") && !timestamp.equals("")) {
                        // Unlike formatTimestamp(), this format keeps the seconds and puts a line
                        // break between the date and the time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(timestamp);
                        // Format the date
                        SimpleDateFormat reformat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        holder.timeText.setText(reformat.format(date));
                    } else {
                        // Display the original timestamp
                        holder.timeText.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // The image load shares this try block, so a failure there also lands here and
                    // shows the raw timestamp.
                    holder.timeText.setText(items.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Handling the loading of more data
            if (position == getItemCount() - 1) {
                // The current count is the offset of the next page. With 50 rows loaded, binding
                // position 49 asks for rows from offset 50 onward.
                String offset = Integer.toString(getItemCount());
                // Paging needs the flag set and at least 50 rows, so a first result shorter than
                // that never triggers a request. onResult() clears the flag on an ELSE status,
                // which stops further loads.
                if (AppConfig.isEnabledFlag && getItemCount() >= 50) {
                    // Fetch more transactions from the current total count
                    fetchTransactions(offset, AppConfig.defaultPageSize, fromDate, toDate, userCode);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Matches the query, lowercased in the default locale, as a substring of the username, status,
     * amount charged, txn id, operator txn id, request id or number. The else-if chain adds each
     * record at most once even when several fields match, and records keep their originalItems
     * order. An empty query restores the full list. A null query throws before items is cleared,
     * so the list is left as it was.
     */
    public void filter(final String query) {

        try {
            String text = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (text.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (UserProfile wp : originalItems) {
                    // Filter condition based on multiple fields
                    if (wp.getUsername().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    } else if (wp.getAmountCharged().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    } else if (wp.getTxnId().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    } else if (wp.getOpTxnId().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    } else if (wp.getReqId().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    } else if (wp.getNumber().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks let show and hide be called any number of times without stacking
     * dialogs or dismissing one that is not up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Method to fetch transactions using TransactionListManager
    private void fetchTransactions(String offset, String perpage, String fromDate, String toDate, String userCode) {
        try {
            // When offline, no request is sent and no progress is shown; only a warning dialog
            // appears. The paging flag is left unchanged, so the next bind of the last row tries
            // again.
            if (Checks.NetworkChecker.isOnline(context)) {

                progressDialog.setMessage("Please wait loading...");

                // The window is moved to the bottom on each load so the dialog sits below the list
                // instead of over its centre.
                Window window = progressDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);

                showProgress();

                // Offset and page size come from the caller. The API token is read from the
                // session on each request.
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(AppConfig.keyApiToken, session.getApiToken());
                requestParams.put(AppConfig.keyOffset, offset);
                requestParams.put(AppConfig.keyRows, perpage);
                // The user code goes under the same key DownActivity sends it with on the first page.
                requestParams.put(AppConfig.keyDate1, fromDate);
                requestParams.put(AppConfig.keyDate2, toDate);
                requestParams.put(AppConfig.statusParam, userCode);
                requestParams.put(AppConfig.formatParam, AppConfig.keyJson);

                // The response comes back through listener, which is this adapter, so onResult()
                // hides the dialog shown above.
                TransactionListManager.getInstance(context)
                        .serverRequest(listener, AppConfig.downlineTransactionsUrl, requestParams);

            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(context.getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String result) {
        try {
            hideProgress();

            // "DOWN" appends AppDataHolder.userProfiles and re-enables paging. "ELSE" only disables
            // it. "ERROR" shows the server's text, and any other status shows a generic message.
            // Progress is hidden first in every case.
            if (status.equals("DOWN")) {
                if (AppDataHolder.userProfiles.size() >= AppConfig.zeroCount) {
                    // New rows go into both lists so that a later filter() can still find them.
                    // notifyDataSetChanged() then redraws the whole list.
                    items.addAll(AppDataHolder.userProfiles);
                    originalItems.addAll(AppDataHolder.userProfiles);
                    AppConfig.isEnabledFlag = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                AppConfig.isEnabledFlag = false;
            } else if (status.equals("ERROR")) {
                // On ERROR the server's result text is shown as the dialog body, and the paging
                // flag stays as it was.
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(result);
                alertDialog.show();
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(context.getString(R.string.server));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
