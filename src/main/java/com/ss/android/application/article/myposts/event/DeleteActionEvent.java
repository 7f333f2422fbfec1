package com.ss.android.application.article.myposts.event;

import com.ss.android.application.article.article.Article;

/**
 * The state of a post's removal: isDeleting while the request runs, then success or the
 * errorMessage. The post is found by article when matchByArticle is set, else by itemId.
 */
public class DeleteActionEvent {
    public boolean isDeleting;
    public boolean success;
    public String errorMessage;
    public boolean matchByArticle;
    public Article article;
    public String itemId;
}
