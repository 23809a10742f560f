package com.cashfree.pg.core.hidden.network.response.models;

import org.json.JSONObject;

/** The reconciliation of a subscription payment: its method and status. */
public class SubsReconResponse {
    private final String paymentMethod;
    private final String paymentStatus;

    private SubsReconResponse(String paymentMethod, String paymentStatus) {
        this.paymentMethod = paymentMethod;
        this.paymentStatus = paymentStatus;
    }

    /** Throws a JSONException when the reply lacks either field. */
    public static SubsReconResponse GET(JSONObject response) {
        return new SubsReconResponse(response.getString("payment_method"), response.getString("payment_status"));
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }
}
