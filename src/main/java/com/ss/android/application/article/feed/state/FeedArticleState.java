/*
 * Holds whether a feed has articles, plus its list of article cells.
 */
package com.ss.android.application.article.feed.state;

import com.ss.android.application.article.article.CellRef;

import java.util.List;

public class FeedArticleState {
    public boolean hasArticles;
    public List<CellRef> articles;
}
