package com.bytedance.mediachooser.exif;

import android.text.TextUtils;

import java.io.File;

/** Checks on file paths of picked media. */
public class PathUtils {

    private PathUtils() {
    }

    /** A path that names an existing file. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
