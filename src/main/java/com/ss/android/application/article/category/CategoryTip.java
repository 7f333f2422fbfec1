package com.ss.android.application.article.category;

/**
 * One "new content" tip query for a category: what ArticleQueryThread.fetchCategoryTip sends
 * (category, tab, minBehotTime) and what it fills in from the answer.
 */
public class CategoryTip {
    public String category;
    public String tab;
    /** In milliseconds; sent in seconds when positive. */
    public long minBehotTime;

    public boolean success;
    public String tipText;
    public long duration;
    public String tabTip;
}
