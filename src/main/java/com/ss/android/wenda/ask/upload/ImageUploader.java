/*
 * Uploads one local image file to the question service's image endpoint and returns the web_uri
 * from the response. It returns null when the path is empty, the file is missing, no API client
 * can be created, the response has no data, its message is not "success", or anything throws. The
 * method is static and synchronized, so uploads started from different threads run one at a time.
 */
package com.ss.android.wenda.ask.upload;

import android.text.TextUtils;

import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.ttnet_wrapper.apiclient.RequestOptions;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.RetrofitConfig;
import com.ss.android.wenda.network.ITTNetWendaApi;
import com.ss.android.wenda.network.IWendaApi;
import com.ss.android.wenda.network.ServiceFactory;
import com.ss.android.wenda.response.ImageUploadResponse;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

public class ImageUploader {

    public static synchronized String uploadImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }

            Map<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("watermark", "0");

            ImageUploadResponse resp;

            // Client type 1 uses the TT service with typed parts and a 30 second timeout; other
            // types build an OkHttp multipart form. Both send the watermark field before the image
            // part.
            if (RetrofitConfig.getClientType() == 1) {
                ITTNetWendaApi apiClient = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class);
                if (apiClient == null) {
                    return null;
                }
                // LinkedHashMap keeps insertion order, so the form fields come before the file
                // part; the TT call also receives queryMap as query parameters.
                Map<String, com.bytedance.retrofit2.d.g> postBodyMap = new LinkedHashMap<>();
                for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                    postBodyMap.put(entry.getKey(), new TypedString(entry.getValue()));
                }
                postBodyMap.put("image", new TypedFile("application/octet-stream", file));
                RequestOptions options = new RequestOptions();
                options.timeout = 30*1000;
                resp = apiClient.imageUpload("/buzzqa/v1/upload/image/", queryMap, postBodyMap, options).execute().body();

            } else {
                IWendaApi apiClient = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class);
                if (apiClient == null) {
                    return null;
                }
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                multipartBuilder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                Response<ImageUploadResponse> response = apiClient.imageUpload("/buzzqa/v1/upload/image/", multipartBuilder.build()).execute();
                resp = response.body();
            }

            // A body without data counts as failure before the message is checked.
            if (resp == null || resp.data == null) {
                return null;
            }

            if (TextUtils.equals("success", resp.message)) {
                return resp.data.web_uri;
            }
        } catch (Throwable throwable) {
        }
        return null;
    }
}
