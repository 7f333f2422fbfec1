/*
 * Turns an Article into share data. The SharableItem constructor gets the article's title,
 * abstract, share URL, content and ids, and the init block then overwrites most display fields. A
 * repost that has a repost model takes its cover, title and rich title from that model, and takes
 * video fields from the reposted video if there is one. Any other article uses its own cover, rich
 * title and video. Author, share count, abstract, user info and share image are set last in both
 * cases.
 */
package com.ss.android.application.article.share

import com.ss.android.application.article.article.Article
import com.ss.android.share.SharableItem

/**
 * Share data model.
 */
class ArticleShareData(val article: Article) : SharableItem(article.mTitle, article.mAbstract, article.mShareUrl, article.mContent, article.mGroupId, article.mItemId, article.mImprId, article.mMediaId) {

    init {
        setIsLocalOrH5VideoDetail(article.isLocalOrH5VideoDetail)
        setIsVideoDetail(article.isPlayableVideoSource)

        // is repost?
        val repostArticleModel = article.repostArticleModel
        // A non-zero repost flag with a null repost model falls through to the normal-share
        // branch.
        if (article.mHasRepost != 0 && repostArticleModel != null) {
            val repostCoverImageUrl = repostArticleModel.getCoverImageUrl()

            // The first value of the pair is plain repost text and the second is the rich span
            // that goes with it.
            val pair = repostArticleModel.buildRepostText(article.mContent, article.mRichSpan)
            val repostText = pair.first
            val richSpan = pair.second

            if (repostArticleModel.video == null) {
                setCoverImageUrl(repostCoverImageUrl)
                setTitle(repostText)
                setRichTitle(richSpan)
            } else {
                setIsRepostVideo(true)

                setCoverImageUrl(repostCoverImageUrl)
                setTitle(repostText)
                setRichTitle(richSpan)

                val repostVideo = repostArticleModel.video
                // The video was checked non-null on the same model just above, which is why this
                // branch uses it directly.
                setVideoDownloadUrl(repostVideo!!.videoShareDownloadUrl)
                setVideoId(repostVideo.id)
                setEnableVideoShareDownload(repostArticleModel.enableVideoShareDownload)
            }

        } else { // normal share
            setCoverImageUrl(article.coverImageUrl)
            setTitle(article.mRichTitle)
            setRichTitle(article.mRichSpan)
            setEnableVideoShareDownload(article.mEnableVideoShareDownload)
            val video = article.mVideo
            if (video != null) {
                setVideoDownloadUrl(video.videoShareDownloadUrl)
                setVideoId(video.id)
            }
        }

        setPGCName(article.mAuthorName)
        setPGCAvatarUrl(article.authorAvatarUrl)
        setShareCount(article.mShareCount)
        // This replaces the constructor's mAbstract with the article content, whatever branch ran
        // above.
        setAbstract(article.mContent)
        setUserInfo(article.authorUserInfo)
        setShareImageUrl(article.shareImageUrl)
    }
}
