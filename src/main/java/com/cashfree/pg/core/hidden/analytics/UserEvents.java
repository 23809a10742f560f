/*
 * Names the start, success and failure of the checkout order configuration call, logged by name
 * through AnalyticsUtil.
 */
package com.cashfree.pg.core.hidden.analytics;

public enum UserEvents {
    CHECKOUT_ORDER_CONFIG_API_INITIATED,
    CHECKOUT_ORDER_CONFIG_API_SUCCESSFUL,
    CHECKOUT_ORDER_CONFIG_API_FAILURE
}
