// Stands in for the maker's helper of this name in com.bytedance.common.utility: string empty checks and equality.
package com.bytedance.common.utility;

public class CollectionUtils {
    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean a(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean a(String a, String b) {
        return StringUtils.equal(a, b);
    }
}
