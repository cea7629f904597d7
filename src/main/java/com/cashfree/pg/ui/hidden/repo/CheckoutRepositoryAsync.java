/*
 * Fetches a ReconResponse for a payment through a ReconRequestHandler on the given executor and
 * hands success or a bare error to the caller, with no cache fallback. Headers come from
 * buildHeaders and connectivity from NetworkChecks through an INetworkDetails adapter built for
 * each call. The client field tracks the newest request so cancel() can stop it, and a finished
 * request clears it only if no later fetch has replaced it.
 */
package com.cashfree.pg.ui.hidden.repo;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.network.NetworkChecks;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.network.ReconCallback;
import com.cashfree.pg.ui.hidden.network.ReconRequestHandler;
import com.cashfree.pg.ui.hidden.network.response.models.ReconResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutRepositoryAsync {
  public final ExecutorService executor;
  public final NetworkChecks networkStatus;

  /**
   * Holds the pending request and goes back to null after either callback, unless a newer fetch
   * has replaced it. A new fetch replaces it, so cancel() only stops the newest request.
   */
  public volatile ReconRequestHandler client = null;

  public CheckoutRepositoryAsync(ExecutorService executor, NetworkChecks networkStatus) {
    this.executor = executor;
    this.networkStatus = networkStatus;
  }

  /**
   * Does nothing once the pending request has reported back, since that clears client.
   */
  public void cancel() {
    if (client != null) {
      client.cancel();
    }
  }

  public void fetch(CFDropCheckoutPayment payment, ReconCallback callback) {
    // Kept locally so the callbacks compare against this call's handler rather than whatever
    // client holds when they run.
    ReconRequestHandler request = client = ReconRequestHandler.create(payment, executor);
    // Headers are rebuilt whenever the handler asks for them, and connectivity is read live from
    // networkStatus.
    INetworkDetails networkDetails =
            new INetworkDetails() {
              @Override
              public Map<String, String> getDefaultHeaders() {
                return buildHeaders(payment);
              }

              @Override
              public boolean isNetworkConnected() {
                return networkStatus.isNetworkConnected();
              }
            };

    client.fetchRecon(
            networkDetails,
            new ReconCallback() {
              @Override
              public void onSuccess(ReconResponse data) {
                callback.onSuccess(data);
                // After fetch A then fetch B, A's reply finds client equal to B and leaves it
                // alone, so cancel() can still reach B.
                if (client == request) client = null;
              }

              @Override
              public void onError() {
                // The error carries no details, so the caller only learns that the request failed.
                callback.onError();
                if (client == request) client = null;
              }
            });
  }

  /**
   * Produces a new map with the API version from the fixed JSON literal and an x-request-id built
   * by CFUtil from the session token and environment enum name; a payment without a session throws
   * NullPointerException.
   */
  public final Map<String, String> buildHeaders(CFDropCheckoutPayment payment) {
    Map<String, String> header = new HashMap<>();
    try {
      JSONObject json = new JSONObject("{\"x-api-version\":\"2021-05-21\"}");
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        header.put(key, json.getString(key));
      }
    } catch (JSONException e) {
      // Ignore
    }
    header.put(
            "x-request-id",
            CFUtil.getRequestId(
                    payment.getCfSession().getToken(),
                    payment.getCfSession().getCFEnvironment().name()));
    return header;
  }
}
