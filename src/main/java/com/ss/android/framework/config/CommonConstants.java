package com.ss.android.framework.config;

/**
 * Constants shared by the api clients.
 */
public class CommonConstants {
    /** Prefix of the main api host's urls. */
    public static final String API_URL_PREFIX_I = ApiEndpoints.httpsIUrl;
}
