package com.ss.android.application.article.detail.newdetail;

import android.text.TextUtils;

public abstract class WebPreloadBase {
    public abstract boolean isPreloaded(String url);

    public abstract void preload(String url);

    public abstract void release();

    /**
     * Returns the url cut before its third '/', or null when that slash is not
     * found within the first 71 characters.
     */
    String extractOrigin(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        int length = url.length();

        char[] chars = url.toCharArray();
        int count = 0;
        int index = 0;
        while (index < length) {
            if (chars[index++] == '/') {
                ++count;
            }

            if (count == 3) {
                break;
            }

            // The count check runs first, so a third slash read as the 72nd character (index 71)
            // still counts.
            if (index > 71) {
                return null;
            }
        }

        if (count < 3) {
            return null;
        }

        return url.substring(0, index - 1);
    }
}
