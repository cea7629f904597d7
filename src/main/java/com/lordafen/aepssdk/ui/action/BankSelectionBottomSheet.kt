/*
 * Shows a full-height bottom sheet where the user searches for and picks a bank from a list read
 * out of the bank.json asset. When the view is created, the JSON is parsed with Gson into the
 * `banks` list, which backs a RecyclerView through BankListAdapter. Each edit to the search field
 * narrows that list. Tapping a bank comes back through onBankSelected, which closes the sheet and
 * hands the bank to the BankSelectionListener given via setListener.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Bank
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

/**
 * Bottom sheet fragment that also acts as the adapter's item listener, so row taps arrive at
 * onBankSelected.
 */
class BankSelectionBottomSheet : BottomSheetDialogFragment(), BankListAdapter.BankItemListener {

    private var rootView: View? = null
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    private var listener: BankSelectionListener? = null
    private lateinit var adapter: BankListAdapter
    /**
     * Holds the full unfiltered list from loadBanks; filterBanks always searches this list, never
     * the adapter's current contents.
     */
    private lateinit var banks: List<Bank>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        // Must run before setupSearchField, because filterBanks reads the lateinit `banks` and
        // `adapter` that this call sets.
        setupRecyclerView()

        rootView!!.findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                dismiss()
            }
        })

        setupSearchField()

        // The sheet's height and peek height both use the full screen height in pixels, and the
        // state is set to expanded, so the sheet opens at full size rather than partly collapsed.
        val params = rootView!!.findViewById<LinearLayout>(R.id.bankSelectionBottomSheet).layoutParams
        params.height = getScreenHeight()
        rootView!!.findViewById<LinearLayout>(R.id.bankSelectionBottomSheet).layoutParams = params
        behavior = BottomSheetBehavior.from(rootView!!.findViewById<LinearLayout>(R.id.
            bankSelectionBottomSheet))
        behavior.setPeekHeight(getScreenHeight())
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.aeps_fragment_bank_selection_bottom_sheet, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Asks for the soft keyboard to be shown while the dialog is up, so the user can type in
        // the search field straight away.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return dialog
    }

    /**
     * Dismisses first and then notifies the listener; setListener must have been called, or the
     * `!!` throws.
     */
    override fun onBankSelected(bank: Bank) {
        dismiss()
        listener!!.onBankSelected(bank)
    }




    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. If the
     * asset cannot be opened or read, the IOException is caught and an empty list is returned, so
     * the sheet shows no banks.
     */
    fun loadBanks(): List<Bank> {
        val bankListJson: String
        try {
            val inputStream = activity!!.assets.open("bank.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            bankListJson = String(buffer, kotlin.text.Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return mutableListOf()
        }

        val type = object : TypeToken<List<Bank>>() {}.type

        return Gson().fromJson(bankListJson, type)
    }

    /**
     * Case-insensitive substring match on the full name, or else on the short name, so a bank is
     * added at most once. For example, the query "ALB" keeps a bank whose short name is "alb",
     * even if its full name does not contain it. An empty query matches every bank.
     */
    @SuppressLint("DefaultLocale")
    fun filterBanks(query: String) {
        val filteredBanks: MutableList<Bank> = mutableListOf()
        for (bank in banks) {
            if (bank.bank_name.lowercase().contains(query.lowercase()))
                filteredBanks.add(bank)
            else if (bank.bank_sort_name.lowercase().contains(query.lowercase()))
                filteredBanks.add(bank)
        }
        adapter.updateBanks(filteredBanks)
    }

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun setListener(listener: BankSelectionListener) {
        this.listener = listener
    }

    /**
     * Requires `rootView` to be set already, so it may only be called from onViewCreated or later.
     */
    fun setupRecyclerView() {
        banks = loadBanks()
        val layoutManager = LinearLayoutManager(context)
        adapter = BankListAdapter(context as Context, banks, this)
        rootView!!.findViewById<RecyclerView>(R.id.bankRecyclerView).layoutManager = layoutManager
        rootView!!.findViewById<RecyclerView>(R.id.bankRecyclerView).adapter = adapter
    }

    /**
     * Filters again on every completed edit, using the field's whole current text.
     */
    fun setupSearchField() {
        val bankNameSearchTextField = rootView!!.findViewById<TextInputLayout>(R.id.bankNameSearchTextField).editText

        bankNameSearchTextField?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Do nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // DO nothing
            }

            override fun afterTextChanged(p0: Editable?) {
                filterBanks(p0.toString())
            }
        })
    }

    interface BankSelectionListener {

        fun onBankSelected(bank: Bank)
    }

    companion object {

        /**
         * Creates new instance of this class.
         */
        fun createInstance(): BankSelectionBottomSheet{
            return BankSelectionBottomSheet()
        }
    }
}
