/*
 * Builds and sends the checkout's pay call. sendRequest first gives the base request a network
 * check and a response listener. It then wraps the session token and the payment method JSON into
 * one body and passes it, with the default headers, to execute. The executor given to the
 * constructor goes to the base request with the "PayRequest" identifier.
 */
package com.cashfree.pg.ui.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.BaseNetworkRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkConnection;
import com.cashfree.pg.network.NetworkResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * Submits the chosen payment method for the session's order: POST {"order_token",
 * "payment_method"}. The reply gives "payment_status" (PENDING, SUCCESS or FAILED) with "code",
 * "message" and "description", and for a UPI app a "payload" link to open.
 */
public class PayRequest extends BaseNetworkRequest {
    public PayRequest(ExecutorService executor) {
        super("PayRequest", ContentType.APPLICATION_JSON, new NetworkConnection(), executor);
    }

    public void sendRequest(final CFSession cfSession, final JSONObject paymentMethod, final INetworkDetails networkDetails,
                            final NetworkResponseListener responseListener) {
        // The check and the listener are registered before execute is called, so both are already
        // in place when the request runs.
        setNetworkChecks(networkDetails::isNetworkConnected);
        setResponseListener(responseListener);
        JSONObject body = new JSONObject();
        try {
            // paymentMethod is nested as a JSON object, not as a string, so the body reads
            // {"order_token": ..., "payment_method": {...}}.
            body.put("order_token", cfSession.getToken()).put("payment_method", paymentMethod);
        } catch (JSONException e) {
            // Plain values only: not reached.
        }
        super.execute(buildPayUrl(cfSession.getCFEnvironment()), body.toString(), networkDetails.getDefaultHeaders());
    }

    /**
     * SANDBOX uses the sandbox host, any other environment the production host; the system
     * property melbevio.server replaces either (the stand-in backend in tests).
     */
    public String buildPayUrl(final CFSession.Environment env) {
        if (env == CFSession.Environment.SANDBOX) {
            // Both branches append the same path, so when the property is set the environment no
            // longer changes the URL.
            return System.getProperty("melbevio.server", "https://sandbox.cashfree.com") + "/pg/orders/pay";
        }
        return System.getProperty("melbevio.server", "https://api.cashfree.com") + "/pg/orders/pay";
    }

    @Override
    public String getDescription() {
        return this.getIdentifier();
    }
}
