/*
 * Fetches the reconciliation result of a subscription payment, addressed by a request id placed at
 * the end of the URL. execute sets the network checks and listener and reads the id from the
 * x-request-id entry of CFNetworkUtil.getHeaders for the session. It then sends a request with no
 * body, using the network details' default headers. Its RetryConfig is built with 1.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import unnamed.BaseNetworkRequest;
import unnamed.CommonUtil;
import unnamed.ContentType;
import unnamed.NetworkChecks;
import unnamed.NetworkResponseListener;
import unnamed.RetryConfig;

public class SubsReconNetworkRequest extends BaseNetworkRequest {
    public SubsReconNetworkRequest(ExecutorService executorService) {
        super("SubsReconNetworkRequest",
                ContentType.APPLICATION_JSON,
                new RetryConfig(1),
                executorService);
    }

    @Override
    public String getDescription() {
        return "SubsReconNetworkRequest";
    }

    public void execute(
            CFSession cfSession,
            INetworkDetails networkDetails,
            NetworkResponseListener networkResponseListener
    ) {
        setNetworkChecks(new NetworkChecks(7, networkDetails));
        setResponseListener(networkResponseListener);
        // These headers are used only to read the request id; they are not the headers that get
        // sent.
        Map<String, String> defaultHeaders = CFNetworkUtil.getHeaders(cfSession);
        // If the map holds no x-request-id, Map.get returns null, and that null is passed on to
        // getURL.
        String requestId = defaultHeaders.get("x-request-id");
        super.execute(getURL(cfSession.getCFEnvironment(), requestId), null, networkDetails.getDefaultHeaders());
    }

    public String getURL(CFSession.Environment environment, String requestId) {
        // Only PRODUCTION picks the production path; every other value, including null, goes to
        // the sandbox path.
        if (CFSession.Environment.PRODUCTION == environment) {
            return CommonUtil.concat("https://api.cashfree.com/pg/sdk/subscriptions/payments/reconciliations/app/", requestId);
        } else {
            return CommonUtil.concat("https://sandbox.cashfree.com/pg/sdk/subscriptions/payments/reconciliations/app/", requestId);
        }
    }
}
