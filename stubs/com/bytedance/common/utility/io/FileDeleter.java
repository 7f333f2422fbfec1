// Stands in for the maker's recursive file deleter (com.bytedance.common.utility.io.FileDeleter).
package com.bytedance.common.utility.io;

import java.io.File;

public class FileDeleter {
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }
}
