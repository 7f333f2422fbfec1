// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// TTVideoInfo: the result of a video upload.
package com.ss.ttuploader;

public class TTVideoInfo {
    public String mVideoId;
    public String mCoverUrl;
    public String mTosKey;
    public long mProgress;
    public String mInfo;
    public long mErrcode;

    public TTVideoInfo(String videoId, String coverUrl, String tosKey, long progress, String info) {
        mVideoId = videoId;
        mCoverUrl = coverUrl;
        mTosKey = tosKey;
        mProgress = progress;
        mInfo = info;
    }
}
