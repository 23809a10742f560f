/*
 * UPI collect details: getBody yields {"upi":{"channel":"collect","upi_id":<id>}}, naming the
 * payer's UPI id, while the intent request sends channel "link".
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import org.json.JSONObject;

import unnamed.RequestBody;

public class SubsUpiCollectPaymentRequest implements RequestBody {
    private final String upiId;

    public SubsUpiCollectPaymentRequest(String upiId) {
        this.upiId = upiId;
    }

    @Override
    public String getBody() {
        return new JSONObject().put("upi", new JSONObject().put("channel", "collect").put("upi_id", upiId)).toString();
    }
}
