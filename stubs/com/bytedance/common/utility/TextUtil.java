// Stands in for the maker's text helper (com.bytedance.common.utility.TextUtil).
package com.bytedance.common.utility;

public class TextUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
