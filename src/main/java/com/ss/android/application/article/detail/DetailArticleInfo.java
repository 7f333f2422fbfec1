package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/**
 * Plain data holder for one article's detail page. Fields are public and may be null, so callers
 * must check lists before use.
 */
public class DetailArticleInfo {
    public Article article;
    public List<ImageInfo> imageList;
    public List<ImageInfo> galleryImages;
    public List<DetailItem> relatedItems;

    public boolean isPaid;
    public long publishTime;
    public long groupId;
    public long commentCount;
    public String source;
    public boolean isFavorite;
    public boolean isVideo;
    /** The article's HTML body (the detail's "content"), as the cache and the query store it. */
    public String shareUrl;
    public long itemId;
    public int position;
    public int aggrType;
    public boolean deleted;
    public String etag;
    public long updateTime;
    public List<ImageInfo> thumbImageList;
    /** Set once the detail page has injected the info script for this item. */
    public boolean infoScriptLoaded;
}
