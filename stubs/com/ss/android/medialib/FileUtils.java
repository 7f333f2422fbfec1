// Stands in for the media SDK's file helper (shipped with its native engine, which no registry serves).
package com.ss.android.medialib;

import java.io.File;

public class FileUtils {

    public static boolean checkFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
