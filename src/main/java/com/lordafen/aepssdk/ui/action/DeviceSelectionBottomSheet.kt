package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

/**
 * Bottom sheet for showing a list of devices to select from.
 */
class DeviceSelectionBottomSheet : BottomSheetDialogFragment(), DeviceListAdapter.DeviceItemListener {

    private var rootView: View? = null
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    private var listener: DeviceSelectionListener? = null
    private lateinit var adapter: DeviceListAdapter

    /**
     * The layout is looked up by the ids bankSelectionBottomSheet and bankRecyclerView, so the
     * device layout must declare those ids. Unlike the bank sheet, only the peek height is set to
     * the screen height here; the layout's own height is left unchanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        setupRecyclerView()

        rootView!!.findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                dismiss()
            }
        })

        behavior = BottomSheetBehavior.from(rootView!!.findViewById<LinearLayout>(R.id.
            bankSelectionBottomSheet))
        behavior.setPeekHeight(getScreenHeight())
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.aeps_fragment_device_selection_bottom_sheet, container, false)

    /**
     * Dismisses first and then calls the listener, which must have been set through setListener,
     * or the `!!` throws.
     */
    override fun onDeviceSelected(device: Device) {
        dismiss()
        listener!!.onDeviceSelected(device)
    }

    /**
     * Reads the whole asset with one read into a buffer sized by available() and parses it as a
     * JSON array of Device. On an IOException it returns an empty list, which leaves the list
     * blank.
     */
    fun loadDevices(): List<Device> {
        val deviceListJson: String
        try {
            val inputStream = activity!!.assets.open("device.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            deviceListJson = String(buffer, kotlin.text.Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return mutableListOf()
        }

        val type = object : TypeToken<List<Device>>() {}.type

        return Gson().fromJson(deviceListJson, type)
    }

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun setListener(listener: DeviceSelectionListener) {
        this.listener = listener
    }

    /**
     * The device list is not kept in a field; it lives only inside the adapter.
     */
    fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        adapter = DeviceListAdapter(context as Context, loadDevices(), this)
        rootView!!.findViewById<RecyclerView>(R.id.bankRecyclerView).layoutManager = layoutManager
        rootView!!.findViewById<RecyclerView>(R.id.bankRecyclerView).adapter = adapter
    }

    interface DeviceSelectionListener {

        fun onDeviceSelected(device: Device)
    }

    companion object {

        /**
         * Creates new instance of this class.
         */
        fun createInstance() = DeviceSelectionBottomSheet()
    }
}
