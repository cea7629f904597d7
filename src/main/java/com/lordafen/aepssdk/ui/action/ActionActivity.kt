/*
 * Runs the form for one AEPS transaction. The launching action string picks the transaction mode
 * and code, and the user picks a bank and a device from bottom sheets and enters Aadhaar, mobile
 * and amount. Proceed validates the inputs, which may open the store for the device's RD service
 * app, and then starts the fingerprint scan screen for a result. The outcome is read back from the
 * shared session's last response: a mini statement opens its own screen, and every other result or
 * cancel is shown in a message dialog.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.SdkSessionHolder
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.Device
import com.lordafen.aepssdk.data.ResponseData
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity
import com.lordafen.aepssdk.util.FingerprintConstants
import com.lordafen.aepssdk.util.PackageChecker
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

/**
 * Receives the bank and device choices back from the two bottom sheets through these listener
 * interfaces.
 */
class ActionActivity : AppCompatActivity(),
    BankSelectionBottomSheet.BankSelectionListener,
    DeviceSelectionBottomSheet.DeviceSelectionListener {

    private val actionViewModel: ActionViewModel by viewModels()

    /**
     * Both stay null until a sheet reports a choice, and validateInputs blocks proceeding while
     * either is null.
     */
    private var selectedBank: Bank? = null
    private var selectedDevice: Device? = null
    /**
     * This default stays in place when the action matches none of the menu strings or is the
     * to-bank action.
     */
    private var transactionType = "CASH_WITHDRAW"

    // 2 = withdrawal, 3 = deposit, 4 = balance enquiry, 5 = mini statement
    private var transactionMode = 1

    @SuppressLint("SetTextI18n")
    private fun applyTransactionTypeFromIntent() {
        // The extra is compared with localized string resources, so the caller must pass the exact
        // text of one of these menu strings.
        val type = intent.getStringExtra(FingerprintConstants.IntentExtras.INSTANCE.actionKey)
        when {
            type == getString(R.string.aeps_menu_withdrawal) -> {
                transactionMode = 2
                transactionType = "WAP"
            }

            type == getString(R.string.aeps_menu_deposit) -> {
                transactionMode = 3
                transactionType = "DAP"
            }

            type == getString(R.string.aeps_menu_enquiry) -> {
                transactionMode = 4
                transactionType = "BAP"
                // Balance enquiry and mini statement hide the amount field and pre-fill a fixed
                // amount, so the amount extra still carries a value.
                findViewById<TextInputLayout>(R.id.amountTextField).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.amountTextField).editText?.setText("10")
            }
            type == getString(R.string.aeps_menu_mini_statement) -> {
                transactionMode = 5
                transactionType = "SAP"
                findViewById<TextInputLayout>(R.id.amountTextField).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.amountTextField).editText?.setText("10")
            }

            // The to-bank action matches here but changes nothing, so the default mode and code
            // stay.
            type == getString(R.string.aeps_menu_to_bank) -> {
            }

            else -> {
                // ignore
            }
        }
        // The title shows the raw action text, or nothing if the extra was absent.
        findViewById<TextView>(R.id.titleTextView).text = type
    }

    private fun showSelectedBank(bank: Bank) {
        selectedBank = bank
        findViewById<TextView>(R.id.bankNameTextView).text = bank.bank_name
    }

    private fun showSelectedDevice(device: Device) {
        selectedDevice = device
        findViewById<TextView>(R.id.deviceNameTextView).text = device.device_name
    }

    private fun setupListeners() {

        findViewById<LinearLayout>(R.id.bankSelectionLinearLayout).setOnClickListener {
            showBankDialog()
        }

        findViewById<LinearLayout>(R.id.deviceSelectionLinearLayout).setOnClickListener {
            showDeviceDialog()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        // All extras are read at click time, so later edits to the fields before proceeding are
        // included.
        findViewById<Button>(R.id.proceedButton).setOnClickListener {
            if (validateInputs()) {
                val intent = Intent(this, ScanFingerPrintActivity::class.java)
                // The device goes by name and the bank as Gson JSON; the non-null assertions hold
                // because validateInputs has already rejected null selections.
                intent.putExtra(
                    FingerprintConstants.IntentExtras.INSTANCE.deviceNameKey,
                    selectedDevice!!.device_name
                )
                intent.putExtra(
                    FingerprintConstants.IntentExtras.INSTANCE.selectedBankKey,
                    Gson().toJson(selectedBank!!)
                )
                // Note the pairing: selectedModeKey carries the code string such as WAP, and
                // transactionTypeKey carries the numeric mode.
                intent.putExtra(FingerprintConstants.IntentExtras.INSTANCE.selectedModeKey, transactionType)
                intent.putExtra(
                    FingerprintConstants.IntentExtras.INSTANCE.transactionTypeKey,
                    transactionMode
                )
                intent.putExtra(
                    FingerprintConstants.IntentExtras.INSTANCE.customerMobileKey,
                    findViewById<TextInputLayout>(R.id.mobileTextField).editText?.text.toString()
                )
                intent.putExtra(
                    FingerprintConstants.IntentExtras.INSTANCE.customerAadharKey,
                    findViewById<TextInputLayout>(R.id.aadharTextField).editText?.text.toString()
                )
                intent.putExtra(
                    FingerprintConstants.IntentExtras.INSTANCE.enteredAmountKey,
                    findViewById<TextInputLayout>(R.id.amountTextField).editText?.text.toString()
                )
                // The request code lets onActivityResult tell this scan result apart from others.
                startActivityForResult(
                    intent,
                    FingerprintConstants.scanRequestCode
                )
            }
        }
    }

    override fun onBankSelected(bank: Bank) {
        showSelectedBank(bank)
    }

    private fun initSdk() {
        SdkSessionHolder.instance.session().config()
    }

    private fun showBankDialog() {
        // show bank selection dialog
        val bankDialog = BankSelectionBottomSheet.createInstance()
        bankDialog.setListener(this)
        bankDialog.show(supportFragmentManager, "select_bank")
    }

    override fun onDeviceSelected(device: Device) {
        showSelectedDevice(device)
    }

    private fun showDeviceDialog() {
        // show device selection dialog
        val deviceDialog = DeviceSelectionBottomSheet.createInstance()
        deviceDialog.setListener(this)
        deviceDialog.show(supportFragmentManager, "select_device")
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so the user sees one
     * error at a time.
     */
    private fun validateInputs(): Boolean {
        if (selectedBank == null) {
            Toast.makeText(this, R.string.aeps_error_select_bank, Toast.LENGTH_LONG).show()
            return false
        }
        // Only the length is checked, and exactly 12 characters are required; a missing edit text
        // gives null, which also fails.
        if (findViewById<TextInputLayout>(R.id.aadharTextField).editText?.text?.length != 12) {
            Toast.makeText(this, R.string.aeps_error_enter_aadhar, Toast.LENGTH_LONG).show()
            return false
        }
        // The mobile number only has to be non-empty.
        if (TextUtils.isEmpty(
                findViewById<TextInputLayout>(R.id.mobileTextField).editText?.text
            )
        ) {
            Toast.makeText(this, R.string.aeps_error_enter_number, Toast.LENGTH_LONG).show()
            return false
        }
        // The amount is required only for withdrawal (2) and deposit (3).
        if ((transactionMode == 2 || transactionMode == 3) && TextUtils.isEmpty(
                findViewById<TextInputLayout>(R.id.amountTextField).editText?.text
            )
        ) {
            Toast.makeText(this, R.string.aeps_error_enter_amount, Toast.LENGTH_LONG).show()
            return false
        }
        if (selectedDevice == null) {
            Toast.makeText(this, R.string.aeps_error_select_device, Toast.LENGTH_LONG).show()
            return false
        }

        // Passing validation also runs the RD app check, so the store may open just as the scan
        // screen is started.
        launchDeviceApp()
        return true
    }

    /**
     * Maps the selected device's display name to the package of its RD service app, matched
     * against localized scanner names; an unknown name falls through to an empty string.
     */
    private fun launchDeviceApp() {
        val intent = Intent(Intent.ACTION_VIEW)
        val devicePackageName: String = when (selectedDevice!!.device_name) {
            getString(R.string.aeps_scanner_mantra) -> {
                "com.mantra.rdservice"
            }

            getString(R.string.aeps_scanner_morpho) -> {
                "com.scl.rdservice"
            }

            getString(R.string.aeps_scanner_startek) -> {
                "com.acpl.registersdk"
            }

            getString(R.string.aeps_scanner_precision) -> {
                "com.precision.pb510.rdservice"
            }

            getString(R.string.aeps_scanner_secugen) -> {
                "com.secugen.rdservice"
            }

            getString(R.string.aeps_scanner_evolute) -> {
                "com.evolute.rdservice"
            }

            else -> {
                ""
            }
        }
        // Send the user to the store when the scanner's RD service app is missing
        if (!PackageChecker.isInstalled(this@ActionActivity, devicePackageName)) {
            // Opens the store listing through a market URI for the ACTION_VIEW intent.
            intent.data = Uri.parse("market://details?id=$devicePackageName")
            startActivity(intent)
        }
    }

    /**
     * Success and cancel are checked separately; a cancel is handled whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == FingerprintConstants.scanRequestCode) {
            // The result comes from the session rather than the intent data, and start() clears it
            // first, so a response from an earlier run is not shown again.
            val response = SdkSessionHolder.instance.session().lastResponse()
            if (response != null) {
                // A TXN status code is treated as success: the entry fields are cleared and a
                // message is built for the current mode; any other code shows the response's
                // status text.
                val responseMessage: String = if (response.statuscode == "TXN") {
                    findViewById<TextInputLayout>(R.id.amountTextField).editText?.setText(
                        ""
                    )
                    findViewById<TextInputLayout>(R.id.mobileTextField).editText?.setText(
                        ""
                    )
                    findViewById<TextInputLayout>(R.id.aadharTextField).editText?.setText(
                        ""
                    )
                    // Round-trips the untyped data through Gson to turn it into ResponseData.
                    val responseData = Gson().fromJson(
                        Gson().toJson(
                            response.data
                        ), ResponseData::class.java
                    )
                    // Mini statement (mode 5) and any other mode give an empty message, because
                    // mode 5 is shown on its own screen further below.
                    when {
                        (transactionMode == 2) -> {
                            "Cash Withdrawal\n\n" +
                                    " ₹" + responseData.amount + " " +
                                    "\n\nBank Balance ₹ " + responseData.balance +
                                    " " +
                                    "\n " +
                                    "\n\nTransaction ID : " + responseData.wallet_txn_id +
                                    " " +
                                    "\n\n Please handover " +
                                    "₹" + responseData.amount + "  in CASH to the customer"
                        }

                        (transactionMode == 3) -> {
                            "Cash Deposit\n\n" +
                                    " ₹" + responseData.amount + " " +
                                    "\n\nBank Balance ₹ " + responseData.balance +
                                    " " +
                                    "\n\nTransaction ID : " + responseData.wallet_txn_id +
                                    "\n"
                        }

                        (transactionMode == 4) -> {
                            "Bank Balance\n\n" +
                                    "₹ " + responseData.balance +
                                    " " +
                                    "\n\nTransaction ID : " + responseData.wallet_txn_id +
                                    "\n"
                        }

                        else -> {
                            ""
                        }
                    }
                } else {
                     response.status
                }
                val displayMessageDialog =
                    ResponseDisplayDialog.newInstance(responseMessage)
                // A successful mini statement passes the whole response, as JSON, to the statement
                // screen, and the dialog built above is not shown.
                if (transactionMode == 5 && response.statuscode == "TXN") {
                    DisplayMiniStatementActivity.start(
                        this@ActionActivity,
                        Gson().toJson(response)
                    )
                } else {
                    // After a normal result, OK only closes the dialog, so the form stays open for
                    // another transaction.
                    displayMessageDialog.setOkButtonListener(object :
                        ResponseDisplayDialog.OkButtonListener {
                        override fun onOkButtonClicked() {
                        }
                    })
                    displayMessageDialog.show(
                        supportFragmentManager,
                        "displayMessageDialog"
                    )

                }
            } else {
                // No stored response after an OK result ends the activity after the toast.
                Toast.makeText(
                    this@ActionActivity,
                    getString(R.string.aeps_something_went_wrong),
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
        if (resultCode == RESULT_CANCELED) {
            var cancelMessage =
                data?.getStringExtra(FingerprintConstants.IntentExtras.INSTANCE.processCancelMessageKey)
            // A blank or missing cancel message falls back to the generic error text.
            if (cancelMessage.isNullOrBlank()) {
                cancelMessage = getString(R.string.aeps_something_went_wrong)
            }
            val displayMessageDialog =
                ResponseDisplayDialog.newInstance(cancelMessage)
            displayMessageDialog.setOkButtonListener(object :
                ResponseDisplayDialog.OkButtonListener {
                // Closing the cancel dialog also finishes the activity.
                override fun onOkButtonClicked() {
                    finish()
                }
            })
            displayMessageDialog.show(
                supportFragmentManager,
                "resultCancelDialog"
            )
        }
    }

    /**
     * The layout must be set before applyTransactionTypeFromIntent, which looks up views in it;
     * the bank sheet then opens straight away so a bank is picked first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aeps_activity_action)

        // Apply transaction type from intent extras if provided
        applyTransactionTypeFromIntent()
        setupListeners()
        initSdk()
        showBankDialog()


    }

    companion object {

        /**
         * Starts the ActionActivity with the desired [action] which will determine
         * which transaction type flow to show.
         */
        fun start(context: Context, action: String) {
            // Clears the session's last response before launching, so onActivityResult only sees a
            // result from this run.
            val session = SdkSessionHolder.instance.session()
            session.setLastResponse(null)
            val intent = Intent(context, ActionActivity::class.java).apply {
                putExtra(FingerprintConstants.IntentExtras.INSTANCE.actionKey, action)
            }
            context.startActivity(intent)
        }
    }
}
