package com.cashfree.pg.ui.hidden.network;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.NetworkResponseListener;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.network.request.ReconRequest;
import com.cashfree.pg.ui.hidden.network.response.models.ReconResponse;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * Every outcome but cancellation reaches the callback: a successful parse as onSuccess, anything
 * else as onError.
 */
public class ReconRequestHandler implements NetworkResponseListener {

    public final CFDropCheckoutPayment payment;
    public final ReconRequest reconRequest;
    public ReconCallback callback;

    public ReconRequestHandler(CFDropCheckoutPayment payment, ExecutorService executor) {
        this.payment = payment;
        this.reconRequest = new ReconRequest(executor);
    }

    public static ReconRequestHandler create(CFDropCheckoutPayment payment, ExecutorService executor) {
        return new ReconRequestHandler(payment, executor);
    }

    public void cancel() {
        reconRequest.cancel();
    }

    /**
     * The callback is stored before the request is queued, so a reply on the executor finds it
     * set. onError and onResponse check it for null.
     */
    public void fetchRecon(INetworkDetails networkDetails, ReconCallback callback) {
        this.callback = callback;
        reconRequest.sendRequest(payment.getCfSession(), networkDetails, this);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onErrorAfterRetry() {
        if (callback != null) callback.onError();
    }

    @Override
    public void onError(byte[] data) {
        if (callback != null) callback.onError();
    }

    @Override
    public void onNetworkNotConnected() {
        if (callback != null) callback.onError();
    }

    @Override
    public void onRequestCancelled() {

    }

    @Override
    public void onResponse(byte[] responseData) {
        // A txStatus that matches no TxnState constant throws out of ReconResponse and ends here.
        // Such failures are logged and reported as onError.
        try {
            String response = new String(responseData);
            ReconResponse reconResponse = ReconResponse.parse(new JSONObject(response));
            if (callback != null) callback.onSuccess(reconResponse);
        } catch (Exception e) {
            AppLogger.getInstance().logError("ReconRequestHandler", "onResponse : " + e.getMessage());
            if (callback != null) callback.onError();
        }
    }
}
