/*
 * Shared base for the subscription payment requests, fixing a RetryConfig built with 3, one
 * endpoint chosen by environment, and the extra headers those calls need. Subclasses set their
 * listener and network checks, build headers with getHeaders, and call one of the execute
 * overloads. Each overload sends the given RequestBody to getURL.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import unnamed.BaseNetworkRequest;
import unnamed.ContentType;
import unnamed.RequestBody;
import unnamed.RetryConfig;

public abstract class SubsBaseNetworkRequest extends BaseNetworkRequest {
    public SubsBaseNetworkRequest(String name, ContentType contentType, ExecutorService executorService) {
        super(name, contentType, new RetryConfig(3), executorService);
    }

    public void execute(
            RequestBody requestBody,
            CFSession.Environment environment,
            Map<String, String> headers,
            boolean requireRunOnNetworkThread
    ) {
        // The base class gets a fresh, empty ignore list on every call.
        HashSet<String> ignoreList = new HashSet<>();
        super.execute(getURL(environment), requestBody, headers, requireRunOnNetworkThread, ignoreList);
    }

    public void execute(
            RequestBody requestBody,
            CFSession.Environment environment,
            Map<String, String> headers
    ) {
        // Defaults requireRunOnNetworkThread to true. The UPI requests use this overload, while
        // card and net banking pass false.
        execute(requestBody, environment, headers, true);
    }

    public String getURL(CFSession.Environment environment) {
        // Only PRODUCTION selects the production host; SANDBOX, any other value and null all go to
        // the sandbox host, which is the reverse default of CheckoutConfigNetworkRequest.
        if (CFSession.Environment.PRODUCTION == environment) {
            return "https://api.cashfree.com/pg/sdk/subscriptions/payment/app";
        } else {
            return "https://sandbox.cashfree.com/pg/sdk/subscriptions/payment/app";
        }
    }

    public Map<String, String> getHeaders(INetworkDetails networkDetails) {
        // The session id and API version headers are written into the map that getDefaultHeaders
        // returns, so that map must be modifiable. The session id is read from CFPersistence at
        // call time.
        Map<String, String> headers = networkDetails.getDefaultHeaders();
        headers.put("x-sub-session-id", CFPersistence.getInstance().getPaymentSessionID());
        headers.put("x-api-version", "2025-01-01");
        return headers;
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }
}
