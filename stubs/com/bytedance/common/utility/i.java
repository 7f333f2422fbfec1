// Stands in for the maker's obfuscated string helpers (com.bytedance.common.utility.i): empty check and equality.
package com.bytedance.common.utility;

public class i {
    public static boolean a(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean a(String a, String b) {
        return StringUtils.equal(a, b);
    }
}
