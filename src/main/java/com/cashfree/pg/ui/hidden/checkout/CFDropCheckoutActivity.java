/*
 * onCreate reads the payment from the service, applies the theme colours, starts image caching and
 * analytics, and fetches the config on the activity's single-thread executor. Every network
 * callback posts to the UI thread, so paying and ended are only read and written there. showConfig
 * builds the sections, and every section callback funnels into pay. onPayReply either shows the
 * pay-later error, fails, opens a UPI app, or runs recon, which the UPI app's return also
 * triggers. verify and fail are the only ways a result is reported, and ended lets only the first
 * of them act.
 */
package com.cashfree.pg.ui.hidden.checkout;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.cf_analytics.Analytics;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.image_caching.ImageCacheManager;
import com.cashfree.pg.network.NetworkChecks;
import com.cashfree.pg.network.NetworkInfo;
import com.cashfree.pg.network.NetworkResponseListener;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.CardPaymentModeView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.ExpandablePaymentView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.NetBankingView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PayLaterView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.UpiPaymentView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.WalletPaymentView;
import com.cashfree.pg.ui.hidden.network.ConfigCallback;
import com.cashfree.pg.ui.hidden.network.ReconCallback;
import com.cashfree.pg.ui.hidden.network.request.PayRequest;
import com.cashfree.pg.ui.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.ui.hidden.network.response.models.ReconResponse;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.network.response.models.config.PaymentModeSettings;
import com.cashfree.pg.ui.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.ui.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.hidden.repo.CheckoutRepository;
import com.cashfree.pg.ui.hidden.repo.CheckoutRepositoryAsync;
import com.cashfree.pg.ui.hidden.utils.IconUrls;
import com.cashfree.pg.ui.hidden.utils.OrderStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The drop checkout screen that CFPaymentGatewayService.doPayment opens. It loads the order's
 * config from the gateway, shows a section for each payment mode that the order, the merchant's
 * settings and the caller's CFPaymentComponent all allow, submits the chosen method, asks the
 * gateway's recon for the order's status and hands the result to the checkout callback: verify when
 * the order is paid, failure otherwise (also when the user goes back).
 */
public class CFDropCheckoutActivity extends AppCompatActivity implements UpiPaymentView.UpiCallback,
        CardPaymentModeView.CardPaymentCallback, NetBankingView.NetBankingListener, WalletPaymentView.WalletCallback,
        PayLaterView.PayLaterListener {

    /**
     * Request code of the UPI app launch; onActivityResult matches it to start recon.
     */
    public static final int REQUEST_UPI_APP = 7301;
    /**
     * Daemon threads named cf-checkout, so these workers never keep the JVM from exiting.
     */
    private static final ThreadFactory DAEMONS = r -> {
        Thread t = new Thread(r, "cf-checkout");
        t.setDaemon(true);
        return t;
    };
    /**
     * Static, so every instance of the activity shares this one image-cache thread, and onDestroy
     * never shuts it down.
     */
    private static final ExecutorService IMAGE_CACHE = Executors.newSingleThreadExecutor(DAEMONS);

    /**
     * Per-activity thread handed to the config repository, the pay requests and the recon
     * repository, and shut down in onDestroy. Being single-threaded, it runs submitted tasks one
     * at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(DAEMONS);
    public CFDropCheckoutPayment payment;
    public CFSession session;
    public CFTheme theme;
    public NetworkChecks networkChecks;
    /**
     * Also builds the pay request headers in networkDetails, so it must exist before any pay call;
     * onCreate sets it before the fetch starts.
     */
    public CheckoutRepository configRepository;
    public CheckoutRepositoryAsync reconRepository;
    /**
     * Set by showConfig; null until the config arrives.
     */
    public OrderDetails order;
    public ViewGroup container;
    public View progress;
    public TextView message, merchantText, amountText;
    public UpiPaymentView upiView;
    public CardPaymentModeView cardView;
    public NetBankingView netBankingView;
    public WalletPaymentView walletView;
    public PayLaterView payLaterView;
    /** A pay call is running; further pay clicks wait for it. */
    public boolean paying;
    /** The callback has heard the result; nothing more is reported. */
    public boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_activity_checkout);
        payment = CFPaymentGatewayService.getInstance().getPayment();
        // Without a payment, ended is set so that no later path reports. The activity just closes
        // and the checkout callback hears nothing.
        if (payment == null) {
            ended = true;
            finish();
            return;
        }
        session = payment.getCfSession();
        theme = payment.getTheme();
        Context app = getApplicationContext();
        // Reads the application context on each call, so every request checks connectivity at that
        // moment rather than once.
        networkChecks = () -> NetworkInfo.isConnected(app);
        ImageCacheManager.init(app, networkChecks, IMAGE_CACHE);

        container = findViewById(R.id.ll_cf_payment_modes);
        progress = findViewById(R.id.pb_cf_loading);
        message = findViewById(R.id.tv_cf_message);
        merchantText = findViewById(R.id.tv_cf_merchant);
        amountText = findViewById(R.id.tv_cf_amount);
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, so
        // a malformed theme colour stops onCreate here.
        findViewById(R.id.ll_cf_header).setBackgroundColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
        merchantText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        amountText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        message.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
        // Placeholder header text, which showConfig replaces with the amount and order.
        amountText.setText("Order " + session.getOrderId());

        // Crash capture starts keyed by the request id; endAnalytics stops it when the result is
        // reported.
        if (Analytics.getInstance() != null) Analytics.getInstance().enableCrashReporting(CFPersistence.getInstance().getRequestId());
        track("checkout_opened", Collections.emptyMap());
        configRepository = new CheckoutRepository(executor, networkChecks);
        // Both callbacks arrive on the executor thread and move to the UI thread before touching
        // views or ended.
        configRepository.fetch(payment, new ConfigCallback() {
            @Override
            public void onError(CFErrorResponse errorResponse) {
                // A null error from the repository is replaced with a message that names the
                // order.
                runOnUiThread(() -> fail(errorResponse != null ? errorResponse : new CFErrorResponse(
                        "Could not load the payment options", "The payment gateway did not answer for order " + session.getOrderId() + ".")));
            }

            @Override
            public void onSuccess(ConfigResponse configResponse) {
                runOnUiThread(() -> showConfig(configResponse));
            }
        });
    }

    /** Shows the order and its payment sections, or ends when the order is already paid or expired. */
    public void showConfig(ConfigResponse config) {
        // A back press may already have ended the checkout before the config arrives; the late
        // reply is then ignored.
        if (ended) return;
        progress.setVisibility(View.GONE);
        order = config.getOrderDetails();
        // These three parts are dereferenced below, so a reply missing any of them ends in failure
        // instead.
        if (order == null || order.getStatus() == null || config.getPaymentConfig() == null) {
            fail(new CFErrorResponse("Unreadable order", "The payment gateway sent order details this app cannot read."));
            return;
        }
        if (config.getMerchantInfo() != null && config.getMerchantInfo().getMerchantName() != null) {
            merchantText.setText(config.getMerchantInfo().getMerchantName());
        }
        // Locale.ENGLISH fixes the decimal point. For example, currency INR, amount 499.5 and
        // order o1 give "INR 499.50 · Order o1".
        amountText.setText(String.format(Locale.ENGLISH, "%s %.2f · Order %s", order.getCurrency(), order.getAmount(), order.getOrderId()));
        // An order that is already paid goes straight to verify, and no sections are shown.
        if (order.getStatus() == OrderStatus.PAID) {
            verify();
            return;
        }
        if (order.getStatus() == OrderStatus.EXPIRED) {
            fail(new CFErrorResponse("Order expired", "Order " + order.getOrderId() + " has expired. Please start a new payment."));
            return;
        }

        PaymentModeSettings settings = config.getPaymentConfig().getPaymentModeSettings();
        // The modes offered are the intersection of three sets. For example, settings listing
        // {UPI, CARD, NB}, resolved to {UPI, CARD}, and a caller allowing {CARD, WALLET} leave
        // only {CARD}.
        Set<CFPaymentModes> modes = new HashSet<>(settings.getPaymentModes());
        modes.retainAll(settings.resolveEnabledModes());
        modes.retainAll(payment.getCfPaymentComponent().getEnabledModes());
        PaymentModes options = config.getPaymentConfig().getPaymentModes();
        // active also rewrites each option's payment group, which the sections and the bank dialog
        // later show as its name.
        List<PaymentOption> banks = active(options.getNetBankingOptions());
        List<PaymentOption> wallets = active(options.getWalletOptions());
        List<PaymentOption> payLater = active(options.getPayLaterOptions());
        // UPI needs both the mode and the gateway's UPI-active flag. Installed UPI apps are
        // queried right here, when the section is built.
        if (modes.contains(CFPaymentModes.UPI) && options.getUpiSettings().isUpiActive()) {
            upiView = new UpiPaymentView(container, order, options.getUpiSettings().isCollectEnabled(), theme, upiApps(), this);
        }
        // Card needs only its mode; the three list-based modes below also need at least one active
        // option.
        if (modes.contains(CFPaymentModes.CARD)) cardView = new CardPaymentModeView(container, order, theme, this);
        if (modes.contains(CFPaymentModes.NB) && !banks.isEmpty()) {
            netBankingView = new NetBankingView(container, banks, order, theme, this);
        }
        if (modes.contains(CFPaymentModes.WALLET) && !wallets.isEmpty()) {
            walletView = new WalletPaymentView(container, wallets, order, theme, this);
        }
        if (modes.contains(CFPaymentModes.PAY_LATER) && !payLater.isEmpty()) {
            payLaterView = new PayLaterView(container, payLater, order, theme, this);
        }

        // Collects the built sections in a fixed order (UPI, card, net banking, wallet, pay later)
        // and drops the null ones.
        List<ExpandablePaymentView> shown = new ArrayList<>();
        for (ExpandablePaymentView v : new ExpandablePaymentView[]{upiView, cardView, netBankingView, walletView, payLaterView}) {
            if (v != null) shown.add(v);
        }
        // The no-modes text is set in every case but is visible only when no section was built.
        message.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        message.setText(R.string.cf_no_modes);
        // A lone section opens by itself; with several, each stays in whatever state its view gave
        // it.
        if (shown.size() == 1) shown.get(0).expand();
        // modes is a HashSet, so the order of the logged list is not fixed.
        track("payment_modes_shown", Collections.singletonMap("modes", modes.toString()));
    }

    /** The active options, named by their display name (the sections show the payment group). */
    public static List<PaymentOption> active(List<PaymentOption> options) {
        List<PaymentOption> out = new ArrayList<>();
        for (PaymentOption o : options) {
            if (!o.isActive()) continue;
            o.setPaymentGroup(o.getDisplayName() != null ? o.getDisplayName() : "");
            out.add(o);
        }
        return out;
    }

    /** The installed apps that open upi:// payment links. */
    public ArrayList<CFUPIApp> upiApps() {
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (ResolveInfo r : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(new CFUPIApp(r.activityInfo.packageName, String.valueOf(r.loadLabel(pm)), base64Png(r.loadIcon(pm))));
        }
        return apps;
    }

    static String base64Png(Drawable icon) {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so such icons are drawn into a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds matching the bitmap make the drawable scale to fill it.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; NO_WRAP keeps the base64 text on
        // one line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ------------------------------------------------------------------ the sections' callbacks

    /** One section open at a time. */
    @Override
    public void onOptionsShown(PaymentMode paymentMode) {
        // Collapses every built section other than the one for the given mode; the UPI section is
        // identified by UPI_INTENT. Sections that were never built are skipped.
        if (upiView != null && paymentMode != PaymentMode.UPI_INTENT) upiView.collapseIfExpanded();
        if (cardView != null && paymentMode != PaymentMode.CARD) cardView.collapse();
        if (netBankingView != null && paymentMode != PaymentMode.NET_BANKING) netBankingView.collapseIfExpanded();
        if (walletView != null && paymentMode != PaymentMode.WALLET) walletView.collapseIfExpanded();
        if (payLaterView != null && paymentMode != PaymentMode.PAY_LATER) payLaterView.collapseIfExpanded();
    }

    @Override
    public void onOptionsHidden(PaymentMode paymentMode) {
    }

    @Override
    public void startPayment(PaymentRequest request) {
        // The request's id is passed on as appId, which onPayReply uses as the package of the UPI
        // intent.
        pay(request.toJSON(), request.getMode(), request.getId());
    }

    @Override
    public void showMoreApps(ArrayList<CFUPIApp> apps, OrderDetails order) {
        // The dialog lists apps in list order, so the clicked index maps back to the same app.
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) names[i] = apps.get(i).getDisplayName();
        new AlertDialog.Builder(this).setTitle(R.string.cf_choose_app).setItems(names, (d, which) -> {
            CFUPIApp app = apps.get(which);
            PaymentRequest request = new PaymentRequest(PaymentMode.UPI_INTENT);
            request.setId(app.getAppId());
            request.setIcon(app.getBase64Icon());
            request.setName(app.getDisplayName());
            // Reads the save choice from the UPI section, which must exist since its own more-apps
            // action led here.
            request.setSavePaymentMethod(upiView.saveVpa);
            startPayment(request);
        }).show();
    }

    @Override
    public void submitCard(String name, String number, String month, String year, String cvv) {
        // Card details go as mode CARD plus a nested card object. No app is opened for a card, so
        // appId is null.
        JSONObject method = new JSONObject();
        try {
            method.put("mode", PaymentMode.CARD.name()).put("card", new JSONObject().put("holder", name).put("number", number)
                    .put("expiry_month", month).put("expiry_year", year).put("cvv", cvv));
        } catch (JSONException e) {
            // Plain values only: not reached.
        }
        pay(method, PaymentMode.CARD, null);
    }

    @Override
    public void onBankSelected(PaymentRequest request) {
        startPayment(request);
    }

    @Override
    public void onShowAllBanks(List<PaymentOption> banks, OrderDetails order) {
        String[] names = new String[banks.size()];
        // These names are the payment groups, which active set to each bank's display name.
        for (int i = 0; i < names.length; i++) names[i] = banks.get(i).getPaymentGroup();
        new AlertDialog.Builder(this).setTitle(R.string.cf_choose_bank).setItems(names, (d, which) -> {
            PaymentOption bank = banks.get(which);
            PaymentRequest request = new PaymentRequest(PaymentMode.NET_BANKING);
            request.setCode(bank.getCode());
            // The bank icon URL is looked up from the bank's nick.
            request.setImageUrl(IconUrls.getUrlFromKey(bank.getNick()));
            request.setName(bank.getPaymentGroup());
            request.setSavePaymentMethod(netBankingView.saveChecked);
            startPayment(request);
        }).show();
    }

    @Override
    public void onWalletPay(PaymentRequest request) {
        startPayment(request);
    }

    @Override
    public void onPayLaterSelected(PaymentRequest request) {
        startPayment(request);
    }

    // ------------------------------------------------------------------ paying

    public INetworkDetails networkDetails() {
        // Headers are rebuilt on every call from configRepository and the current payment, and
        // connectivity uses the same live check as the other requests.
        return new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return configRepository.buildHeaders(payment);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkChecks.isNetworkConnected();
            }
        };
    }

    /** Submits the method; appId is the UPI app to open for an intent payment. */
    public void pay(JSONObject method, PaymentMode mode, String appId) {
        // A second pay click while one is running, or any click after the result, is ignored. Only
        // onPayReply clears paying; the error outcomes end the checkout through fail instead.
        if (paying || ended) return;
        paying = true;
        progress.setVisibility(View.VISIBLE);
        track("payment_initiated", Collections.singletonMap("mode", mode.name()));
        // Each pay uses a new PayRequest on the shared executor, and every outcome it reports
        // moves to the UI thread.
        new PayRequest(executor).sendRequest(session, method, networkDetails(), new NetworkResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(byte[] response) {
                // Covers 2xx replies only. The body can still carry a failed payment status, which
                // onPayReply checks.
                runOnUiThread(() -> onPayReply(json(response), mode, appId));
            }

            @Override
            public void onError(byte[] response) {
                // A non-2xx body is turned into the error response by CFUtil; a body that is not
                // JSON gives an empty object.
                runOnUiThread(() -> fail(CFUtil.getResponseFromError(json(response))));
            }

            @Override
            public void onErrorAfterRetry() {
                runOnUiThread(() -> fail(new CFErrorResponse("Payment not sent", "The payment gateway did not answer. Please try again.")));
            }

            @Override
            public void onNetworkNotConnected() {
                // Offline: the error is built from CFUtil's no-internet JSON.
                runOnUiThread(() -> fail(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON())));
            }

            @Override
            public void onRequestCancelled() {
            }
        });
    }

    /**
     * Decodes the body as UTF-8. Anything that is not a JSON object, an empty body included,
     * becomes an empty object, so later optString calls return an empty string instead of
     * throwing.
     */
    static JSONObject json(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A refused pay-later phone stays in the checkout with the section's error; any other refusal
     * ends it. Otherwise the UPI app opens when the gateway sent a link, then recon decides.
     */
    public void onPayReply(JSONObject reply, PaymentMode mode, String appId) {
        // Cleared before branching, so the user can pay again after a not-eligible error.
        paying = false;
        progress.setVisibility(View.GONE);
        // optString gives an empty string for a missing key, so only an explicit FAILED takes this
        // path.
        if ("FAILED".equals(reply.optString("payment_status"))) {
            // A pay-later not_eligible refusal shows the section's error and keeps the checkout
            // open, which needs that section to exist.
            if (mode == PaymentMode.PAY_LATER && "not_eligible".equals(reply.optString("code")) && payLaterView != null) {
                payLaterView.showNotEligibleError();
            } else {
                fail(CFUtil.getResponseFromError(reply));
            }
            return;
        }
        // The payload is the payment link; when it is missing, the empty string skips the app
        // launch.
        String link = reply.optString("payload");
        if (mode == PaymentMode.UPI_INTENT && !link.isEmpty()) {
            try {
                // setPackage targets the chosen app, and a null appId clears the package so any
                // matching handler can answer. The return leaves recon to onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(appId), REQUEST_UPI_APP);
                return;
            } catch (ActivityNotFoundException e) {
                // The app went away: recon tells what happened.
            }
        }
        // Reached for modes other than UPI intent, for a UPI reply without a link, and when the
        // app cannot be found.
        recon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recon runs whatever result code the app returns, cancel included, because the gateway's
        // status decides the outcome.
        if (requestCode == REQUEST_UPI_APP) recon();
    }

    /** Asks the gateway for the order's status: paid verifies, anything else fails. */
    public void recon() {
        progress.setVisibility(View.VISIBLE);
        // A new repository on each call replaces the reference, so onDestroy cancels only the
        // latest one.
        reconRepository = new CheckoutRepositoryAsync(executor, networkChecks);
        reconRepository.fetch(payment, new ReconCallback() {
            @Override
            public void onError() {
                runOnUiThread(() -> fail(new CFErrorResponse("Payment not confirmed",
                        "The payment gateway could not confirm the payment of order " + session.getOrderId() + ".")));
            }

            @Override
            public void onSuccess(ReconResponse reconResponse) {
                runOnUiThread(() -> {
                    // Only SUCCESS verifies. PENDING and every other state fail, each with its own
                    // message.
                    if (reconResponse.getStatus() == TxnState.SUCCESS) {
                        verify();
                    } else if (reconResponse.getStatus() == TxnState.PENDING) {
                        fail(new CFErrorResponse("Payment pending", "The payment for order " + session.getOrderId()
                                + " has not been received yet."));
                    } else {
                        fail(new CFErrorResponse("Payment failed", "The payment for order " + session.getOrderId() + " failed."));
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called: fail reports and finishes. Once ended, a back press reports nothing
        // more.
        fail(new CFErrorResponse("Payment cancelled", "The payment was cancelled before it was completed."));
    }

    @Override
    protected void onDestroy() {
        // Cancels fetches still in progress. shutdown lets tasks already queued run but rejects
        // new ones.
        if (configRepository != null) configRepository.cancel();
        if (reconRepository != null) reconRepository.cancel();
        executor.shutdown();
        super.onDestroy();
    }

    // ------------------------------------------------------------------ the result

    public void verify() {
        // ended makes verify and fail mutually exclusive, so each activity reports at most one
        // result.
        if (ended) return;
        ended = true;
        // Tracked before endAnalytics, so the upload includes this event.
        track("payment_verified", Collections.emptyMap());
        endAnalytics();
        CFPaymentGatewayService.getInstance().onVerify(session.getOrderId());
        finish();
    }

    public void fail(CFErrorResponse error) {
        if (ended) return;
        ended = true;
        // The error's message travels with the event as its only parameter.
        track("payment_failed", Collections.singletonMap("message", error.getMessage()));
        endAnalytics();
        CFPaymentGatewayService.getInstance().onFailure(error, session.getOrderId());
        finish();
    }

    public void track(String event, Map<String, String> params) {
        Analytics analytics = Analytics.getInstance();
        // Does nothing when analytics was never initialised; events are keyed by the request id
        // from CFPersistence.
        if (analytics != null) analytics.trackEvent(CFPersistence.getInstance().getRequestId(), event, params);
    }

    /** Stops crash capture and uploads what this payment recorded. */
    public void endAnalytics() {
        Analytics analytics = Analytics.getInstance();
        if (analytics == null) return;
        analytics.disableCrashReporting();
        analytics.uploadPaymentEvents();
    }
}
