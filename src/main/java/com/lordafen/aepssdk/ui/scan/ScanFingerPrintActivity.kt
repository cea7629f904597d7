/*
 * Drives one fingerprint transaction through up to three activity results in a fixed order:
 * location settings (connectCode), RD service device info (deviceInfoCode), then capture
 * (captureRequestCode). Each step starts the next one only on success, and every failure goes
 * through cancel, which ends the activity. The intent extras carry the scanner name, the bank as
 * Gson JSON, the mode, amount, Aadhaar number and mobile, and they reach ApiService.transaction
 * together with the PID XML. Between steps, render swaps the status text and shows or hides the
 * spinner.
 */
package com.lordafen.aepssdk.ui.scan

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.SdkSessionHolder
import com.lordafen.aepssdk.data.AepsResponse
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.network.ApiClient
import com.lordafen.aepssdk.util.FingerprintConstants
import com.lordafen.aepssdk.util.GpsHelper
import com.lordafen.aepssdk.util.FingerprintConstants.IntentExtras
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the chosen scanner's RD service app for its device info, then for a fingerprint capture,
 * sends the transaction with the captured PID block and keeps the server's reply in the session.
 * Finishes RESULT_OK once a reply is kept, else RESULT_CANCELED with the reason as the cancel message.
 */
class ScanFingerPrintActivity : AppCompatActivity() {

    /**
     * Maps each scanner's display-name string resource to its RD service package. rdIntent
     * compares these strings with the deviceName extra, so a chosen device name must equal one of
     * them to get a package.
     */
    private val rdPackages = mapOf(
        R.string.aeps_scanner_mantra to "com.mantra.rdservice",
        R.string.aeps_scanner_morpho to "com.scl.rdservice",
        R.string.aeps_scanner_startek to "com.acpl.registersdk",
        R.string.aeps_scanner_precision to "com.precision.pb510.rdservice",
        R.string.aeps_scanner_secugen to "com.secugen.rdservice",
        R.string.aeps_scanner_evolute to "com.evolute.rdservice"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_scan)
        // Runs only on a fresh start. After the activity is recreated, the flow is already waiting
        // on an activity result, and starting again would send a second request to the RD service.
        if (savedInstanceState == null) {
            render(ScanState.LOADING, R.string.aeps_scan_connecting)
            // With GPS off, the settings dialog's answer comes back as connectCode.
            GpsHelper(this).checkGpsEnabled { on -> if (on) askDeviceInfo() }
        }
    }

    /**
     * The first RD call. It runs from the GPS callback when location is on, and again from the
     * connectCode result.
     */
    private fun askDeviceInfo() = ask(rdIntent(FingerprintConstants.infoAction), FingerprintConstants.deviceInfoCode)

    /** Asks the RD service app; without that app installed, the device is not ready. */
    private fun ask(rd: Intent, requestCode: Int) = try {
        // Any intent the system cannot route, such as one whose target package is not installed,
        // ends the flow as "device not ready" instead of crashing.
        startActivityForResult(rd, requestCode)
    } catch (e: ActivityNotFoundException) {
        cancel(getString(R.string.aeps_error_device_not_ready))
    }

    /** The RD service intent, aimed at the chosen scanner's app. */
    private fun rdIntent(action: String): Intent {
        val deviceName = intent.getStringExtra(IntentExtras.deviceName)
        // With no matching name the package stays unset, so the system resolves the bare action to
        // whatever app handles it, or to none.
        val rdPackage = rdPackages.entries.firstOrNull { getString(it.key) == deviceName }?.value
        return Intent(action).apply { if (rdPackage != null) setPackage(rdPackage) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Reached when the location settings dialog returns. Any answer other than RESULT_OK
            // stops the flow with the location error.
            FingerprintConstants.connectCode ->
                if (resultCode == RESULT_OK) askDeviceInfo() else cancel(getString(R.string.aeps_error_location_off))

            FingerprintConstants.deviceInfoCode -> {
                // RD_SERVICE_INFO is XML whose RDService element must carry status READY. A
                // missing extra gives null, and it cancels just like any other status.
                val status = attribute(data?.getStringExtra("RD_SERVICE_INFO"), "RDService", "status")
                if (resultCode != RESULT_OK || status != "READY") {
                    cancel(getString(R.string.aeps_error_device_not_ready))
                } else {
                    render(ScanState.LOADING, R.string.aeps_scan_place_finger)
                    // The capture goes through rdIntent as well, so it targets the same package as
                    // the info request, with PID_OPTIONS attached.
                    ask(rdIntent(FingerprintConstants.captureAction).putExtra("PID_OPTIONS", PID_OPTIONS), FingerprintConstants.captureRequestCode)
                }
            }

            FingerprintConstants.captureRequestCode -> {
                val pidData = data?.getStringExtra("PID_DATA")
                when {
                    // A capture that was backed out of, or one that returned no PID_DATA, counts
                    // as cancelled.
                    resultCode != RESULT_OK || pidData == null -> cancel(getString(R.string.aeps_error_capture_cancelled))
                    // errCode "0" means success. Any other value, or no errCode at all (attribute
                    // gives null), cancels with errInfo when the reply has it.
                    attribute(pidData, "Resp", "errCode") != "0" ->
                        cancel(attribute(pidData, "Resp", "errInfo") ?: getString(R.string.aeps_something_went_wrong))
                    else -> sendTransaction(pidData)
                }
            }
        }
    }

    private fun sendTransaction(pidData: String) {
        render(ScanState.LOADING, R.string.aeps_scan_sending)
        // selectedBank holds a Bank serialized as JSON; Gson reads it back only to get its iin.
        val bank = Gson().fromJson(intent.getStringExtra(IntentExtras.selectedBank), Bank::class.java)
        // Missing extras and a missing apiToken go out as empty strings, and the PID XML is sent
        // unchanged as piddata. All parameters are Strings, so the arguments must stay in the same
        // order as ApiService.transaction declares them.
        ApiClient.apiService.transaction(
            SdkSessionHolder.instance.session().config()?.retailerDetail?.apiToken ?: "",
            intent.getStringExtra(IntentExtras.selectedMode) ?: "",
            intent.getStringExtra(IntentExtras.enteredAmount) ?: "",
            intent.getStringExtra(IntentExtras.customerAadhar) ?: "",
            intent.getStringExtra(IntentExtras.customerMobile) ?: "",
            bank.iin,
            intent.getStringExtra(IntentExtras.deviceName) ?: "",
            pidData
        ).enqueue(object : Callback<AepsResponse> {
            // runOnUiThread keeps the view updates, setResult and finish on the main thread,
            // whatever thread the callback arrives on.
            override fun onResponse(call: Call<AepsResponse>, response: Response<AepsResponse>) = runOnUiThread {
                val reply = response.body()
                // Retrofit gives a null body for non-2xx replies, and the HTTP code goes into the
                // message, so a 500 reply shows the server error text with 500.
                if (reply == null) {
                    cancel(getString(R.string.aeps_error_server, response.code()))
                } else {
                    // The reply is stored before finish, so a caller reading the session after
                    // RESULT_OK finds it. Any statuscode, TXN or not, counts as a kept reply.
                    SdkSessionHolder.instance.session().setLastResponse(reply)
                    render(ScanState.DISMISS, R.string.aeps_scan_done)
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onFailure(call: Call<AepsResponse>, t: Throwable) = runOnUiThread {
                cancel(getString(R.string.aeps_error_network))
            }
        })
    }

    private fun cancel(message: String) {
        render(ScanState.DISMISS, R.string.aeps_scan_done)
        // setResult comes before finish so that the caller receives the cancel message.
        setResult(RESULT_CANCELED, Intent().putExtra(IntentExtras.processCancelMessage, message))
        finish()
    }

    private fun render(state: ScanState, message: Int) {
        // The views are looked up on every call; LOADING shows the spinner and any other state
        // hides it.
        findViewById<ProgressBar>(R.id.scanProgressBar).visibility =
            if (state == ScanState.LOADING) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.scanStatusTextView).setText(message)
    }

    /** The value of an attribute of the first such element in an RD service XML reply. */
    private fun attribute(xml: String?, element: String, name: String): String? =
        xml?.let { Regex("<$element\\b[^>]*\\s$name=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }

    companion object {
        /** One finger, minutiae and image (PID 2.0), production environment, ten seconds to place it. */
        const val PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" " +
                "format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\"/></PidOptions>"
    }
}
