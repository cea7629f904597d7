/*
 * Turns the outcome of one ConfigRequest into ConfigCallback calls. fetchConfig stores the
 * callback, then sends the request for the payment's session with this handler as listener, and
 * the request reports back through the listener methods. A parsed reply goes to onSuccess. Every
 * error path goes to onError with a CFErrorResponse or null. Start, finish and cancellation events
 * are ignored.
 */
package com.cashfree.pg.ui.hidden.network;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.network.NetworkResponseListener;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.network.request.ConfigRequest;
import com.cashfree.pg.ui.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.ui.hidden.persistence.ResponseCache;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

public class ConfigRequestHandler implements NetworkResponseListener {

    public final CFDropCheckoutPayment payment;
    public final ConfigRequest configRequest;
    /**
     * Read when a reply arrives, not when the request is sent, so calling fetchConfig again before
     * a reply arrives sends that earlier reply to the newer callback.
     */
    public ConfigCallback callback;

    public ConfigRequestHandler(CFDropCheckoutPayment payment, ExecutorService executor) {
        this.payment = payment;
        this.configRequest = new ConfigRequest(executor);
    }

    public static ConfigRequestHandler create(CFDropCheckoutPayment payment, ExecutorService executor) {
        return new ConfigRequestHandler(payment, executor);
    }


    /**
     * onRequestCancelled does nothing, so a cancellation reported there reaches no callback.
     */
    public void cancel() {
        configRequest.cancel();
    }

    public void fetchConfig(INetworkDetails networkDetails, ConfigCallback callback) {
        this.callback = callback;
        this.configRequest.sendRequest(payment.getCfSession(), networkDetails, this);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onErrorAfterRetry() {
        // Retries are used up and there is no body to read, so no error details are passed.
        callback.onError(null);
    }

    @Override
    public void onError(byte[] data) {
        try {
            String response = new String(data);
            AppLogger.getInstance().logError("ConfigRequestHandler", "onError : " + response);
            // The error body must be a JSON object; if it is not, the JSONObject constructor
            // throws and the catch below reports onError with null.
            callback.onError(CFUtil.getResponseFromError(new JSONObject(response)));
        } catch (Exception e) {
            AppLogger.getInstance().logError("ConfigRequestHandler", "onError : " + e.getMessage());
            callback.onError(null);
        }
    }

    @Override
    public void onNetworkNotConnected() {
        // Builds the no-internet error from CFUtil's JSON, so the callback gets a CFErrorResponse
        // just as it does for a server error.
        callback.onError(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void onResponse(byte[] responseData) {
        // The raw body is cached before parsing, so it is stored even if parsing throws. A parse
        // failure is logged and ends in onError with no details (null), so the caller hears back.
        try {
            String response = new String(responseData);
            ResponseCache.getInstance().saveResponse(response);
            ConfigResponse configResponse = ConfigResponse.parse(new JSONObject(response));
            callback.onSuccess(configResponse);
        } catch (Exception e) {
            AppLogger.getInstance().logError("ConfigRequestHandler", "onResponse : " + e.getMessage());
            callback.onError(null);
        }
    }
}
