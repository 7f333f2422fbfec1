/*
 * Reads each item of the clipboard's primary clip as text.
 */
package com.ss.android.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ClipboardHelper {
    /** The texts of the clipboard's items, or null when it holds none. */
    public static List<String> getClipboardTexts(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service or no clip, the method returns null rather than an empty list.
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            // coerceToText gives text for items that hold a uri or an intent as well; empty
            // results are skipped.
            CharSequence text = clip.getItemAt(i).coerceToText(context);
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // A clip whose items are all empty also gives null, so callers need only a null check.
        return texts.isEmpty() ? null : texts;
    }
}
