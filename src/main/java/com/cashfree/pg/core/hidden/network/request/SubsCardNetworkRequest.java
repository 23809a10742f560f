/*
 * Starts a card subscription payment by sending an InitiateSubsPaymentRequest that wraps a
 * SubsCardPaymentRequest to the shared subscription endpoint. execute first registers the listener
 * and network checks. It then passes the request itself as the body, together with the request's
 * own environment and the subscription headers.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsCardPaymentRequest;

import java.util.concurrent.ExecutorService;

import unnamed.ContentType;
import unnamed.NetworkChecks;
import unnamed.NetworkResponseListener;

public final class SubsCardNetworkRequest extends SubsBaseNetworkRequest {
    public SubsCardNetworkRequest(ExecutorService executorService) {
        super("SubsCardNetworkRequest", ContentType.APPLICATION_JSON, executorService);
    }

    public void execute(
            InitiateSubsPaymentRequest<SubsCardPaymentRequest> apiRequest,
            INetworkDetails networkDetails,
            NetworkResponseListener networkResponseListener
    ) {
        setResponseListener(networkResponseListener);
        setNetworkChecks(new NetworkChecks(7, networkDetails));
        super.execute(
                apiRequest,
                apiRequest.getEnvironment(),
                getHeaders(networkDetails),
                false
        );
    }

    @Override
    public String getDescription() {
        // Returns a fixed name instead of the identifier that
        // SubsBaseNetworkRequest.getDescription would give.
        return "SubsCardNetworkRequest";
    }
}
