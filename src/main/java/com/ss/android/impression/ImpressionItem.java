package com.ss.android.impression;

/**
 * An impression batch as the detail reporter reads it.
 */
public class ImpressionItem extends HotfixPatch {
    public boolean getValid() {
        return isValid();
    }
}
