/*
 * Fetches the checkout configuration for a payment and turns the network layer's callbacks into
 * success or failure calls on an IConfigNetworkResponseListener, recording analytics events along
 * the way. A caller gets an instance from GET and then calls execute, which stores the listener
 * and starts a CheckoutConfigNetworkRequest with this handler as its NetworkResponseListener. The
 * request then calls back onStart, onResponse, onError and the other hooks. The response body is
 * passed on as a string, while errors are turned into CFErrorResponse objects. cancel only stops
 * the request, and because onRequestCancelled is empty, the listener hears nothing after a cancel.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.request.CheckoutConfigNetworkRequest;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import unnamed.CommonUtil;
import unnamed.Logger;
import unnamed.NetworkResponseListener;

public class CheckoutConfigRequestHandler implements NetworkResponseListener {
    private static final String TAG = "CheckoutConfigRequestHandler";

    private final CFPayment cfPayment;
    /**
     * Not final because execute sets it. The callbacks assume execute ran first, since none of
     * them checks this field for null.
     */
    private IConfigNetworkResponseListener configResponseListener;

    private final CheckoutConfigNetworkRequest checkoutConfigNetworkRequest;

    private CheckoutConfigRequestHandler(CFPayment cfPayment, ExecutorService executorService) {
        this.cfPayment = cfPayment;
        this.checkoutConfigNetworkRequest = new CheckoutConfigNetworkRequest(executorService);
    }

    public static CheckoutConfigRequestHandler GET(CFPayment cfPayment, ExecutorService executorService) {
        return new CheckoutConfigRequestHandler(cfPayment, executorService);
    }

    public void cancel() {
        checkoutConfigNetworkRequest.cancel();
    }

    public void execute(INetworkDetails networkDetails, IConfigNetworkResponseListener configResponseListener) {
        // Stored before the request starts, so a callback arriving from the executor finds the
        // listener in place.
        this.configResponseListener = configResponseListener;

        checkoutConfigNetworkRequest.execute(cfPayment, networkDetails, this);
    }

    @Override
    public void onError(byte[] data) {
        try {
            // Decoded with the platform default charset. A body that is not a JSON object makes
            // the JSONObject constructor throw, which lands in the catch below.
            String response = new String(data);
            Logger.getInstance().debug(TAG, "onError : " + response);
            CFErrorResponse responseFromError = CFUtil.getResponseFromError(new JSONObject(response));
            // The listener is told first; the failure analytics event is recorded only after
            // onFailure returns.
            configResponseListener.onFailure(responseFromError);
            AnalyticsUtil.addEvent(
                    UserEvents.CHECKOUT_ORDER_CONFIG_API_FAILURE,
                    CFUtil.getMapFromCFErrorResponse(responseFromError)
            );
        } catch (Exception e) {
            CommonUtil.logException(e, new StringBuilder("onError : "), Logger.getInstance(), TAG);
            // Falls back to an error response built from an empty JSON object, so the listener
            // still gets a failure when the body could not be parsed.
            configResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
        }
    }

    @Override
    public void onNetworkNotConnected() {
        configResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
    }

    @Override
    public void onErrorAfterRetry() {
        configResponseListener.onFailure(CFUtil.getResponseFromError(
                CFUtil.getResponseFromErrorAfterRetry("")
        ));
    }

    @Override
    public void onRequestCancelled() {
        // Do nothing
    }

    @Override
    public void onFinish() {
        // Do nothing
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.CHECKOUT_ORDER_CONFIG_API_INITIATED);
    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String response = new String(data);
            // The body is handed over unparsed. If onSuccess throws, the success event is skipped
            // and the catch reports a failure to the same listener.
            configResponseListener.onSuccess(response);
            AnalyticsUtil.addEvent(
                    UserEvents.CHECKOUT_ORDER_CONFIG_API_SUCCESSFUL
            );
        } catch (Exception e) {
            CommonUtil.logException(e, new StringBuilder("onResponse : "), Logger.getInstance(), TAG);
            configResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
        }
    }
}
