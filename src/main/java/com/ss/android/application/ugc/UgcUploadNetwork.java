/*
 * Gives the UGC upload module network access: its engine maps a GET, a post with a temp file path,
 * and a file post with parameters onto NetworkClient, and it also supplies a token and a retry
 * limit.
 */
package com.ss.android.application.ugc;

import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.article.ugc.upload.service.UploadApi;
import com.ss.android.framework.retrofit.NetworkClient;

import java.io.File;

public class UgcUploadNetwork implements UploadApi {

    @Override
    public UploadEngine getUploader() {
        // Each getUploader call builds a new engine, and the engine holds no fields of its own.
        return new UploadEngine() {
            @Override
            public String upload(String url) throws Exception {
                return NetworkClient.getInstance().get(url);
            }

            @Override
            public String upload(String url, String tempFilePath) throws Exception {
                return NetworkClient.getInstance().post(url, tempFilePath, null);
            }

            @Override
            public String upload(String url, String postParams, String fileParams, File obj) throws Exception {
                return NetworkClient.getInstance().postFile(url, postParams, fileParams, obj);
            }
        };
    }

    @Override
    public String getToken() {
        // Returns the constant without its first character.
        return ExtendedApiUrls.PREFIXED_UPLOAD_TOKEN.substring(1);
    }

    @Override
    public int getMaxRetryCount() {
        return 741;
    }
}
