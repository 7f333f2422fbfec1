// Stands in for the media SDK's native beauty bridge (engine not on this device): it keeps the init listener, which the engine would call.
package com.ss.android.medialib;

import android.content.Context;
import android.content.res.AssetManager;

import com.ss.android.medialib.listener.NativeInitListener;

public class FaceBeautyInvoker {

    private static NativeInitListener nativeInitListener;

    public static void setNativeInitListener(NativeInitListener listener) {
        nativeInitListener = listener;
    }

    public static NativeInitListener getNativeInitListener() {
        return nativeInitListener;
    }

    /** What the engine is set up with. */
    public static class initFaceBeautyParams {
        public Context context;
        public int width;
        public int height;
        public String path;
        public int destWidth;
        public int destHeight;
        public String filterFile;
        public String licenseFile;
        public String st_modelPath;
        public String st_initStickerZipPath;
        public String deviceName;
        public String resDir;
        public boolean useEffectSDK;
        public AssetManager mgr;
    }
}
