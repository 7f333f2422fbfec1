package com.ss.android.application.article.video.event;

import android.os.Bundle;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

/** Posted when the comments of a video are asked for; the page in front opens them. */
public class CommentOpenEvent {
    public final Article article;
    public final EventParams eventParams;
    /** Where the comments were asked for, such as "Full Screen". */
    public final String position;
    /** What the comments are opened for: the article that the caller hands in. */
    public Object commentData;
    /** Builds the comment page's arguments from the extras; without one the extras are used as they are. */
    public ArgumentsProvider argumentsProvider;

    public interface ArgumentsProvider {
        Bundle buildArguments(Bundle extras);
    }

    public CommentOpenEvent(Article article, EventParams eventParams, String position) {
        this.article = article;
        this.eventParams = eventParams;
        this.position = position;
        this.commentData = article;
    }
}
