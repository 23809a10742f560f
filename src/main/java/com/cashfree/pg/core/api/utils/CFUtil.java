/*
 * Builds and converts the error shapes the network layer reports. It makes JSON error objects for
 * no network and for exhausted retries, builds a CFErrorResponse from such JSON with generic
 * defaults for absent keys, and turns a CFErrorResponse back into a string map with the same four
 * keys.
 */
package com.cashfree.pg.core.api.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CFUtil {
    private CFUtil() {
    }

    /** Missing fields get a generic failure's values. */
    public static CFErrorResponse getResponseFromError(JSONObject error) {
        // optString falls back to its default when a key is absent. An empty JSONObject therefore
        // gives FAILED, the generic message, request_failed and api_error.
        return new CFErrorResponse(
                error.optString("status", "FAILED"),
                error.optString("message", "Something went wrong. Please try again."),
                error.optString("code", "request_failed"),
                error.optString("type", "api_error")
        );
    }

    public static Map<String, String> getMapFromCFErrorResponse(CFErrorResponse errorResponse) {
        Map<String, String> map = new HashMap<>();
        map.put("status", errorResponse.getStatus());
        map.put("message", errorResponse.getMessage());
        map.put("code", errorResponse.getCode());
        map.put("type", errorResponse.getType());
        return map;
    }

    public static JSONObject getNoInternetJSON() {
        return errorJSON("No internet connection.", "network_not_connected", "network_error");
    }

    /** A request whose retries ran out; an empty message gets a generic one. */
    public static JSONObject getResponseFromErrorAfterRetry(String message) {
        // Both null and "" get the generic message, while a blank such as " " is kept as it is.
        // The code is always request_failed_after_retry.
        return errorJSON(message == null || message.isEmpty()
                ? "The server could not be reached. Please try again." : message,
                "request_failed_after_retry", "network_error");
    }

    /**
     * Every object built here has status FAILED; only the message, code and type differ.
     */
    private static JSONObject errorJSON(String message, String code, String type) {
        return new JSONObject()
                .put("status", "FAILED")
                .put("message", message)
                .put("code", code)
                .put("type", type);
    }
}
