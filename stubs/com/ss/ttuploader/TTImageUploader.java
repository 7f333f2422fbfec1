// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: a plain stand-in that
// uploads nothing; start() reports a failure to the listener.
// TTImageUploader: uploads a list of image files.
package com.ss.ttuploader;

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

    @Override
    protected void reportFailure(long errorCode) {
        a_2 l = listener;
        if (l != null) {
            l.a(2, errorCode, null);
        }
    }
}
