/*
 * Binds a list of SettlementItem, or of a subclass, to rows of row_settlement. onCreateViewHolder
 * inflates a row and Holder looks up its four text views once; onBindViewHolder then copies the
 * bank name, account number, IFSC and status into them. The list is held, not copied, so changes
 * to it show only after the adapter is notified.
 */
package com.melbevio.settlement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.R;
import com.melbevio.settlement.model.SettlementItem;

import java.util.List;

/**
 * Shows each settlement account: bank, account number, IFSC and status.
 */
public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.Holder> {
    public final Context context;
    public final List<? extends SettlementItem> items;

    public SettlementAdapter(Context context, List<? extends SettlementItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView bank, accountNumber, ifsc, status;

        public Holder(View view) {
            super(view);
            bank = view.findViewById(R.id.settlement_bank);
            accountNumber = view.findViewById(R.id.settlement_acno);
            ifsc = view.findViewById(R.id.settlement_ifsc);
            status = view.findViewById(R.id.settlement_status);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so that the row's layout params apply.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_settlement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SettlementItem item = items.get(position);
        holder.bank.setText(item.bankName);
        holder.accountNumber.setText(item.accountNumber);
        holder.ifsc.setText(item.ifsc);
        holder.status.setText(item.status);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }
}
