/*
 * Abstract orientation listener that also tracks a coarse portrait/landscape state. Subclasses
 * supply onOrientationChanged and call updateOrientationState.
 */
package com.ss.android.media.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class RotationStateListener extends OrientationEventListener {

    // 当 orientation >= 315 或 orientation <= 45 时，为竖屏
    // 其它情况都是横屏

    // 1 为竖屏，0 为横屏，默认竖屏
    private int orientationState = 1;

    public RotationStateListener(Context context) {
        super(context);
    }

    /**
     * Returns true only when the state flips. Negative angles return false and leave the state as
     * it was. Example: from portrait, 90 gives true and a following 100 gives false; 45 and 315
     * both count as portrait.
     */
    public boolean updateOrientationState(int orientation) {
        if (orientation < 0)
            return false;
        boolean change = false;
        int lastOrientationState = orientationState;
        if (orientation > 45 && orientation < 315) {
            //物理位置为横屏
            orientationState = 0;
        } else {
            //竖屏方向
            orientationState = 1;
        }
        if (orientationState != lastOrientationState) {
            change = true;
        }
        return change;
    }

}
