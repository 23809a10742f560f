package com.cashfree.pg.core.hidden.payment.model.request;

import org.json.JSONObject;

import unnamed.RequestBody;

/** A UPI intent payment: the payer's UPI app is opened through a link. */
public class SubsUpiIntentPaymentRequest implements RequestBody {
    @Override
    public String getBody() {
        return new JSONObject().put("upi", new JSONObject().put("channel", "link")).toString();
    }
}
