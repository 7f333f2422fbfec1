package com.ss.android.network;

/** A page fetched ahead of time: its url, http status and body, handed to the WebView on request. */
public class NetworkResource {
    public String url;
    public int statusCode;
    public String content;

    public NetworkResource() {
    }

    public NetworkResource(String url, int statusCode, String content) {
        this.url = url;
        this.statusCode = statusCode;
        this.content = content;
    }
}
