// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: a plain stand-in that
// uploads nothing; start() reports a failure to the listener.
// TTVideoUploader: uploads one video file with a cover frame.
package com.ss.ttuploader;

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
