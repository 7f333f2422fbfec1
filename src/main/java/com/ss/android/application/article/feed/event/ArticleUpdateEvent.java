package com.ss.android.application.article.feed.event;

import com.ss.android.application.article.article.Article;

/**
 * Posted when an article shown in the feed changed, so that the lists showing it bind it again.
 */
public class ArticleUpdateEvent {
    public final Article article;

    public ArticleUpdateEvent(Article article) {
        this.article = article;
    }
}
