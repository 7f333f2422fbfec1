/*
 * Implements ApiCallback for SimpleApiResponse<Void> and ignores both success and failure, for
 * calls whose outcome needs no handling.
 */
package com.ss.android.wenda.utils;

import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.response.SimpleApiResponse;

public class EmptyApiCallback implements ApiCallback<SimpleApiResponse<Void>> {
    @Override
    public void onSuccess(SimpleApiResponse<Void> response) {
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
