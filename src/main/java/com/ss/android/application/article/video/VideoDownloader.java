package com.ss.android.application.article.video;

import com.ss.android.application.article.article.Article;

/** Downloads the video of an article into the app's download folder. */
public interface VideoDownloader {
    void download(Article article);

    interface DownloadProgressListener {
        void onProgressChanged(boolean downloading, String videoId, int total, int progress);
    }
}
