/*
 * Base for the video icon helpers: mergeFlags passes two resource ids to AppFeatureCheck.choose
 * and returns its pick.
 */
package com.ss.android.application.app.media.icon;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;

public class VideoIconBase {
    protected static int mergeFlags(int base, int venus){
        return AppFeatureCheck.choose(base, venus);
    }
}
