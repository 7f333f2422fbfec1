package com.ss.android.mediamaker.video.cut;

import android.content.Context;

import com.ss.android.uilib.utils.ViewUtils;

/** Sizes of the cut page's video area. */
public class CutVideoUtils {

    /** The video area is square: as high as the screen is wide. */
    public static int getVideoAreaHeight(Context context) {
        return ViewUtils.getScreenWidth(context);
    }

    /**
     * Where a video of videoWidth × videoHeight shows when fitted whole into the area, keeping its
     * aspect ratio and centred: {x, y, width, height}. A video of unknown size fills the area.
     */
    public static float[] getVideoDisplayRect(Context context, int areaWidth, int areaHeight, int videoWidth,
                                              int videoHeight) {
        float width = areaWidth;
        float height = areaHeight;
        if (videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min(areaWidth / (float) videoWidth, areaHeight / (float) videoHeight);
            width = videoWidth * scale;
            height = videoHeight * scale;
        }
        return new float[] {(areaWidth - width) / 2f, (areaHeight - height) / 2f, width, height};
    }
}
