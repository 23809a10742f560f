/*
 * Starts a net banking subscription payment by posting an InitiateSubsPaymentRequest that wraps a
 * SubsNetBankingPaymentRequest to the shared subscription endpoint. The listener and network
 * checks are set before the send. The request object doubles as the body and supplies the
 * environment, and the headers come from getHeaders with the subscription session id added.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsNetBankingPaymentRequest;

import java.util.concurrent.ExecutorService;

import unnamed.ContentType;
import unnamed.NetworkChecks;
import unnamed.NetworkResponseListener;

public final class SubsNetBankingNetworkRequest extends SubsBaseNetworkRequest {
    public SubsNetBankingNetworkRequest(ExecutorService executorService) {
        super("SubsNetBankingNetworkRequest", ContentType.APPLICATION_JSON, executorService);
    }

    public void execute(
            InitiateSubsPaymentRequest<SubsNetBankingPaymentRequest> apiRequest,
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
        // A fixed name overrides the base class's identifier-based description.
        return "SubsNetBankingNetworkRequest";
    }
}
