package com.ss.android.application.app.event;

import com.ss.android.application.article.article.Article;

/**
 * Posted on EventBus when an article should be inserted into (true) or removed from (false) a
 * list.
 */
public class ArticleInsertEvent {
    public final Article article;
    public final boolean shouldInsert;

    public ArticleInsertEvent(Article article, boolean shouldInsert) {
        this.article = article;
        this.shouldInsert = shouldInsert;
    }
}
