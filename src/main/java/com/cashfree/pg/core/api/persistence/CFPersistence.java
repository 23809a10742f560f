/*
 * Holds one process-wide payment session id. The field is volatile, so an id set on one thread, as
 * the tests do before sending, is seen by the executor threads that read it.
 */
package com.cashfree.pg.core.api.persistence;

/** Keeps the current payment session id in memory. */
public final class CFPersistence {
    private static final CFPersistence INSTANCE = new CFPersistence();

    private volatile String paymentSessionID;

    private CFPersistence() {
    }

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public String getPaymentSessionID() {
        return paymentSessionID;
    }

    public void setPaymentSessionID(String paymentSessionID) {
        this.paymentSessionID = paymentSessionID;
    }
}
