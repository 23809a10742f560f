/*
 * Net banking details: for bank code "3003", getBody yields
 * {"netbanking":{"netbanking_bank_code":"3003"}}, with the code sent as given.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import org.json.JSONObject;

import unnamed.RequestBody;

public class SubsNetBankingPaymentRequest implements RequestBody {
    private final String bankCode;

    public SubsNetBankingPaymentRequest(String bankCode) {
        this.bankCode = bankCode;
    }

    @Override
    public String getBody() {
        return new JSONObject().put("netbanking", new JSONObject().put("netbanking_bank_code", bankCode)).toString();
    }
}
