// Stands in for the media SDK's FFmpeg engine callbacks (native engine not on this device).
package com.ss.android.medialib;

/** Told of a running cut's progress. */
public interface FFMpegInterface {
    void onCutVideoProgress(int progress);
}
