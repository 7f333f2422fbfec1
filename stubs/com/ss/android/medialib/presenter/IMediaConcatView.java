// Stands in for the media SDK's concat result callback (native engine not on this device).
package com.ss.android.medialib.presenter;

public interface IMediaConcatView {
    /** The joined video's result: 0 done, negative failed. */
    void onConcatFinished(int ret);
}
