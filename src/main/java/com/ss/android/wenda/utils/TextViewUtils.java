/*
 * Text measuring helpers. One builds a StaticLayout from a TextView's paint and, from Jelly Bean
 * on, its line spacing. The other works out how many trailing characters of a text range must be
 * dropped so that the remaining prefix plus a full text fit within a needed width. Both measure
 * with the paint they are given.
 */
package com.ss.android.wenda.utils;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class TextViewUtils {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    public static StaticLayout createStaticLayout(CharSequence text, TextView textView, int width) {
        StaticLayout staticLayout;
        // getLineSpacingMultiplier and getLineSpacingExtra exist only from API 16; older devices
        // get the default spacing of 1 and 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            staticLayout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    textView.getLineSpacingMultiplier(),
                    textView.getLineSpacingExtra(),
                    true);
        } else {
            //noinspection deprecation
            staticLayout = new StaticLayout(text, textView.getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }
        return staticLayout;
    }

    /**
     * 计算后面需要多少个字符才能到达指定长度
     *
     * @return 差值，如果返回0，说明fullText，startIndex或者endIndex有问题
     */
    public static int measureTrailingChars(TextPaint paint, CharSequence fullText,
                                           CharSequence text, int startIndex, int endIndex,
                                           int neededSpace) {

        if (TextUtils.isEmpty(fullText)) {
            return 0;
        }

        if (paint == null) {
            // A null paint cannot measure, so the whole length of fullText is returned instead of
            // a width-based count.
            return fullText.length();
        }

        if (startIndex < 0) {
            Log.w("TextViewUtils", "start Index is less than 0");
            startIndex = 0;
        }

        if (endIndex > text.length()) {
            Log.w("TextViewUtils", "end Index is more than length");
            endIndex = text.length();
        }

        if (endIndex <= startIndex) {
            Log.w("TextViewUtils", "end Index is less than or equal to startIndex");
            return 0;
        }

        float desireFullWidth = Layout.getDesiredWidth(fullText, paint);
        float desireNeededWidth = Layout.getDesiredWidth(text, startIndex, endIndex, paint);

        float neededWidth = Math.max(desireNeededWidth, neededSpace);

        // When fullText alone is at least as wide as the needed width, the whole range length is
        // returned without measuring prefixes.
        if (desireFullWidth >= neededWidth) {
            Log.w("TextViewUtils", "spaceNeeded is more than all Space");
            return endIndex - startIndex;
        }

        //如果要留的空间比原来预留的大，需要缩短原来的长度
        float spaceNeeded = neededWidth - desireNeededWidth;

        int originEndIndex;

        String substring = text.subSequence(startIndex, endIndex).toString();
        //如果以line separator结尾，在遍历字符的时候会被两个end index跳过（最后一个"\n"字符会被跳过）
        if (substring.endsWith(LINE_SEPARATOR)) {
            // With a trailing separator, the scan starts before it, so the separator is always
            // counted among the returned characters.
            originEndIndex = endIndex - LINE_SEPARATOR.length();
        } else {
            originEndIndex = endIndex;
        }

        // Each pass drops one more character and stops once the needed width minus the prefix
        // width reaches fullText's width, or the prefix would be empty. Example: ten characters 5
        // wide each (range 50), fullText 80 and neededSpace 100 stop at a prefix of 4, returning
        // 6.
        while (spaceNeeded < desireFullWidth && --originEndIndex > startIndex && originEndIndex < text.length()) {
            float measureWidth = Layout.getDesiredWidth(text, startIndex, originEndIndex, paint);
            spaceNeeded = neededWidth - measureWidth;
        }

        return endIndex - originEndIndex;
    }



}
