package com.ss.android.framework.statistic.params;

/**
 * The article class as reported in events and page data: the article's own class, or "" when it
 * has none, so that no report carries a null class.
 */
public class ArticleClassUtils {
    public static String getArticleClass(String articleClass) {
        return articleClass == null ? "" : articleClass.trim();
    }

    public static String getArticleClassName(String articleClass) {
        return getArticleClass(articleClass);
    }

    public static String formatArticleClass(String articleClass) {
        return getArticleClass(articleClass);
    }
}
