package com.ss.android.media.util;

import com.ss.android.media.file.MediaPaths;

import java.util.Date;

/**
 * Utility class for naming video files
 */
public class VideoFileNamer {

    /**
     * Generate the name of a video file based on the current system time
     */
    public static String generateVideoName() {
        // Two calls whose time formats to the same string return the same name.
        return "vid" + MediaPaths.dateFormat.format(new Date()) + ".mp4";
    }
}
