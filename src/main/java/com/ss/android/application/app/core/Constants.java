package com.ss.android.application.app.core;

/**
 * Constants of the comment APIs.
 */
public class Constants {
    /** The API host (i.) that the comment lists are loaded from. */
    public static final String API_HOST_I = ApiUrls.API_HOST;
}
