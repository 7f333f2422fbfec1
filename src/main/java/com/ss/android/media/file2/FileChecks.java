/*
 * Null-safe existence check for a File, inherited by MediaFileUtils.
 */
package com.ss.android.media.file2;

import java.io.File;

public class FileChecks {
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }
}
