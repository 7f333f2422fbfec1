package com.ss.android.utils.system;

import android.content.Context;

public class ClipboardUtils {
    public static boolean copy(Context context, CharSequence label, CharSequence text) {
        return com.ss.android.utils.clipboard.ClipboardUtils.copyText(context, label, text);
    }
}
