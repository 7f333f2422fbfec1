// Stands in for the maker's obfuscated file helper (com.bytedance.common.utility.io.a): exists check and mkdirs.
package com.bytedance.common.utility.io;

import java.io.File;

public class a_2 {
    public static boolean a(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean b(String path) {
        return path != null && new File(path).mkdirs();
    }
}
