// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: a plain stand-in that
// uploads nothing; start() reports a failure to the listener.
// com.ss.ttuploader.b: listener of a video upload (event 0 done, 1 progress, 2 failed); a() is onNotify under its short name.
package com.ss.ttuploader;

public interface b_2 {
    void onNotify(int event, long value, TTVideoInfo info);

    void onLogInfo(int key, int value, String info);

    default void a(int event, long value, TTVideoInfo info) {
        onNotify(event, value, info);
    }
}
