/*
 * Wraps a CFSession so the configuration handler can take a payment and read its session back.
 */
package com.cashfree.pg.core.api.base;

import com.cashfree.pg.core.api.CFSession;

/** A payment made within a session. */
public class CFPayment {
    private final CFSession cfSession;

    public CFPayment(CFSession cfSession) {
        this.cfSession = cfSession;
    }

    public CFSession getCfSession() {
        return cfSession;
    }
}
