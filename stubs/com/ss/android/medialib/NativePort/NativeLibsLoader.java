// Stands in for the media SDK's native library loader: the engine's libraries are not on this device, so nothing is loaded.
package com.ss.android.medialib.NativePort;

public class NativeLibsLoader {

    public static void loadLibrary() {
    }

    public static void loadSDLandMainLibrary() {
    }
}
