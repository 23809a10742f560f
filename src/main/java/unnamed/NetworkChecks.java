/*
 * Wraps the caller's INetworkDetails so BaseNetworkRequest can ask, at the start of each send,
 * whether the network is connected. The answer is read fresh from the caller every time.
 */
package unnamed;

import com.cashfree.pg.core.api.network.request.INetworkDetails;

/** Asked before each send whether the network is connected. */
public class NetworkChecks {
    private final int checkType;
    private final INetworkDetails networkDetails;

    public NetworkChecks(int checkType, INetworkDetails networkDetails) {
        this.checkType = checkType;
        this.networkDetails = networkDetails;
    }

    public boolean isNetworkConnected() {
        return networkDetails.isNetworkConnected();
    }
}
