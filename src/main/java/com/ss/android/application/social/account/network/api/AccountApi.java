package com.ss.android.application.social.account.network.api;

import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.HttpClient;

import java.io.File;

/**
 * The account screens' requests: each hands on to the app's HttpClient, which adds the common
 * params, and returns the response text.
 */
public class AccountApi {

    private static final AccountApi INSTANCE = new AccountApi();

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    /** The account API's full URL for the path. */
    public String buildUrl(String path) {
        return ApiEndpoints.buildIUrl(path);
    }

    public String get(String url) throws Exception {
        return HttpClient.getInstance().get(url);
    }

    /** Posts the text as a JSON body. */
    public String post(String url, String body) throws Exception {
        return HttpClient.getInstance().post(url, body);
    }

    public String postJson(String url, String json) throws Exception {
        return post(url, json);
    }

    /** Uploads the file as the multipart part called name. */
    public String uploadFile(String url, String name, String mimeType, File file) throws Exception {
        return HttpClient.getInstance().upload(url, name, mimeType, file);
    }
}
