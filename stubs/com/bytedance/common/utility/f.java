// Stands in for the maker's obfuscated logger (com.bytedance.common.utility.f): debug lines through Logger.
package com.bytedance.common.utility;

public class f {
    public static void b(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
