package com.ss.android.application.article.video;

import com.ss.android.application.article.article.Article;

/** Downloads the video of an article, for the list of small videos. */
public interface VideoDownloadController {
    void download(Article article);

    interface TopicCategoryListener {
        void onDownloadProgress(boolean isDownloadByThis, String groupId, int finishedCount, int totalCount);
    }
}
