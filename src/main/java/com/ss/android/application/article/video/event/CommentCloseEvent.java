package com.ss.android.application.article.video.event;

import com.ss.android.application.article.article.Article;

/** Posted when the comment panel of an article closes. The article may be unknown (null). */
public class CommentCloseEvent {
    public final long groupId;
    public final Article article;
    public final boolean commentClosed = true;

    public CommentCloseEvent(long groupId, Article article) {
        this.groupId = groupId;
        this.article = article;
    }
}
