/*
 * Sends the recon lookup for a payment. sendRequest registers the connectivity check and the
 * listener, then appends the persisted request id to the session token to form the lookup key. It
 * builds the recon URL for the session's environment and executes it with a null second argument
 * and the default headers.
 */
package com.cashfree.pg.ui.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.network.BaseNetworkRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkConnection;
import com.cashfree.pg.network.NetworkResponseListener;

import java.util.concurrent.ExecutorService;

public class ReconRequest extends BaseNetworkRequest {
    public ReconRequest(ExecutorService executor) {
        // getDescription returns the identifier given here, "ConfigRequest".
        super("ConfigRequest", ContentType.APPLICATION_JSON, new NetworkConnection(), executor);
    }

    public void sendRequest(final CFSession cfSession, final INetworkDetails networkDetails, final NetworkResponseListener responseListener) {
        setNetworkChecks(networkDetails::isNetworkConnected);
        setResponseListener(responseListener);
        // Plain concatenation with no separator: token "tok" and request id "12" give "tok12",
        // which buildReconUrl puts into the path unchanged.
        String orderId = cfSession.getToken() + CFPersistence.getInstance().getRequestId();
        super.execute(buildReconUrl(cfSession.getCFEnvironment(), orderId), null, networkDetails
                .getDefaultHeaders());
    }

    /**
     * Non-SANDBOX environments use the production host, e.g. "abc7" gives
     * ".../pg/view/recon/abc7". The system property melbevio.server replaces either host (the
     * stand-in backend in tests).
     */
    public String buildReconUrl(final CFSession.Environment env, final String token) {
        // Only SANDBOX selects the sandbox host.
        if (env == CFSession.Environment.SANDBOX) {
            return System.getProperty("melbevio.server", "https://sandbox.cashfree.com") + "/pg/" + String.format("view/recon/%s", token);
        }
        return System.getProperty("melbevio.server", "https://api.cashfree.com") + "/pg/" + String.format("view/recon/%s", token);
    }

    @Override
    public String getDescription() {
        return this.getIdentifier();
    }
}
