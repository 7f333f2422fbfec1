/*
 * Copies plain text to the system clipboard and reports success as a boolean.
 */
package com.ss.android.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    /** Puts the text on the clipboard under the label; false when there is no clipboard. */
    public static boolean copyText(Context context, CharSequence label, CharSequence text) {
        if (context == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // A runtime exception thrown while the clip is set is caught and reported as false, so it
        // does not reach the caller.
        try {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Alias of copyText.
     */
    public static boolean copy(Context context, CharSequence label, CharSequence text) {
        return copyText(context, label, text);
    }
}
