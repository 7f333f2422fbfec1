package com.ss.android.wenda.model;

/**
 * What a shared question or answer shows: title, text and link.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String share_url;
}
