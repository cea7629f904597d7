/*
 * Fetches the checkout config for a payment through a ConfigRequestHandler on the given executor
 * and, unless told not to, answers a failed request with the last config held in ResponseCache.
 * fetch always turns the fallback on, while fetchWithCacheFallback lets the caller pass errors
 * straight through. Each request reads its headers from buildHeaders and its connectivity from
 * NetworkChecks through a small INetworkDetails adapter. The client field tracks the newest
 * request so cancel() can stop it, and a finished request clears that field only if no later fetch
 * has replaced it.
 */
package com.cashfree.pg.ui.hidden.repo;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.network.NetworkChecks;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.network.ConfigCallback;
import com.cashfree.pg.ui.hidden.network.ConfigRequestHandler;
import com.cashfree.pg.ui.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.ui.hidden.persistence.ResponseCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutRepository {
  /**
   * Passed to ConfigRequestHandler.create on every fetch; nothing here shuts it down.
   */
  public final ExecutorService executor;
  public final NetworkChecks networkStatus;

  /**
   * Set by each fetch and reset to null once that request reports back, unless a later fetch has
   * replaced it. A second fetch overwrites it, so cancel() only reaches the most recent request.
   */
  public volatile ConfigRequestHandler client = null;

  public CheckoutRepository(ExecutorService executor, NetworkChecks networkStatus) {
    this.executor = executor;
    this.networkStatus = networkStatus;
  }

  /**
   * Does nothing when no request is pending, because a finished request has already set client
   * back to null.
   */
  public void cancel() {
    if (client != null) {
      client.cancel();
    }
  }

  /**
   * Same as fetchWithCacheFallback with the fallback on, so callers of this method get the cached
   * config instead of an error when one is cached.
   */
  public void fetch(CFDropCheckoutPayment payment, ConfigCallback callback) {
    fetchWithCacheFallback(payment, callback, true);
  }

  public void fetchWithCacheFallback(
      CFDropCheckoutPayment payment, ConfigCallback callback, boolean cacheFallback) {
    // The local copy keeps this call's handler, so the callbacks below can tell whether a later
    // fetch has since replaced client.
    ConfigRequestHandler request = client = ConfigRequestHandler.create(payment, executor);
    // Built for each call: headers are rebuilt each time the handler asks for them, and
    // connectivity is read from networkStatus at that moment.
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

    client.fetchConfig(
        networkDetails,
        new ConfigCallback() {
          @Override
          public void onSuccess(ConfigResponse data) {
            callback.onSuccess(data);
            // Checking identity stops an old request from clearing a newer one: after fetch A then
            // fetch B, A's success leaves client pointing at B.
            if (client == request) client = null;
          }

          @Override
          public void onError(CFErrorResponse error) {
            // With the fallback off, the caller sees the network error exactly as reported.
            if (!cacheFallback) {
              callback.onError(error);
            } else {
              // Serve the last cached config when the request fails
              ConfigResponse cachedConfig = ResponseCache.getInstance().getConfigResponse();
              // A null result means nothing is cached yet, so the original error is passed on
              // instead.
              if (cachedConfig != null) {
                callback.onSuccess(cachedConfig);
              } else {
                callback.onError(error);
              }
            }
            if (client == request) client = null;
          }
        });
  }

  /**
   * Returns a new map holding the API version copied from a fixed JSON literal plus an
   * x-request-id that CFUtil derives from the session token and the environment's enum name. If
   * the literal failed to parse, only the request id would be present. A payment without a session
   * throws NullPointerException here.
   */
  public final Map<String, String> buildHeaders(CFDropCheckoutPayment payment) {
    Map<String, String> header = new HashMap<>();
    try {
      // Every key in this literal is copied into the map, so adding a key to the literal adds a
      // header.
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
