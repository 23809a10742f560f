/*
 * Events from BaseNetworkRequest: onStart, then one outcome, then onFinish, unless the request was
 * cancelled or found offline.
 */
package unnamed;

public interface NetworkResponseListener {
    void onStart();

    void onResponse(byte[] data);

    void onError(byte[] data);

    void onNetworkNotConnected();

    void onErrorAfterRetry();

    void onRequestCancelled();

    void onFinish();
}
