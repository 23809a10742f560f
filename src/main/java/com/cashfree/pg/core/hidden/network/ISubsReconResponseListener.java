/*
 * Callback for reconciliation: a parsed SubsReconResponse, or a failure that carries no detail.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.hidden.network.response.models.SubsReconResponse;

public interface ISubsReconResponseListener {
    void onSuccess(SubsReconResponse subsReconResponse);

    void onFailure();
}
