package com.ss.android.application.article.video;

import java.util.List;

/**
 * The play URL of a video could not be read from its web page: the page, the rules tried on it
 * and the page's content, for the report.
 */
public class LeechException extends Exception {
    public final String mUrl;
    public final String mHtmlContent;
    public final List<String> mRegular;

    public LeechException(String message, String url, String htmlContent, List<String> regular) {
        super(message);
        this.mUrl = url;
        this.mHtmlContent = htmlContent;
        this.mRegular = regular;
    }
}
