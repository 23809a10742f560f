/*
 * Nests a payment method's body under a "payment_method" key. getBody parses the inner body back
 * into a JSONObject, so {"card":{...}} becomes {"payment_method":{"card":{...}}}. The environment
 * is left out of the body and is read through getEnvironment.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.core.api.CFSession;

import org.json.JSONObject;

import unnamed.RequestBody;

/** Starts a subscription payment: the environment and the payment method's details. */
public class InitiateSubsPaymentRequest<T extends RequestBody> implements RequestBody {
    private final CFSession.Environment environment;
    private final T paymentMethod;

    public InitiateSubsPaymentRequest(CFSession.Environment environment, T paymentMethod) {
        this.environment = environment;
        this.paymentMethod = paymentMethod;
    }

    public CFSession.Environment getEnvironment() {
        return environment;
    }

    @Override
    public String getBody() {
        // The inner body must be a JSON object's text, or the JSONObject constructor throws.
        return new JSONObject().put("payment_method", new JSONObject(paymentMethod.getBody())).toString();
    }
}
