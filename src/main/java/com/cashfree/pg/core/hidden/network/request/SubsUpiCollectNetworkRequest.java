/*
 * Starts a UPI collect subscription payment by sending an InitiateSubsPaymentRequest that wraps a
 * SubsUpiCollectPaymentRequest to the shared subscription endpoint. The environment is taken from
 * the request and the headers from getHeaders. The listener and network checks are set before the
 * send.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiCollectPaymentRequest;

import java.util.concurrent.ExecutorService;

import unnamed.ContentType;
import unnamed.NetworkChecks;
import unnamed.NetworkResponseListener;

public final class SubsUpiCollectNetworkRequest extends SubsBaseNetworkRequest {
    public SubsUpiCollectNetworkRequest(
            ExecutorService executorService
    ) {
        super(
                "SubsUpiCollectNetworkRequest",
                ContentType.APPLICATION_JSON,
                executorService
        );
    }

    public void execute(
            InitiateSubsPaymentRequest<SubsUpiCollectPaymentRequest> apiRequest,
            INetworkDetails networkDetails,
            NetworkResponseListener networkResponseListener
    ) {
        setResponseListener(networkResponseListener);
        setNetworkChecks(new NetworkChecks(7, networkDetails));
        // Uses the three-argument overload, so requireRunOnNetworkThread is true here, unlike card
        // and net banking.
        super.execute(
                apiRequest,
                apiRequest.getEnvironment(),
                getHeaders(networkDetails)
        );
    }

    @Override
    public String getDescription() {
        // A fixed name, overriding the base class's description, which is based on the identifier.
        return "SubsUpiCollectNetworkRequest";
    }
}
