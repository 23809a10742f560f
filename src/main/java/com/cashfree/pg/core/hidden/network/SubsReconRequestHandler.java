/*
 * Runs a subscription reconciliation request for a CFSession and delivers either the parsed
 * SubsReconResponse or a bare failure signal to an ISubsReconResponseListener. GET builds the
 * handler, execute starts a SubsReconNetworkRequest with this handler as its callback target and
 * keeps the listener, and cancel stops the request. Every outcome but a cancel reaches the
 * listener; the cancel, start and finish hooks do nothing.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.network.request.SubsReconNetworkRequest;
import com.cashfree.pg.core.hidden.network.response.models.SubsReconResponse;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import unnamed.CommonUtil;
import unnamed.Logger;
import unnamed.NetworkResponseListener;

public class SubsReconRequestHandler implements NetworkResponseListener {
    private final CFSession cfSession;

    /**
     * Each callback that uses it checks it for null, so a callback with no listener set is dropped
     * instead of failing.
     */
    private ISubsReconResponseListener subsReconResponseListener;

    private final SubsReconNetworkRequest subsReconNetworkRequest;

    private SubsReconRequestHandler(CFSession cfSession, ExecutorService executorService) {
        this.cfSession = cfSession;
        this.subsReconNetworkRequest = new SubsReconNetworkRequest(executorService);
    }

    public static SubsReconRequestHandler GET(CFSession cfSession, ExecutorService executorService) {
        return new SubsReconRequestHandler(cfSession, executorService);
    }

    public void cancel() {
        subsReconNetworkRequest.cancel();
    }

    public void execute(INetworkDetails networkDetails, ISubsReconResponseListener subsReconResponseListener) {
        this.subsReconResponseListener = subsReconResponseListener;
        subsReconNetworkRequest.execute(cfSession, networkDetails, this);
    }

    @Override
    public void onError(byte[] data) {
        // The error body is ignored, and no details are passed on to the listener.
        if (subsReconResponseListener != null) subsReconResponseListener.onFailure();
    }

    @Override
    public void onNetworkNotConnected() {
        if (subsReconResponseListener != null) subsReconResponseListener.onFailure();
    }

    @Override
    public void onErrorAfterRetry() {
        if (subsReconResponseListener != null) subsReconResponseListener.onFailure();
    }

    @Override
    public void onRequestCancelled() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String response = new String(data);
            SubsReconResponse subsReconResponse = SubsReconResponse.GET(new JSONObject(response));
            if (subsReconResponseListener != null) subsReconResponseListener.onSuccess(subsReconResponse);
        } catch (Exception e) {
            CommonUtil.logException(e, new StringBuilder("onResponseError : "), Logger.getInstance(), "SubsReconRequestHandler");
            if (subsReconResponseListener != null) subsReconResponseListener.onFailure();
        }
    }
}
