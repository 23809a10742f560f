package com.cashfree.pg.core.api;

/** A payment session: its id and the environment that it runs in. */
public class CFSession {
    public enum Environment {
        SANDBOX,
        PRODUCTION
    }

    private final String paymentSessionID;
    private final Environment environment;

    public CFSession(String paymentSessionID, Environment environment) {
        this.paymentSessionID = paymentSessionID;
        this.environment = environment;
    }

    public String getPaymentSessionID() {
        return paymentSessionID;
    }

    public Environment getCFEnvironment() {
        return environment;
    }
}
