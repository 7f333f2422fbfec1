// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// TTVideoUploader: uploads one video file with a cover frame.
package com.ss.ttuploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class TTVideoUploader extends BaseUploader {
    private String videoUploadDomain;
    private String pathName;
    private float poster;
    private volatile b_2 listener;

    public void setVideoUploadDomain(String domain) {
        videoUploadDomain = domain;
    }

    public void setPathName(String path) {
        pathName = path;
    }

    public String getPathName() {
        return pathName;
    }

    /** The cover frame time in seconds. */
    public void setPoster(float seconds) {
        poster = seconds;
    }

    public void setListener(b_2 listener) {
        this.listener = listener;
    }

    /** The file goes to the server's video/upload, which answers the video id and a cover; then done (event 0). */
    @Override
    protected void upload() throws IOException, JSONException {
        JSONObject video = send("/api/741/video/upload", "video", pathName);
        b_2 l = listener;
        if (l != null && !stopped) {
            l.a(1, 100, null);
            l.a(0, 0, new TTVideoInfo(video.getString("vid"), video.getString("cover_url"), video.getString("uri"), 100, ""));
        }
    }

    @Override
    protected void reportFailure(long errorCode) {
        b_2 l = listener;
        if (l != null) {
            TTVideoInfo info = new TTVideoInfo("", "", "", 0, "");
            info.mErrcode = errorCode;
            l.a(2, errorCode, info);
        }
    }
}
