package com.ss.android.application.app.eventbus;

import com.ss.android.application.article.article.Article;

/**
 * Posted on EventBus when the comment dialog of an article is shown (true) or dismissed (false).
 * The article is null when the dialog's item is not an article.
 */
public class ArticleDismissEvent {
    public final Article article;
    public final boolean shown;

    public ArticleDismissEvent(Article article, boolean shown) {
        this.article = article;
        this.shown = shown;
    }
}
