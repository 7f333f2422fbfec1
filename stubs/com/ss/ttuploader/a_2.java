// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// com.ss.ttuploader.a: listener of an image upload (event 0 all done, 1 progress, 2 failed, 3 one file done, 4 one file failed).
package com.ss.ttuploader;

public interface a_2 {
    void a(int event, long param, TTImageInfo info);
}
