/*
 * Maps a throwable to one of two numbering schemes: getErrorCode gives codes 12-18, from which
 * getErrorMessageRes picks a string, and getErrorType gives types 1-7. Each method tests the
 * throwable's class in a fixed order, and the first match wins. The status-code helpers read the
 * http code from either of two exception classes, and getServerDate reads the time from a response
 * header.
 */
package com.ss.android.network.utils;

import android.content.Context;

import com.bytedance.common.utility.CommonHttpException;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.utils.kit.Logger;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import javax.net.ssl.SSLException;

import okhttp3.Headers;

/**
 * Turns request failures into the app's error codes and their messages:
 * 12 no connection, 13 network timeout, 14 connect timeout, 15 network error, 16 server error
 * (an http status), 17 api error (the server answered a failure), 18 unknown.
 */
public class NetworkErrorReporter {
    public static final int ERROR_NO_CONNECTION = 12;
    public static final int ERROR_NETWORK_TIMEOUT = 13;
    public static final int ERROR_CONNECT_TIMEOUT = 14;
    public static final int ERROR_NETWORK = 15;
    public static final int ERROR_SERVER = 16;
    public static final int ERROR_API = 17;
    public static final int ERROR_UNKNOWN = 18;

    public static int getErrorCode(Context context, Throwable t) {
        // The device check comes first, so a timeout that happens while offline reports 12. A null
        // context skips the device check and leaves only the exception class to decide.
        if (t instanceof NetworkNotAvailableException
                || (context != null && !NetworkUtils.isNetworkAvailable(context))) {
            return ERROR_NO_CONNECTION;
        }
        // HttpResponseException is itself an IOException, so this check must come before the
        // IOException check below or server errors would become 15.
        if (hasStatusCode(t)) {
            return ERROR_SERVER;
        }
        if (t instanceof SocketTimeoutException) {
            String msg = t.getMessage();
            // For example, "connect timed out" gives 14, while "Read timed out" gives 13;
            // toLowerCase uses the default locale.
            return msg != null && msg.toLowerCase().contains("connect") ? ERROR_CONNECT_TIMEOUT : ERROR_NETWORK_TIMEOUT;
        }
        // Refused connections and failed DNS lookups are also reported as connect timeout.
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            return ERROR_CONNECT_TIMEOUT;
        }
        if (t instanceof IOException) {
            return ERROR_NETWORK;
        }
        // This method never returns ERROR_API (17).
        return ERROR_UNKNOWN;
    }

    /**
     * The kind of failure, reported with feed errors: 1 unknown, 2 no connection, 3 timeout,
     * 4 http status, 5 bad response, 6 ssl, 7 other io.
     */
    public static int getErrorType(Throwable t, String message) {
        // getErrorType does not check the device's connection. UnknownHostException and
        // ConnectException give 2 here, but 14 in getErrorCode.
        if (t == null) {
            return 1;
        }
        if (t instanceof NetworkNotAvailableException || t instanceof UnknownHostException
                || t instanceof ConnectException) {
            return 2;
        }
        if (t instanceof SocketTimeoutException) {
            return 3;
        }
        if (hasStatusCode(t)) {
            return 4;
        }
        // JSONException is not an IOException, so a parse failure gets 5 rather than falling
        // through to 7.
        if (t instanceof JSONException) {
            return 5;
        }
        // SSLException is an IOException, so it has to be tested before the general IOException
        // case.
        if (t instanceof SSLException) {
            return 6;
        }
        if (t instanceof IOException) {
            return 7;
        }
        return 1;
    }

    public static int getErrorMessageRes(int errorCode) {
        // ERROR_NETWORK (15) and any code outside 12-18 fall to the default network-error string.
        switch (errorCode) {
            case ERROR_NO_CONNECTION:
                return com.ss.android.R.string.ss_error_no_connections;
            case ERROR_NETWORK_TIMEOUT:
                return com.ss.android.R.string.ss_error_network_timeout;
            case ERROR_CONNECT_TIMEOUT:
                return com.ss.android.R.string.ss_error_connect_timeout;
            case ERROR_SERVER:
                return com.ss.android.R.string.ss_error_server_error;
            case ERROR_API:
                return com.ss.android.R.string.ss_error_api_error;
            case ERROR_UNKNOWN:
                return com.ss.android.R.string.ss_error_unknown;
            default:
                return com.ss.android.R.string.ss_error_network_error;
        }
    }

    public static int getErrorTipRes(int errorCode) {
        return getErrorMessageRes(errorCode);
    }

    public static int getErrorStringRes(int errorCode) {
        return getErrorMessageRes(errorCode);
    }

    public static int getErrorTextRes(int errorCode) {
        return getErrorMessageRes(errorCode);
    }

    /** True when the throwable carries an http status code. */
    public static boolean hasStatusCode(Throwable t) {
        return t instanceof HttpResponseException || t instanceof CommonHttpException;
    }

    /** The http status the throwable carries, or -1. */
    public static int getStatusCode(Throwable t) {
        // instanceof is false for null, so a null throwable gives -1.
        if (t instanceof HttpResponseException) {
            return ((HttpResponseException) t).getStatusCode();
        }
        if (t instanceof CommonHttpException) {
            return ((CommonHttpException) t).getResponseCode();
        }
        return -1;
    }

    public static boolean isHttpError(Throwable t) {
        return hasStatusCode(t);
    }

    public static int getHttpCode(Throwable t) {
        return getStatusCode(t);
    }

    /** The response's Date header in milliseconds, or -1 when absent or malformed. */
    public static long getServerDate(Headers headers) {
        if (headers == null) {
            return -1L;
        }
        // OkHttp's Headers.getDate parses the value as an HTTP date and returns null when the
        // header is missing or cannot be parsed.
        Date date = headers.getDate("Date");
        return date == null ? -1L : date.getTime();
    }

    /** Logs the failure with its error code; nothing leaves the device. */
    public static void reportError(Context context, Throwable t) {
        // The context goes to getErrorCode, so a failure on an offline device is logged as 12.
        Logger.w("NetworkError", "error " + getErrorCode(context, t) + ": " + t, t);
    }
}
