// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// com.ss.ttuploader.b: listener of a video upload (event 0 done, 1 progress, 2 failed); a() is onNotify under its short name.
package com.ss.ttuploader;

public interface b_2 {
    void onNotify(int event, long value, TTVideoInfo info);

    void onLogInfo(int key, int value, String info);

    default void a(int event, long value, TTVideoInfo info) {
        onNotify(event, value, info);
    }
}
