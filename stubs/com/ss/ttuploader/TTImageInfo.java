// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// TTImageInfo: the state of one file of an image upload.
package com.ss.ttuploader;

public class TTImageInfo {
    public String mImageUri;
    public int mFileIndex;
    public long mProgress;
    public long mErrcode;

    public TTImageInfo(String imageUri, int fileIndex, long progress) {
        mImageUri = imageUri;
        mFileIndex = fileIndex;
        mProgress = progress;
    }
}
