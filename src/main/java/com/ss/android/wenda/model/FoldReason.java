package com.ss.android.wenda.model;

/**
 * Why answers were folded: a title and a page that explains it.
 */
public class FoldReason {
    public String title;
    public String open_url;
}
