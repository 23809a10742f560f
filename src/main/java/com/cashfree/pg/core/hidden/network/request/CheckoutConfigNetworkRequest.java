/*
 * Sends the checkout configuration call for a CFPayment through BaseNetworkRequest, choosing the
 * host from the session's environment. The constructor fixes the name, the JSON content type, a
 * RetryConfig built with 1 and the given executor. execute sets the network checks and the
 * response listener, then hands the URL and headers to the base class.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;

import java.util.concurrent.ExecutorService;

import unnamed.BaseNetworkRequest;
import unnamed.ContentType;
import unnamed.NetworkChecks;
import unnamed.NetworkResponseListener;
import unnamed.RetryConfig;

public class CheckoutConfigNetworkRequest extends BaseNetworkRequest {
    public CheckoutConfigNetworkRequest(
            ExecutorService executorService
    ) {
        super(
                "CheckoutConfigNetworkRequest",
                ContentType.APPLICATION_JSON,
                new RetryConfig(1),
                executorService
        );
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }

    public void execute(CFPayment cfPayment, INetworkDetails networkDetails, NetworkResponseListener networkResponseListener) {
        setNetworkChecks(new NetworkChecks(7, networkDetails));
        setResponseListener(networkResponseListener);
        // No request body is sent. The environment comes from the payment's session, and the
        // headers are the network details' defaults.
        super.execute(getURL(cfPayment.getCfSession().getCFEnvironment()), null, networkDetails.getDefaultHeaders());
    }

    private String getURL(CFSession.Environment environment) {
        // Only SANDBOX selects the sandbox host; any other value, including null, falls through to
        // the production host.
        if (environment == CFSession.Environment.SANDBOX) {
            return "https://sandbox.cashfree.com/pg/checkouts/configurations";
        } else {
            return "https://api.cashfree.com/pg/checkouts/configurations";
        }
    }
}
