/*
 * Holds one process-wide instance that turns UI level numbers into face beauty and eye reshape
 * calls on the FaceBeautyManager singleton. The sdkType field picks the call sequence: with
 * TYPE_EFFECT_SDK a resource is set before each level call, otherwise only the level call is made.
 * Each native return code is only logged, never returned to the caller.
 */
package com.ss.android.media.hsrecorder.manager;

import com.bytedance.common.utility.Logger;
import com.ss.android.medialib.FaceBeautyManager;

public class HsToolsManager {
    private static final String TAG = HsToolsManager.class.getSimpleName();

    private static volatile HsToolsManager mInstance = null;

    public static final int TYPE_OLD_SDK = 0;
    public static final int TYPE_EFFECT_SDK = 110;

    private int sdkType = TYPE_OLD_SDK;

    /**
     * Double-checked locking; the volatile field means a thread that sees a non-null value after
     * the first check also sees a fully built instance.
     */
    public static HsToolsManager inst() {
        if (null == mInstance) {
            synchronized (HsToolsManager.class) {
                if (null == mInstance) {
                    mInstance = new HsToolsManager();
                }
            }
        }
        return mInstance;
    }

    public void switchBeautyLevel(int level) {
        int ret;
        Logger.e(TAG, "level: " + level);
        // Only the two listed types act; any other sdkType value makes this call a no-op.
        switch (sdkType) {
            case TYPE_OLD_SDK:
                ret = FaceBeautyManager.getInstance().setFaceProfile(level);
                Logger.e(TAG, "ret old: " + ret);
                break;
            case TYPE_EFFECT_SDK:
                ret = FaceBeautyManager.getInstance().setFaceBeauty("");
                Logger.e(TAG, "ret1 new: " + ret);
                ret = FaceBeautyManager.getInstance().setFaceProfile(level);
                Logger.e(TAG, "ret2 new: " + ret);
                break;
        }
    }

    public void switchEnlargeEyesLevel(int level) {
        Logger.e("jdoe", "switchEnlargeEyesLevel: " + level);

        // Levels above 5 are dropped before any native call.
        if (level > 5) {
            return;
        }

        if (sdkType == TYPE_EFFECT_SDK) {
            String reshapePath = "";
            Logger.e(TAG, "resharpPath FILE: " + reshapePath);
            int ret = FaceBeautyManager.getInstance().setReshape(reshapePath);
            Logger.e(TAG, "ret new: " + ret);
        }

        int ret2 = 0;
        // Level 0 switches reshaping off with mode 0 and strength 0; any other level maps linearly
        // onto mode 1 at 0.14 per step, so 3 gives 0.42 and 5 gives 0.7.
        if (level == 0) {
            ret2 = FaceBeautyManager.getInstance().reShapeIntensity(0, 0);
        } else {
            ret2 = FaceBeautyManager.getInstance().reShapeIntensity(1,
                    level * 0.2F * 0.7F);
        }
        Logger.e(TAG, "ret2: " + ret2);
    }

}
