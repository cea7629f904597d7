/*
 * A RecyclerView adapter that shows each bank's bank_name in an aeps_item_list row and reports
 * taps through BankItemListener. DeviceListAdapter reuses its ViewHolder.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Bank

/**
 * Lists banks by name; a tap passes the bank to the listener.
 */
class BankListAdapter(
    private val context: Context,
    private var banks: List<Bank>,
    private val listener: BankItemListener
) : RecyclerView.Adapter<BankListAdapter.ViewHolder>() {

    interface BankItemListener {
        fun onBankSelected(bank: Bank)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row layout must contain itemNameTextView, because both adapters bind into this view.
         */
        val name: TextView = itemView.findViewById(R.id.itemNameTextView)
    }

    fun updateBanks(banks: List<Bank>) {
        // Replaces the whole list and redraws every row, since no diff is computed.
        this.banks = banks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.aeps_item_list, parent, false))

    override fun getItemCount() = banks.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bank = banks[position]
        holder.name.text = bank.bank_name
        // The listener is set again on each bind, so a recycled row reports the bank now bound to
        // it, not the one it showed first.
        holder.itemView.setOnClickListener { listener.onBankSelected(bank) }
    }
}
