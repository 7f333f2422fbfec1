// Stand-in for Tencent's MMKV: the served library keeps its store in a native library that
// doesn't load on the JVM. Only what the app calls: initialize() makes and returns the root folder.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
