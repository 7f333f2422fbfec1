package com.ss.android.application.article.myposts.event;

import com.ss.android.application.article.article.Article;

import java.util.HashMap;
import java.util.Map;

/** New states of posts, by item id. */
public class ArticleStatusEvent {
    public boolean success;
    public Map<Long, Article> articles = new HashMap<>();
}
