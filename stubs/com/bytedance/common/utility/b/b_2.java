// Stands in for the maker's obfuscated collection helper (com.bytedance.common.utility.b.b): empty check.
package com.bytedance.common.utility.b;

import java.util.Collection;

public class b_2 {
    public static boolean a(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
