package com.ss.android.params;

import com.ss.android.utils.kit.Logger;

import java.util.Map;

/**
 * Stand-in for the report of a page's event params to the analytics service: nothing leaves the
 * device, the params are only logged.
 */
public class ParamsReporter {
    private static final ParamsReporter INSTANCE = new ParamsReporter();

    public static ParamsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, Object> params) {
        Logger.d("ParamsReporter", "params not sent: " + params);
    }
}
