// Stands in for the maker's account SDK, sign-in stand-in: it contacts no server and signs nobody in.
// com.bytedance.sdk.account.NetworkAdapter: the host's HTTP access for the SDK.
package com.bytedance.sdk.account;

import android.content.Context;

import java.util.Map;

public interface NetworkAdapter {
    String executeGet(int method, String url) throws Exception;

    String executePost(int method, String url, Map<String, String> params) throws Exception;

    /** Maps a failure to the SDK's error code. */
    int checkResponseException(Context context, Throwable throwable);
}
