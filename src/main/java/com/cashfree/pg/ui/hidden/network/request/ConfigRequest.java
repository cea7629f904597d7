/*
 * Sends the order-config request for a session. sendRequest registers the connectivity check and
 * the listener, builds the URL from the session's environment and token, and passes it to
 * BaseNetworkRequest.execute with a null second argument and the default headers. Replies reach
 * the listener passed in.
 */
package com.cashfree.pg.ui.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.BaseNetworkRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkConnection;
import com.cashfree.pg.network.NetworkResponseListener;

import java.util.concurrent.ExecutorService;

public class ConfigRequest extends BaseNetworkRequest {
    public ConfigRequest(ExecutorService executor) {
        // getDescription returns the identifier "ConfigRequest" given here; each instance gets its
        // own NetworkConnection but uses the executor passed in.
        super("ConfigRequest", ContentType.APPLICATION_JSON, new NetworkConnection(), executor);
    }

    public void sendRequest(final CFSession cfSession, final INetworkDetails networkDetails, final NetworkResponseListener responseListener) {
        // A method reference, so connectivity is checked each time the base class calls it, not
        // once here.
        setNetworkChecks(networkDetails::isNetworkConnected);
        setResponseListener(responseListener);
        super.execute(buildConfigUrl(cfSession.getCFEnvironment(), cfSession.getToken()), null, networkDetails
                .getDefaultHeaders());
    }

    /**
     * The token goes into the path: token "abc" gives ".../pg/orders/abc/config". Any environment
     * other than SANDBOX uses the production host. The system property melbevio.server replaces either
     * host (the stand-in backend in tests).
     */
    public String buildConfigUrl(final CFSession.Environment env, final String token) {
        // Only SANDBOX selects the sandbox host; the path is built the same way in both branches.
        if (env == CFSession.Environment.SANDBOX) {
            return System.getProperty("melbevio.server", "https://sandbox.cashfree.com") + "/pg/" + String.format("orders/%s/config", token);
        }
        return System.getProperty("melbevio.server", "https://api.cashfree.com") + "/pg/" + String.format("orders/%s/config", token);
    }

    @Override
    public String getDescription() {
        return this.getIdentifier();
    }
}
