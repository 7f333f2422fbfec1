package com.ss.android.application.app.schema;

/**
 * A deep-link extra waiting to go with the first feed request (see SchemaRouter.handleExtra).
 */
public class SchemaInfo {

    public final String extra;

    public SchemaInfo(String extra) {
        this.extra = extra;
    }
}
