package com.ss.android.application.article.detail;

/**
 * Where a detail page's article came from, copied into the page's load timing record: the
 * source type and, as text, the source detail.
 */
public class DetailSetting {
    public int sourceType;
    public String sourceDetail;
}
