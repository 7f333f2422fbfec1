// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// BaseUploader: the settings both uploaders take, and the upload of one file.
package com.ss.ttuploader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUploader {
    /** Error code reported when the server is not set or a file can't be sent. */
    public static final long ERROR_ENGINE_UNAVAILABLE = 100860100L;

    private static final OkHttpClient CLIENT = new OkHttpClient();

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

    /** Uploads on a worker thread, as the engine reports its results from its own threads. */
    public void start() {
        stopped = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) return;
                try {
                    upload();
                } catch (IOException | JSONException e) {
                    UploadEventManager.instance.add(getClass().getSimpleName() + "_failed", ERROR_ENGINE_UNAVAILABLE);
                    if (!stopped) reportFailure(ERROR_ENGINE_UNAVAILABLE);
                }
            }
        });
    }

    /** Sends the file as the multipart part `name` to the server's path; returns the answer's data. */
    protected JSONObject send(String path, String name, String filePath) throws IOException, JSONException {
        String base = System.getProperty("api.base.url", "");
        if (base.isEmpty() || filePath == null || !new File(filePath).isFile()) {
            throw new IOException("can't upload " + filePath);
        }
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request.Builder request = new Request.Builder().url(base + path).post(body);
        if (uploadCookie != null) {
            request.header("Cookie", uploadCookie); // the session, as the engine sends it
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            if (!"success".equals(json.optString("message"))) {
                throw new IOException(json.optString("error_message"));
            }
            return json.getJSONObject("data");
        }
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        stopped = true;
    }

    /** Uploads the files, reporting progress and results to the listener; runs on the worker thread. */
    protected abstract void upload() throws IOException, JSONException;

    protected abstract void reportFailure(long errorCode);
}
