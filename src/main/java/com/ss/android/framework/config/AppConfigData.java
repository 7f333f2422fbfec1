package com.ss.android.framework.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The network config the server sends, as AppConfigModel.applyJson reads it.
 */
public class AppConfigData {
    @SerializedName("https_retry_http")
    public int httpsRetryHttp;

    @SerializedName("https_retry_http_domains")
    public List<String> httpsRetryHttpDomains;

    @SerializedName("http_exception_depth")
    public int httpExceptionDepth = 1;
}
