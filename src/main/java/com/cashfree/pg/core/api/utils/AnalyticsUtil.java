/*
 * Turns analytics events into debug lines on standard error through Logger. The one-argument form
 * logs an empty parameter map, which prints as {}.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.Collections;
import java.util.Map;

import unnamed.Logger;

/** Records analytics events as log lines; no analytics service is built. */
public final class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";

    private AnalyticsUtil() {
    }

    public static void addEvent(UserEvents event) {
        addEvent(event, Collections.emptyMap());
    }

    public static void addEvent(UserEvents event, Map<String, String> params) {
        Logger.getInstance().debug(TAG, "event " + event.name() + " " + params);
    }
}
