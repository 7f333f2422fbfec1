package com.ss.android.application.article.detail;

/**
 * Why loading an article's detail failed: the last error message and code.
 */
public class DetailStatus {
    public String message;
    public int code;
}
