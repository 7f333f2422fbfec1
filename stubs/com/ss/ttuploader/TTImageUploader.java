// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// TTImageUploader: uploads a list of image files.
package com.ss.ttuploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class TTImageUploader extends BaseUploader {
    private String imageUploadDomain;
    private String[] filePaths = new String[0];
    private volatile a_2 listener;

    public void setImageUploadDomain(String domain) {
        imageUploadDomain = domain;
    }

    public void setFilePath(int count, String[] paths) {
        filePaths = paths == null ? new String[0] : paths;
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    /** Each file goes to the server's image/upload; its uri is reported (event 3), then all done (event 0). */
    @Override
    protected void upload() throws IOException, JSONException {
        for (int i = 0; i < filePaths.length && !stopped; i++) {
            JSONObject image = send("/api/741/image/upload", "image", filePaths[i]);
            a_2 l = listener;
            if (l != null && !stopped) {
                l.a(1, 100, new TTImageInfo(null, i, 100));
                l.a(3, 0, new TTImageInfo(image.getString("uri"), i, 100));
            }
        }
        a_2 l = listener;
        if (l != null && !stopped) {
            l.a(0, 0, null);
        }
    }

    @Override
    protected void reportFailure(long errorCode) {
        a_2 l = listener;
        if (l != null) {
            l.a(2, errorCode, null);
        }
    }
}
