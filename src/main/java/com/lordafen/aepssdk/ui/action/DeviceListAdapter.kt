/*
 * Uses the same row layout and ViewHolder as BankListAdapter, but its device list is fixed at
 * construction and has no update method.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device

/**
 * Lists scanners by name; a tap passes the device to the listener.
 */
class DeviceListAdapter(
    private val context: Context,
    private val devices: List<Device>,
    private val listener: DeviceItemListener
) : RecyclerView.Adapter<BankListAdapter.ViewHolder>() {

    interface DeviceItemListener {
        fun onDeviceSelected(device: Device)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BankListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.aeps_item_list, parent, false))

    override fun getItemCount() = devices.size

    override fun onBindViewHolder(holder: BankListAdapter.ViewHolder, position: Int) {
        val device = devices[position]
        holder.name.text = device.device_name
        // Setting the click on each bind keeps a recycled row pointing at the device it currently
        // shows.
        holder.itemView.setOnClickListener { listener.onDeviceSelected(device) }
    }
}
