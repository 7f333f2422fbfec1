/*
 * Is an ImpressionRecorder under another name, adding no fields or methods of its own.
 */
package com.ss.android.framework.impression;

import android.content.Context;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * The impression of a page element (see ImpressionRecorder).
 */
public class ImpressionRecordGroup extends ImpressionRecorder {
    public ImpressionRecordGroup() {
    }

    /**
     * The key becomes the params' category and the type its list type, while the no-argument form
     * has no params.
     */
    public ImpressionRecordGroup(Context context, String key, int type, EventParams eventParams) {
        super(context, key, type, eventParams);
    }
}
