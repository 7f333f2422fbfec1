/*
 * Identifies views of the video-complete screen by resource id. isCompleteLayoutId scans the four
 * child ids one by one, and isVideoCompleteLayout matches only the container's id.
 */
package com.ss.android.application.article.video.view;

import com.ss.android.article.pagenewark.R;

public class VideoCompleteLayoutIds {
    private static final int[] completeLayoutIds = new int[]{
            R.id.complete_layout_title,
            R.id.complete_layout_button,
            R.id.complete_layout_icon_layout,
            R.id.complete_layout_custom_icon,
    };

    public static boolean isCompleteLayoutId(int id) {
        for (int ids : completeLayoutIds) {
            if (ids == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The container id is not in the scanned list, so isCompleteLayoutId returns false for it.
     */
    public static boolean isVideoCompleteLayout(int id) {
        return id == R.id.video_complete_layout;
    }
}
