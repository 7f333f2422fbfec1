// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: a plain stand-in that
// uploads nothing; start() reports a failure to the listener.
// BaseUploader: the settings both uploaders take, and the failing start.
package com.ss.ttuploader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseUploader {
    /** Error code reported by start(): the upload engine is not available here. */
    public static final long ERROR_ENGINE_UNAVAILABLE = 100860100L;

    static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    protected String fileUploadDomain;
    protected String userKey;
    protected String uploadCookie;
    protected String authorization;
    protected int fileRetryCount;
    protected int sliceRetryCount;
    protected int sliceSize;
    protected int socketNum;
    protected int sliceTimeout;
    protected int maxFailTime;
    protected volatile boolean stopped;

    public void setFileUploadDomain(String domain) {
        fileUploadDomain = domain;
    }

    public void setUserKey(String key) {
        userKey = key;
    }

    public void setUploadCookie(String cookie) {
        uploadCookie = cookie;
    }

    public String getUploadCookie() {
        return uploadCookie;
    }

    public void setAuthorization(String auth) {
        authorization = auth;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setFileRetryCount(int n) {
        fileRetryCount = n;
    }

    public void setSliceReTryCount(int n) {
        sliceRetryCount = n;
    }

    public void setSliceSize(int n) {
        sliceSize = n;
    }

    public void setSocketNum(int n) {
        socketNum = n;
    }

    public void setSliceTimeout(int n) {
        sliceTimeout = n;
    }

    public void setMaxFailTime(int n) {
        maxFailTime = n;
    }

    /** Reports the failure on a worker thread, as the engine would report its results. */
    public void start() {
        stopped = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) return;
                UploadEventManager.instance.add(getClass().getSimpleName() + "_unavailable", ERROR_ENGINE_UNAVAILABLE);
                reportFailure(ERROR_ENGINE_UNAVAILABLE);
            }
        });
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        stopped = true;
    }

    protected abstract void reportFailure(long errorCode);
}
