package com.ss.android.framework.impression;

import android.content.Context;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * The impression of a page element (see ImpressionRecorder).
 */
public class Impression extends ImpressionRecorder {
    public Impression() {
    }

    public Impression(Context context, String key, int type, EventParams eventParams) {
        super(context, key, type, eventParams);
    }
}
