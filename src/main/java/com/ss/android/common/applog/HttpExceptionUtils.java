package com.ss.android.common.applog;

import com.ss.android.network.utils.NetworkErrorReporter;

public class HttpExceptionUtils {
    /**
     * The http status the failure carries, or else the app's error code for it (see
     * NetworkErrorReporter). The failure's message goes into out[0] when out has room.
     */
    public static int checkHttpRequestException(Throwable t, String[] out) {
        if (out != null && out.length > 0 && t != null) {
            out[0] = t.getMessage();
        }
        if (NetworkErrorReporter.hasStatusCode(t)) {
            return NetworkErrorReporter.getStatusCode(t);
        }
        return NetworkErrorReporter.getErrorCode(null, t);
    }
}
