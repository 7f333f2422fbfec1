/*
 * Reuses StaticLayout objects keyed by a TextView's text size, typeface style and target width, so
 * repeated measuring at the same settings skips rebuilding. getLayout builds a key from the view,
 * looks it up, and builds and stores a fresh layout through TextViewUtils only when the stored one
 * is missing or holds different text. The line count is read once at build time and kept beside
 * the layout.
 */
package com.ss.android.wenda.utils;

import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制要使用的StaticLayout的数量
 */
public class TextLayoutCache {

    //Map缓存StaticLayout
    private Map<CacheKey, CachedLayout> cache = new HashMap<>(2);

    /**
     * The text is not part of the key, so each size, style and width keeps one layout, rebuilt
     * when the text differs. Entries are never evicted.
     */
    public CachedLayout getLayout(CharSequence text, TextView textView, int width) {
        if (cache == null) {
            cache = new HashMap<>(2);
        }
        // Paint colour, line spacing and other view properties are not in the key, so two views
        // that differ only there share one entry built from whichever view came first.
        CacheKey key = CacheKey.of(textView, width);

        CachedLayout cachedLayout = cache.get(key);

        // An entry whose layout is null or built for other text is rebuilt and replaced.
        if (cachedLayout == null || cachedLayout.layout == null
                || !TextUtils.equals(cachedLayout.layout.getText(), text)) {
            StaticLayout layout = TextViewUtils.createStaticLayout(text, textView, width);
            int lineCount = layout.getLineCount();
            cachedLayout = new CachedLayout(lineCount, layout);
            cache.put(key, cachedLayout);
        }
        return cachedLayout;
    }

    public static class CacheKey {
        private int textStyle = 0;
        private float textSize = 0;
        private int width = 0;

        public static CacheKey of(TextView textView, int width) {
            CacheKey key = new CacheKey();
            key.textSize = textView.getTextSize();
            // A null typeface counts as style 0, the same value a plain typeface reports.
            key.textStyle = textView.getTypeface() == null ? 0 : textView.getTypeface().getStyle();
            key.width = width;
            return key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CacheKey cacheKey = (CacheKey) o;

            if (textStyle != cacheKey.textStyle) {
                return false;
            }
            // Float.compare treats 0.0 and -0.0 as different sizes and a NaN size as equal to
            // itself.
            if (Float.compare(cacheKey.textSize, textSize) != 0) {
                return false;
            }
            if (width != cacheKey.width) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = textStyle;
            // Both +0.0 and -0.0 compare equal to +0.0f here and hash to 0, which keeps the hash
            // consistent with equals.
            result = 31 * result + (textSize != +0.0f ? Float.floatToIntBits(textSize) : 0);
            result = 31 * result + width;
            return result;
        }
    }

    public static class CachedLayout {
        public StaticLayout layout;
        /**
         * lineCount is the layout's getLineCount at construction and is not refreshed afterwards.
         */
        public int lineCount;

        public CachedLayout(int lineCount, StaticLayout layout) {
            this.lineCount = lineCount;
            this.layout = layout;
        }
    }
}
