// Stands in for the maker's obfuscated network client accessor (com.bytedance.common.utility.g): GET and POST through HttpClient.
package com.bytedance.common.utility;

import java.util.Map;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public String a(String url) throws Exception {
        return NetworkClient.getDefault().get(url);
    }

    /** POST of data with headers; contentType null leaves the body untyped. */
    public String a(String url, byte[] data, Map<String, String> headers, String contentType) throws Exception {
        return NetworkClient.getDefault().post(url, data, headers, contentType);
    }
}
