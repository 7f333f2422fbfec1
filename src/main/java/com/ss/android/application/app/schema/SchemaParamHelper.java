package com.ss.android.application.app.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * Carries the parameters of a schema being opened into the intent or route it ends in.
 */
public final class SchemaParamHelper {

    private SchemaParamHelper() {
    }

    /**
     * Checks the schema before it is opened (see SchemaValidator).
     */
    public static void prepare(Uri uri) {
        SchemaValidator.validate(uri);
    }

    /**
     * The extras to open the schema with: a copy of the caller's instant parameters. The event
     * parameters join them when they are attached to the intent.
     */
    public static Bundle buildBundle(Uri uri, Bundle instantParams, EventParams eventParams) {
        return instantParams != null ? new Bundle(instantParams) : new Bundle();
    }

    /**
     * Puts the parameters and the event parameters into the intent. A null intent (the schema
     * led nowhere) is left alone.
     */
    public static void attachIntentParams(Bundle params, EventParams eventParams, Intent intent) {
        if (intent == null) {
            return;
        }
        if (params != null) {
            intent.putExtras(params);
        }
        if (eventParams != null) {
            intent.putExtras(eventParams.writeToBundle(null));
        }
    }

    /**
     * Copies the parameters into data without overwriting what data already holds.
     */
    public static void copyParams(Bundle params, Bundle data) {
        if (params == null || data == null) {
            return;
        }
        Bundle merged = new Bundle(params);
        merged.putAll(data);
        data.clear();
        data.putAll(merged);
    }
}
