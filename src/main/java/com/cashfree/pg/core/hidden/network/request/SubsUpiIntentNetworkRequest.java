/*
 * Starts a UPI intent subscription payment by sending an InitiateSubsPaymentRequest that wraps a
 * SubsUpiIntentPaymentRequest to the shared subscription endpoint. execute registers the listener
 * and network checks, then passes the request as the body along with its environment and the
 * headers from getHeaders.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiIntentPaymentRequest;

import java.util.concurrent.ExecutorService;

import unnamed.ContentType;
import unnamed.NetworkChecks;
import unnamed.NetworkResponseListener;

public final class SubsUpiIntentNetworkRequest extends SubsBaseNetworkRequest {
    public SubsUpiIntentNetworkRequest(
            ExecutorService executorService
    ) {
        super(
                "SubsUpiIntentNetworkRequest",
                ContentType.APPLICATION_JSON,
                executorService
        );
    }

    public void execute(
            InitiateSubsPaymentRequest<SubsUpiIntentPaymentRequest> apiRequest,
            INetworkDetails networkDetails,
            NetworkResponseListener networkResponseListener
    ) {
        setResponseListener(networkResponseListener);
        setNetworkChecks(new NetworkChecks(7, networkDetails));
        // The three-argument overload leaves requireRunOnNetworkThread at its default of true, the
        // same as UPI collect.
        super.execute(
                apiRequest,
                apiRequest.getEnvironment(),
                getHeaders(networkDetails)
        );
    }

    @Override
    public String getDescription() {
        // Returns a fixed name rather than the base class's identifier.
        return "SubsUpiIntentNetworkRequest";
    }
}
