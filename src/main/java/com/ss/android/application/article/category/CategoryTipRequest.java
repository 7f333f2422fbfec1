package com.ss.android.application.article.category;

/**
 * A queued tip query of AppData for one category at one version of its timestamp record.
 */
public class CategoryTipRequest extends CategoryTip {
    public final String categoryId;
    public final long version;
    public final String categoryName;
    public int tipFlag;

    public CategoryTipRequest(String categoryId, long version, String categoryName) {
        this.categoryId = categoryId;
        this.category = categoryId;
        this.version = version;
        // the version is the category's top time: the tip counts what is newer
        this.minBehotTime = version;
        this.categoryName = categoryName;
    }
}
