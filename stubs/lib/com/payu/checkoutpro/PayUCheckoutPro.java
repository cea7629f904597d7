// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/*
 * Billing stand-in: open() shows nothing and takes no money; the checkout stays open (current) until
 * close(), the payer leaving the page. Then, as PayU does, the result of the transaction is posted
 * to the merchant's surl, and the merchant server's reply decides what the app hears:
 * statuscode SUCCESS -> onPaymentSuccess, anything else (the payment is unpaid) -> onPaymentFailure,
 * no reply -> onError. A payment is paid only when a test has marked the order paid at the
 * merchant server (the tests' stand-in backend).
 */
public final class PayUCheckoutPro {
    private PayUCheckoutPro() {
    }

    /** The checkout on screen, or null. */
    public static PayUPaymentParams current;
    private static PayUCheckoutProListener listener;

    /**
     * The activity and config are ignored, and unlike the SDK the listener's generateHash and
     * setWebViewProperties are never called, so no hash is ever asked for.
     */
    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config, PayUCheckoutProListener l) {
        current = params;
        listener = l;
    }

    /** The payer leaves the open checkout: its result is posted to surl and reported to the app. */
    public static void close() {
        final PayUPaymentParams params = current;
        final PayUCheckoutProListener l = listener;
        current = null;
        listener = null;
        if (params == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                boolean paid = false;
                try {
                    // Only these fields are posted; PayU's own post to surl also carries more,
                    // such as the status, the hash and the payment id.
                    reply = post(params.surl, "key=" + enc(params.key) + "&txnid=" + enc(params.transactionId) + "&amount=" + enc(params.amount)
                            + "&productinfo=" + enc(params.productInfo) + "&firstname=" + enc(params.firstName) + "&email=" + enc(params.email));
                    paid = reply != null && "SUCCESS".equals(new JSONObject(reply).optString("statuscode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = reply;
                final boolean success = paid;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // onPaymentCancel is never called here, while the SDK reports a payer
                        // backing out through it.
                        if (result == null) {
                            l.onError(new ErrorResponse("The merchant server did not answer"));
                        } else if (success) {
                            l.onPaymentSuccess(result);
                        } else {
                            l.onPaymentFailure(result);
                        }
                    }
                });
            }
        }, "payu-stand-in").start();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
    }
}
