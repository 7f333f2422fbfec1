package com.ss.android.application.article.myposts.event;

import com.ss.android.application.article.article.Article;

/**
 * Asks the posts list to reload. fromServer: the change was made on the server; with
 * cancelUpload and removeLocal the local post (article) is dropped as well.
 */
public class RefreshEvent {
    public boolean fromServer;
    public boolean cancelUpload;
    public boolean removeLocal;
    public Article article;
}
