package com.cashfree.pg.core.api.network.request;

import java.util.Map;

/** Handed in by the library's caller: its default headers and the state of its network. */
public interface INetworkDetails {
    /** A new, modifiable map on each call. */
    Map<String, String> getDefaultHeaders();

    boolean isNetworkConnected();
}
