/*
 * Card details for a subscription payment, serialised on each getBody call as {"card":{...}} with
 * five snake_case keys. Values go in unchecked, so a number such as "4111-1111" is sent as it is
 * and the server decides. A null field is left out, because JSONObject.put with null removes the
 * key.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import org.json.JSONObject;

import unnamed.RequestBody;

public class SubsCardPaymentRequest implements RequestBody {
    private final String cardNumber;
    private final String cardHolderName;
    private final String cardExpiryMM;
    private final String cardExpiryYY;
    private final String cardCvv;

    public SubsCardPaymentRequest(String cardNumber, String cardHolderName, String cardExpiryMM,
                                  String cardExpiryYY, String cardCvv) {
        this.cardNumber = cardNumber;
        this.cardHolderName = cardHolderName;
        this.cardExpiryMM = cardExpiryMM;
        this.cardExpiryYY = cardExpiryYY;
        this.cardCvv = cardCvv;
    }

    @Override
    public String getBody() {
        JSONObject card = new JSONObject()
                .put("card_number", cardNumber)
                .put("card_holder_name", cardHolderName)
                .put("card_expiry_mm", cardExpiryMM)
                .put("card_expiry_yy", cardExpiryYY)
                .put("card_cvv", cardCvv);
        return new JSONObject().put("card", card).toString();
    }
}
