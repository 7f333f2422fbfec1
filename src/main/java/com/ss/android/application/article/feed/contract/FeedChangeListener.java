/*
 * Receives an ArticleQueryObj through onFeedChanged; implementers decide the reaction.
 */
package com.ss.android.application.article.feed.contract;

import com.ss.android.application.article.feed.ArticleQueryObj;

public interface FeedChangeListener {
    void onFeedChanged(final ArticleQueryObj articleQueryObj);
}
