/*
 * Lets a signed-in user pay a wallet load amount through PayU Checkout Pro and then refreshes
 * their account. onCreate reads the amount and customer details from the launching intent and the
 * merchant key and salt from SessionManager. The pay button requests an order id from the server;
 * the reply reaches onStatus, whose ORDERID branch stores the id in txn and calls initUiSdk to
 * build PayUPaymentParams and open checkout. Checkout callbacks sign hash requests with the
 * merchant salt and, on success or failure, call userLogin. The activity is the RequestListener
 * for both requests, so onStatus handles both replies, and every branch except ORDERID tells the
 * two balance listeners to update.
 */
package com.melbevio.payu

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melbevio.R
import com.melbevio.appsession.SessionManager
import com.melbevio.config.AppConfig
import com.melbevio.config.Checks
import com.melbevio.listener.BalUpdateListener
import com.melbevio.listener.RequestListener
import com.melbevio.requestmanager.WalletRequestManager
import com.melbevio.usingupi.OrderIdRequest
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * DEPRECATION covers ProgressDialog, which the Android framework marks as deprecated.
 */
@Suppress("PrivatePropertyName", "DEPRECATION")
class PayuMActivity : AppCompatActivity(), RequestListener {
    companion object {
        const val TAG = "PayuMActivity"
    }

    /**
     * Set to this activity in onCreate and passed to both request managers, so their replies
     * arrive in onStatus.
     */
    private var requestListener: RequestListener? = null
    /**
     * Both balance listeners are copied from AppConfig at creation. Either may be null, and the ?.
     * calls in onStatus then skip it.
     */
    private var balUpdateListener: BalUpdateListener? = null
    private var balUpdateListener2: BalUpdateListener? = null


    private lateinit var context: Context

    lateinit var progressDialog: ProgressDialog

    /**
     * These defaults stay in use until onCreate overwrites them from intent extras. txn keeps "0"
     * until an order id reply arrives.
     */
    var amount = "0"
    var customerName = "Abc"
    var mobile = "1234567890"
    var email = "demo@abc.com"
    var productName = "Load Wallet"
    var surl = ""
    var furl = ""
    var txn = "0"

    /**
     * Stay "0" only until onCreate reads them from the session. The salt is appended to in
     * generateHash and is used directly in preparePayUBizParams.
     */
    private var merchantKey = "0"
    private var merchantSalt = "0"

    var paymentParams: PayUPaymentParams? = null


    /**
     * elapsedRealtime of the last accepted checkout start. Starting at 0 lets the first call
     * through, since the clock has almost always run past one second by then.
     */
    private var lastClickTime: Long = 0

    lateinit var amtView: TextView

    lateinit var nameView: TextView

    lateinit var usernameView: TextView

    lateinit var toolbar: Toolbar

    lateinit var coordinatorLayout: CoordinatorLayout


    /**
     * Created in onCreate. Every later use dereferences it with !!, so those methods must not run
     * before onCreate.
     */
    var session: SessionManager? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_payu)

        context = this@PayuMActivity
        requestListener = this@PayuMActivity
        balUpdateListener = AppConfig.balUpdateListener
        balUpdateListener2 = AppConfig.balUpdateListener2

        session = SessionManager(applicationContext)

        // These calls sit outside the try below, so a session without a PayU key or salt makes
        // onCreate throw.
        merchantKey = session!!.getPayuKey()!!
        merchantSalt = session!!.getPayuSalt()!!

        // Not cancelable, so the user cannot dismiss it while an order id request is pending;
        // onStatus hides it.
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)

        coordinatorLayout = findViewById(R.id.coordinator)

        toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.load)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        nameView = findViewById(R.id.name)
        nameView.text = session!!.getFirstName() + " " + session!!.getLastName()

        usernameView = findViewById(R.id.user_name)
        usernameView.text = session!!.getUsername()

        amtView = findViewById(R.id.amt)

        val payNowButton = findViewById<Button>(R.id.pay_now_button)


        // All five casts run before any field is assigned. A missing or non-String extra therefore
        // throws before assignment, the catch only prints it, and every field keeps its default.
        try {
            val extras = intent.extras
            if (extras != null) {
                val amount = extras[AppConfig.transferAmountKey] as String
                val name = extras[AppConfig.keyName] as String
                val mobileNo = extras[AppConfig.keyMobile] as String
                val emailId = extras[AppConfig.keyEmail] as String
                val order_id = extras[AppConfig.keyUid] as String

                this@PayuMActivity.amount = amount
                this@PayuMActivity.customerName = name
                this@PayuMActivity.mobile = mobileNo
                this@PayuMActivity.email = emailId
                // The callback URLs are set only when extras exist; without extras surl and furl
                // stay empty.
                this@PayuMActivity.surl = AppConfig.payUSuccessCallbackUrl
                this@PayuMActivity.furl = AppConfig.payUFailCallbackUrl

                amtView.text = AppConfig.rupeePrefix + amount

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each tap sends a new order id request tagged "main" for the amount read from the intent.
        payNowButton.setOnClickListener {
            checkOrderId("main", getAmt())
        }


    }

    override fun onStatus(status: String, message: String) {
        try {

            // Hidden first so the progress dialog closes whatever the outcome, including when
            // parsing below throws.
            hideDialog()

            when (status) {

                "SUCCESS" -> {

                    // The success, error, failed and fallback branches all make this same pair of
                    // calls; only the toast differs.
                    balUpdateListener?.onBalanceUpdate(session, null, "1", "2")
                    balUpdateListener2?.onBalanceUpdate(session, null, "1", "2")

                }
                "ORDERID" -> {

                    // Treats the literal texts "null", "" and "[]" as an empty reply and shows a
                    // generic retry toast.
                    if (message == "null" || message == "" || message == "[]") {

                        Toast.makeText(
                            this@PayuMActivity,
                            R.string.something_try,
                            Toast.LENGTH_LONG
                        ).show()

                    } else {
                        // A reply that is not a JSON object throws JSONException here, and the
                        // catch below logs it to Crashlytics. Example:
                        // {"orderid":"ORD1","statuscode":"SUCCESS"} sets txn to "ORD1" and opens
                        // checkout.
                        val mainObj = JSONObject(message)

                        val orderId = if (mainObj.has("orderid")) mainObj.getString("orderid") else ""
                        // txn is overwritten before statuscode is checked, so a non-SUCCESS reply
                        // still replaces it, with "" if orderid is absent.
                        this@PayuMActivity.txn = orderId
                        val statuscode = if (mainObj.has("statuscode")) mainObj.getString("statuscode") else ""
                        val msg = if (mainObj.has("status")) mainObj.getString("status") else ""

                        // Only a statuscode of exactly "SUCCESS" opens checkout. Any other value,
                        // including a missing one, shows the server's status text, which may be
                        // empty.
                        if (statuscode == "SUCCESS") {

                            initUiSdk()

                        } else {
                            Toast.makeText(
                                this@PayuMActivity,
                                msg,
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    }

                }
                "ERROR" -> {
                    Toast.makeText(
                        this@PayuMActivity,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                    balUpdateListener?.onBalanceUpdate(session, null, "1", "2")
                    balUpdateListener2?.onBalanceUpdate(session, null, "1", "2")
                }
                "FAILED" -> {
                    Toast.makeText(
                        this@PayuMActivity,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                    balUpdateListener?.onBalanceUpdate(session, null, "1", "2")
                    balUpdateListener2?.onBalanceUpdate(session, null, "1", "2")
                }
                else -> {
                    Toast.makeText(
                        this@PayuMActivity,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                    balUpdateListener?.onBalanceUpdate(session, null, "1", "2")
                    balUpdateListener2?.onBalanceUpdate(session, null, "1", "2")
                }
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Sends the user id, type tag, amount, app key and API token to generatePayUOrderUrl. The
     * reply is delivered to onStatus through requestListener, and checkout starts only from its
     * ORDERID branch.
     */
    private fun checkOrderId(tag: String, amt: String) {
        try {
            if (Checks.NetworkChecker.isNetworkAvailable(context)) {

                progressDialog.setMessage(resources.getString(R.string.please_wait))
                // Shown here and hidden at the start of onStatus.
                showDialog()

                val map = HashMap<String, String>()

                map[AppConfig.keyUid] = session!!.getUserId()!!
                map[AppConfig.typeParam] = tag
                map[AppConfig.transferAmountKey] = amt
                map[AppConfig.APP_KEY] = AppConfig.APP_KEY_VALUE
                map[AppConfig.keyApiToken] = session!!.getApiToken()!!

                OrderIdRequest.getInstance(context).serverRequest(requestListener, AppConfig.generatePayUOrderUrl, map)

            } else {
                // With no network, nothing is sent and the progress dialog is never shown.
                val dialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                dialog.setTitleText(getString(R.string.oops))
                dialog.setContentText(getString(R.string.network_conn))
                dialog.show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }


    fun getAmt(): String {
        return amount
    }


    /**
     * Lists the modes to place first in the checkout screen, in this order.
     */
    private fun getCheckoutOrderList(): ArrayList<PaymentMode> {
        val paymentModes = ArrayList<PaymentMode>()
        paymentModes.add(PaymentMode(PaymentType.UPI, "Google Pay"))
        paymentModes.add(PaymentMode(PaymentType.WALLET, "PhonePe"))
        paymentModes.add(PaymentMode(PaymentType.WALLET, "PAYTM"))
        return paymentModes
    }

    /**
     * Both exit confirmations are off, so backing out of the checkout or payment screen closes it
     * without a prompt. The waiting time and merchant response timeout are passed to PayU
     * unchanged.
     */
    private fun getCheckoutProConfig(): PayUCheckoutProConfig {
        val checkoutProConfig = PayUCheckoutProConfig()
        checkoutProConfig.setPaymentModesOrder(getCheckoutOrderList())
        checkoutProConfig.setShowCbToolbar(true)
        checkoutProConfig.setAutoSelectOtp(true)
        checkoutProConfig.setAutoApprove(true)
        checkoutProConfig.setSurePayCount(0)
        checkoutProConfig.showExitConfirmationOnPaymentScreen = false
        checkoutProConfig.showExitConfirmationOnCheckoutScreen = false
        checkoutProConfig.merchantName = getString(R.string.app_name)
        checkoutProConfig.merchantLogo=R.mipmap.ic_launcher
        checkoutProConfig.setWaitingTime(45000)
        checkoutProConfig.setMerchantResponseTimeout(15000)
        return checkoutProConfig
    }


    /**
     * The isShowing checks here and in showDialog make repeated calls do nothing extra.
     */
    fun hideDialog() {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
    }

    /**
     * Exceptions from PayUCheckoutPro.open are only printed. Success and failure call userLogin to
     * refresh account data. All four outcome callbacks show a dialog whose confirm button finishes
     * the activity, plus a snackbar.
     */
    private fun startPayment(payUPaymentParams: PayUPaymentParams) {
        try {

            PayUCheckoutPro.open(this@PayuMActivity,
                payUPaymentParams,
                getCheckoutProConfig(),
                object : PayUCheckoutProListener {
                    override fun onPaymentSuccess(response: Any) {

                        // Called before the dialog appears, so the refresh request starts while
                        // the user is still reading the result.
                        userLogin()

                        val dialog = SweetAlertDialog(this@PayuMActivity.context, SweetAlertDialog.SUCCESS_TYPE)
                        dialog.setTitleText(this@PayuMActivity.resources.getString(R.string.success))
                        dialog.setContentText("Payment Success")
                        dialog.setConfirmText(this@PayuMActivity.context.resources.getString(R.string.ok))
                        dialog.setConfirmClickListener { dismissAndFinish(this@PayuMActivity, it) }
                        dialog.show()

                        showMessage(this@PayuMActivity,this@PayuMActivity.resources.getString(R.string.success))

                    }

                    override fun onPaymentFailure(response: Any?) {

                        userLogin()

                        val dialog = SweetAlertDialog(this@PayuMActivity.context, SweetAlertDialog.ERROR_TYPE)
                        dialog.setTitleText(this@PayuMActivity.resources.getString(R.string.failed))
                        dialog.setContentText("Payment Failed")
                        dialog.setConfirmText(this@PayuMActivity.context.resources.getString(R.string.ok))
                        dialog.setConfirmClickListener { dismissAndFinish(this@PayuMActivity, it) }
                        dialog.show()

                        showMessage(this@PayuMActivity,this@PayuMActivity.resources.getString(R.string.failed))

                    }

                    // A cancel does not call userLogin, so the balance listeners are not notified
                    // on this path.
                    override fun onPaymentCancel(isTxnInitiated: Boolean) {

                        val dialog = SweetAlertDialog(this@PayuMActivity.context, SweetAlertDialog.WARNING_TYPE)
                        dialog.setTitleText(this@PayuMActivity.resources.getString(R.string.oops))
                        dialog.setContentText(this@PayuMActivity.resources.getString(R.string.transaction_cancelled_by_user))
                        dialog.setConfirmText(this@PayuMActivity.context.resources.getString(R.string.ok))
                        dialog.setConfirmClickListener { dismissAndFinish(this@PayuMActivity, it) }
                        dialog.show()

                        showMessage(this@PayuMActivity,this@PayuMActivity.resources.getString(R.string.transaction_cancelled_by_user))

                    }

                    override fun onError(errorResponse: ErrorResponse) {

                        val dialog = SweetAlertDialog(this@PayuMActivity.context, SweetAlertDialog.WARNING_TYPE)
                        dialog.setTitleText(this@PayuMActivity.resources.getString(R.string.oops))
                        dialog.setContentText("" + errorResponse.errorMessage)
                        dialog.setConfirmText(this@PayuMActivity.context.resources.getString(R.string.ok))
                        dialog.setConfirmClickListener { dismissAndFinish(this@PayuMActivity, it) }
                        dialog.show()

                        // The snackbar falls back to a generic resource string when PayU gives a
                        // null or empty message.
                        val msg = if (!errorResponse.errorMessage.isNullOrEmpty()) {
                            errorResponse.errorMessage!!
                        } else {
                            this@PayuMActivity.resources.getString(R.string.some_error_occurred)
                        }

                        showMessage(this@PayuMActivity,msg)

                    }

                    override fun setWebViewProperties(webView: WebView, bank: Any?) {
                        // No custom WebView properties are set.
                    }

                    // PayU passes the string to sign as hashString and the hash name as hashName.
                    // If either key is absent, the method returns without calling the listener.
                    override fun generateHash(
                        map: HashMap<String, String?>,
                        payUHashGenerationListener: PayUHashGenerationListener
                    ) {
                        if (map.containsKey("hashString")
                            && map.containsKey("hashName")
                        ) {

                            val hashData: String = map["hashString"] as String
                            val hashName: String = map["hashName"] as String

                            // When PayU sends postSalt, it is appended to the merchant salt. For
                            // example, salt "S" and postSalt "P" give "SP".
                            var postSalt = merchantSalt

                            if (map.containsKey("postSalt"))
                                postSalt += map["postSalt"]

                            // lookup_api_hash uses the three-argument helper, which also takes the
                            // merchant key. Every other hash name uses the two-argument form.
                            val hash = if (hashName.equals("lookup_api_hash", ignoreCase = true)) {
                                PayuHashHelper.calculateHash(
                                    hashData,
                                    postSalt,
                                    getMerchantKey(this@PayuMActivity)
                                )
                            } else {
                                PayuHashHelper.calculateHash(
                                    hashData,
                                    postSalt
                                )
                            }

                            // An empty hash is never returned, so PayU gets no onHashGenerated
                            // call for that request.
                            if (!TextUtils.isEmpty(hash)) {
                                val dataMap = HashMap<String, String>()
                                // The result is keyed by the same hashName PayU asked for.
                                dataMap[hashName] = hash
                                payUHashGenerationListener.onHashGenerated(dataMap)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Returns the key loaded from the session in onCreate.
     */
    private fun getMerchantKey(activity: PayuMActivity): String {
       return activity.merchantKey
    }

    private fun showMessage(activity: PayuMActivity,msg:String) {
        activity.showSnackBar(msg)
    }

    /**
     * context was set to this activity in onCreate, so the cast always succeeds and finish closes
     * this screen.
     */
    private fun dismissAndFinish(activity: PayuMActivity, dialog: SweetAlertDialog) {
        dialog.dismissWithAnimation()
        (activity.context as Activity).finish()
    }

    /**
     * Must run after txn holds the order id and the intent fields are read, because the builder
     * copies them as they stand. Two SDK hashes are computed up front from the merchant key and
     * salt.
     */
    fun preparePayUBizParams(): PayUPaymentParams {
        val hashData = merchantKey + "|vas_for_mobile_sdk|default|"
        // With key "K" and email "e", this gives "K|payment_related_details_for_mobile_sdk|K:e|";
        // the "K:e" part matches the user credential set below.
        val hashData2 = merchantKey + "|payment_related_details_for_mobile_sdk|" + merchantKey + ":" + email + "|"

        val hashresult = PayuHashHelper.calculateHash(hashData, merchantSalt)
        val hashresult2 = PayuHashHelper.calculateHash(hashData2, merchantSalt)
        val map = HashMap<String, String?>()
        // The five user-defined fields are filled with their own names as fixed values.
        map["udf1"] = "udf1"
        map["udf2"] = "udf2"
        map["udf3"] = "udf3"
        map["udf4"] = "udf4"
        map["udf5"] = "udf5"
        map["vas_for_mobile_sdk"] = hashresult
        map["payment_related_details_for_mobile_sdk"] = hashresult2
        // setIsProduction(true) points every payment from this screen at PayU's production
        // environment.
        return PayUPaymentParams.Builder()
            .setAmount(amount)
            .setIsProduction(true)
            .setKey(merchantKey)
            .setProductInfo(productName)
            .setPhone(mobile)
            .setTransactionId(txn)
            .setFirstName(customerName)
            .setEmail(email)
            .setSurl(surl)
            .setFurl(furl)
            .setUserCredential("$merchantKey:$email")
            .setAdditionalParams(map)
            .setPayUSIParams(null)
            .build()
    }

    fun showDialog() {
        if (!progressDialog.isShowing)
            progressDialog.show()
    }

    /**
     * Needs coordinatorLayout, so it works only after onCreate has run findViewById.
     */
    fun showSnackBar(msg: String) {
        Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Example: a start accepted at 5000 ms followed by one at 5600 ms is dropped, since 600 is
     * under 1000. lastClickTime changes only when a start is accepted.
     */
    fun initUiSdk() {
        // Ignore repeated starts within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // The params are kept in paymentParams as well as passed on, so the field holds the latest
        // request after each start.
        paymentParams = preparePayUBizParams()
        startPayment(paymentParams!!)
    }


    /**
     * Sends the stored username, password, device id, device token and app key to loginUrl. The
     * reply comes back to onStatus, whose non-ORDERID branches notify the balance listeners.
     */
    fun userLogin() {
        try {
            if (Checks.NetworkChecker.isNetworkAvailable(context)) {
                val map = HashMap<String, String>()

                // Each !! throws if the session lacks that value. The catch below then logs to
                // Crashlytics and no request is sent.
                map[AppConfig.usernameParam] = session!!.getUsername()!!
                map[AppConfig.keyPassword] = session!!.getPassword()!!
                map[AppConfig.DEVICE_ID] = session!!.getDeviceId()!!
                map[AppConfig.DEVICE_TOKEN] = session!!.getDeviceToken()!!
                map[AppConfig.APP_KEY] = AppConfig.APP_KEY_VALUE


                WalletRequestManager.getInstance(context).sendRequest(
                    requestListener,
                    session!!.getUsername(),
                    session!!.getPassword(),
                    true,
                    AppConfig.loginUrl,
                    map
                )
            } else {
                // Without a network the refresh is skipped and only this warning appears, on top
                // of the payment result dialog.
                val dialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                dialog.setTitleText(getString(R.string.oops))
                dialog.setContentText(getString(R.string.network_conn))
                dialog.show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }


}
