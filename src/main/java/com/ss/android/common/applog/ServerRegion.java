package com.ss.android.common.applog;

/** Which set of api hosts the app talks to. */
public enum ServerRegion {
    PRIMARY,
    SECONDARY
}
