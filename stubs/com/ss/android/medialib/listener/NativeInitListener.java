// Stands in for the media SDK's engine init callback (native engine not on this device).
package com.ss.android.medialib.listener;

public interface NativeInitListener {
    void onNativeInitCallBack(int ret);

    void onNativeInitHardEncoderRetCallback(int ret);

    void onSTCallBack(int ret);
}
