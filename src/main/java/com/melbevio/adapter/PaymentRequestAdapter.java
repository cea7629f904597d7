/*
 * Holds payment requests as JSON objects and draws them as rows, either for the caller's own
 * requests or for those sent to it. load posts an ApiRequest on the shared request queue, and both
 * its success and its error path end in show, which replaces the rows and sets the empty view's
 * text. getView picks the title field and the visible buttons from the own flag. Button clicks go
 * to the ActionListener with the row's object and the clicked button's id.
 */
package com.melbevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.config.AppConfig;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Payment request rows, loaded from a list reply (the caller's own requests, or those its downline
 * sent it). A pending row offers delete on the own list, accept and reject on the other.
 */
public class PaymentRequestAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Called for a row button; buttonId is the clicked view's id (btn_accept, btn_reject or
     * btn_delete), and the receiver decides the action from it.
     */
    public interface ActionListener {
        void onAction(JSONObject request, int buttonId);
    }

    /**
     * Fixed at construction; it selects the title field and which buttons a pending row shows.
     */
    public final boolean own;
    public final TextView emptyView;
    public final ActionListener actionListener;

    public PaymentRequestAdapter(Context context, boolean own, TextView emptyView, ActionListener actionListener) {
        super(context, R.layout.row_payment_request);
        this.own = own;
        this.emptyView = emptyView;
        this.actionListener = actionListener;
    }

    /** Replaces the rows with the server's list; a failed load empties the list and says so. */
    public void load(String url, Map<String, String> params) {
        // The request runs asynchronously, so the current rows stay visible until the reply or the
        // error reaches show.
        NetworkSingleton.getInstance(getContext()).getRequestQueue()
                .add(new ApiRequest(url, params, this::show, error -> show(null)));
    }

    /**
     * The error path passes null, which makes the JSONArray constructor throw and lands in the
     * catch with the failure text. A reply of "[]" adds nothing and sets the no-requests text. If
     * an element fails to parse, the rows added before it stay in the list.
     */
    public void show(String body) {
        clear();
        try {
            JSONArray rows = new JSONArray(body);
            for (int i = 0; i < rows.length(); i++) add(rows.getJSONObject(i));
            emptyView.setText(R.string.dealer_no_requests);
        } catch (Exception e) {
            emptyView.setText(R.string.dealer_load_failed);
        }
        // Visibility follows isEmpty, so after a partial parse failure the rows already added are
        // shown and the failure text stays hidden.
        emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.row_payment_request, parent, false);
        // On the own list the title names the approver; otherwise it names the requesting
        // username. The amount with the rupee prefix follows after three spaces.
        final JSONObject request = getItem(position);
        // An absent status reads as "", which gets the rejected color and no buttons.
        String status = request.optString("status");
        ((TextView) view.findViewById(R.id.req_title)).setText(request.optString(own ? "approver" : "username")
                + "   " + AppConfig.rupeePrefix + request.optString("amount"));
        ((TextView) view.findViewById(R.id.req_details)).setText(request.optString("paymentmode") + " | "
                + request.optString("paymentinfo") + " | " + request.optString("timestamp"));
        TextView statusView = view.findViewById(R.id.req_status);
        statusView.setText(status);
        statusView.setTextColor(getContext().getResources().getColor(status.equals("PENDING") ? R.color.dealer_pending
                : status.equals("ACCEPTED") ? R.color.dealer_accepted : R.color.dealer_rejected));
        boolean pending = status.equals("PENDING");
        // One listener for all three buttons; the clicked view's id tells the receiver which
        // action was chosen.
        View.OnClickListener click = v -> actionListener.onAction(request, v.getId());
        for (int id : new int[]{R.id.btn_accept, R.id.btn_reject, R.id.btn_delete}) {
            View button = view.findViewById(id);
            // A button shows only for a pending row whose list matches it: own shows just
            // btn_delete, and otherwise just btn_accept and btn_reject. E.g. own false and
            // btn_reject gives false == false, which is true, so the button is visible when the
            // row is pending.
            button.setVisibility(pending && own == (id == R.id.btn_delete) ? View.VISIBLE : View.GONE);
            // Set on hidden buttons too, and again on every call, so a recycled row always points
            // at its current request.
            button.setOnClickListener(click);
        }
        return view;
    }
}
