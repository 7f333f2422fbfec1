package com.ss.android.b.a.a;

import android.content.Context;

import com.ss.android.utils.kit.Logger;

/** Traces the steps a push message goes through, in the debug log. */
public class PushTrace {
    public static void trace(Context context, String step) {
        Logger.d("PushTrace", step);
    }
}
