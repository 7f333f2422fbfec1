package com.ss.android.application.article.video;

import com.ss.android.application.article.video.bitrate.BitrateInfo;

/** The vertical resolution of a rendition, read from its definition ("480p" gives 480). */
public class ResolutionHelper {
    public static int getResolution(BitrateInfo bitrate) {
        if (bitrate == null || bitrate.getDefinition() == null) {
            return 0;
        }
        String digits = bitrate.getDefinition().replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
