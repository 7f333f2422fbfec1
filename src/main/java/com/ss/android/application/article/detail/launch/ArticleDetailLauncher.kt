/*
 * Builds and starts the Intents that open an article detail screen from a plain id, a related
 * article, or a feed cell. It also turns the extras of an incoming launch back into an
 * ArticleDetailLaunchParams. Each start method gathers ids and passes them to buildIntent.
 * buildIntent picks the target activity, writes the article extras, then merges the statistic
 * params. The related and feed-cell paths first store a one-cell FeedState in AppData through
 * storeFeedCell, so it must run before the activity starts. On the receiving side, extractParams
 * looks for the article in a stored FeedState or the article cache, and as a last step can fetch
 * it remotely.
 */
package com.ss.android.application.article.detail.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleListUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.ArticleRelated
import com.ss.android.application.article.detail.module.DetailActivities
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.community.service.ServiceLocator
import com.ss.android.framework.setting.SettingsManager
import com.ss.android.framework.statistic.params.EventParams

object ArticleDetailLauncher {
    fun startDetail(context: Context, groupId: Long, itemId: Long, aggrType: Int, impressionId:Long, detailType: Int, jumpToComment:Boolean, logExtra: String,
                    eventHelper: EventParams){
        // The "comment"/"" value goes into the section slot and logExtra into log_extra; list type
        // and cell type are 0, and there are no related ids. An empty section is not written, so
        // the receiver falls back to "content".
        val intent = buildIntent(context, eventHelper, groupId, itemId, aggrType,0,0, detailType, impressionId, logExtra, if(jumpToComment) "comment" else "", 0, 0, false)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun startRelatedDetail(fragment: Fragment, article: ArticleRelated, relatedToArticle: Article, eventHelper: EventParams) {

        val context = fragment.context!!
        val groupId = article.mGroupId
        val itemId = article.mItemId
        val aggrType = article.mAggrType
        val detailType = article.mDetailType
        // A non-numeric or empty impression id becomes 0, which putArticleExtras then leaves out
        // of the Intent.
        val imprId = article.mImprId.toLongOrNull()?:0
        val logExtra = article.mLogExtra
        // List type 3 marks a related launch; extractParams uses it to look up the stored cell by
        // related_key rather than by category.
        val intent = buildIntent(context, eventHelper, groupId, itemId, aggrType,3, 0, detailType, imprId, logExtra, "",
                                 relatedGroupId = relatedToArticle.mGroupId, relatedItemId = relatedToArticle.mItemId, needDetectNightMode = false)
        // storeFeedCell saves a single-cell FeedState under the article's itemKey and returns that
        // key, so the receiver can find the exact cell it was given.
        intent.putExtra("related_key", storeFeedCell(CellRef("", "", 0, article), 3))
        fragment.startActivity(intent)
    }

    @JvmOverloads
    fun startDetailForResult(fragment: Fragment,
                             requestCode: Int,
                             cellRef: CellRef,
                             listType: Int,
                             eventHelper: EventParams,
                             jumpToComment:Boolean,
                             extra: Bundle? = null,
                             options: ActivityOptionsCompat? = null
    ){
        // Returns silently with nothing started when the cell has no article or the fragment has
        // no context.
        val article = cellRef.article?:return
        val context = fragment.context?:return
        val logExtra = if(jumpToComment) "comment" else ""
        // The cell is stored before the Intent is built, so the FeedState exists by the time the
        // detail screen reads it.
        storeFeedCell(cellRef, listType)
        val groupId = article.mGroupId
        val itemId = article.mItemId
        val aggrType = article.mAggrType
        val cellType = cellRef.cellType
        val detailType = article.mDetailType
        val imprId = article.mImprId.toLongOrNull()?:0
        val intent = buildIntent(context, eventHelper, groupId, itemId, aggrType,listType, cellType, detailType, imprId, cellRef.logExtra ?: "", logExtra,0, 0, false)
        putCellExtras(intent, cellRef)
        if (extra != null) {
            // The caller's bundle is applied last, so any of its keys replace the extras written
            // above.
            intent.putExtras(extra)
        }
        fragment.startActivityForResult(intent, requestCode, options?.toBundle())
    }


    // Internal use
    private fun buildIntent(context: Context, eventParams: EventParams,
                         groupId: Long, itemId: Long, aggrType: Int, listType: Int, cellType: Int, detailType: Int, imprId: Long, logExtra: String, section: String,
                         relatedGroupId: Long, relatedItemId: Long, needDetectNightMode: Boolean): Intent {

        // The needDetectNightMode value is passed into createIntent's jumpToComment parameter;
        // every call to buildIntent in this object passes false for it.
        val intent = createIntent(context, cellType, needDetectNightMode, detailType)
        putArticleExtras(intent, groupId, itemId, aggrType,listType, detailType, imprId, logExtra, section)
        putStatisticExtras(intent, eventParams, groupId, itemId, relatedGroupId, relatedItemId)
        return intent
    }

    private fun putCellExtras(intent: Intent, cellRef: CellRef) {
        if(!TextUtils.isEmpty(cellRef.category_name)){
            intent.putExtra("category", cellRef.category_name)
        }
        intent.putExtra("category_parameter", cellRef.categoryParameter)
    }
    private fun putStatisticExtras(intent: Intent, eventParams: EventParams,
                                   groupId: Long, itemId: Long, relatedGroupId: Long, relatedItemId: Long) {
        //save params
        val detail_params = EventParams(eventParams, ArticleDetailLauncher::class.java.name)
        detail_params.putLong("group_id", groupId)
        detail_params.putLong("item_id", itemId)
        // Only startRelatedDetail passes a non-zero related group id, so only related launches are
        // tagged with enter_from click_related and the related ids.
        if (relatedGroupId > 0) {
            detail_params.put("enter_from", "click_related")
            detail_params.put("comment_click_by", "click_other")
            detail_params.putLong("related_group_id", relatedGroupId)
            detail_params.putLong("related_item_id", relatedItemId)
        }

        intent.putExtras(detail_params.writeToBundle(null))
    }
    private fun putArticleExtras(intent: Intent, groupId: Long, itemId: Long, aggrType: Int,
                                 listType: Int, detailType: Int, imprId: Long, logExtra: String?, section: String?) {
        //save article
        intent.putExtra("group_id", groupId)
        intent.putExtra("item_id", itemId)
        intent.putExtra("aggr_type", aggrType)
        intent.putExtra("detail_type", detailType)
        // The impression id and the non-empty strings are optional: a receiver reading them gets
        // its own defaults (0, "content", "") when they are absent.
        if (imprId > 0) {
            intent.putExtra("impr_id", imprId)
        }
        if (!TextUtils.isEmpty(section)) {
            intent.putExtra("section", section)
        }
        if (!TextUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra)
        }
        intent.putExtra("list_type", listType)
        // This is true only for list types of 0 or below. For example, startDetail passes 0,
        // giving true, while a related launch passes 3, giving false.
        intent.putExtra("view_single_id", listType <= 0)


        // Keep playing if the current video is the article being opened
        val videoContinuePlay = if(VideoCenter.getInstance().isPlaying){
            (VideoCenter.getInstance().article?.mGroupId == groupId && VideoCenter.getInstance().article?.mItemId == itemId)
        }else false
        // Continuing playback needs both conditions: VideoCenter is playing, and its article
        // matches both the group id and the item id being opened.
        intent.putExtra("video_continue_play", videoContinuePlay)
    }

    private fun createIntent(context: Context, cellType:Int, jumpToComment:Boolean, detailType: Int): Intent {
        val intent = Intent()

        // The branches are checked in order. Cell type 11 or the comment flag picks video or page
        // detail by AppData's video mode; only after those are the detailType checks reached. Any
        // case that matches none of them, including a plain video detail type, ends in
        // DetailPageActivity.
        val cls = when{
            cellType == 11 -> {
                if (AppData.getInstance().isVideoRealMode) {
                    DetailActivities.VideoDetailActivity
                } else {
                    DetailActivities.DetailPageActivity
                }
            }
            jumpToComment -> {
                if (AppData.getInstance().isVideoRealMode) {
                    DetailActivities.VideoDetailActivity
                } else {
                    DetailActivities.DetailPageActivity
                }
            }
            ArticleListUtils.isVideoDetailAllowed(detailType) -> {
                ServiceLocator.activityClass
            }
            ArticleListUtils.isVideoDetailType(detailType) -> {
                DetailActivities.DetailPageActivity
            }
            else -> {
                DetailActivities.DetailPageActivity
            }
        }
        intent.setClass(context, cls)

        // Starting an activity from a non-Activity context needs a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    suspend fun extractParams(context: Context,
                              pushNotificationExtra: Bundle?,
                              params: Bundle?
    ): ArticleDetailLaunchParams? {

        // When both bundles exist, the regular params are tried first without a network fetch. If
        // they yield no article, the push extras are tried with fetching allowed. With only one
        // bundle present, that bundle is used and fetching is allowed.
        when{
            pushNotificationExtra == null && params == null -> {
                return null
            }

            pushNotificationExtra != null && params == null -> {
                return extractParams(context, pushNotificationExtra, fetchFullArticle = true) ?: return null
            }

            pushNotificationExtra == null && params != null -> {
                return extractParams(context, params, fetchFullArticle = true) ?: return null
            }

            else -> {
                return extractParams(context, params!!, fetchFullArticle = false) ?: extractParams(context, pushNotificationExtra!!, true)
            }
        }
    }

    suspend fun extractParams(context: Context, params: Bundle, fetchFullArticle:Boolean = true): ArticleDetailLaunchParams? {
        /* Extras */
        val category = params.getString("category")?:""
        val relatedKey = params.getString("related_key")?:""
        val fromNotification = params.getBoolean("from_notification", false)
        val messagePushExtra = params.getString("message_push_extra")?:""
        // The always-jump-to-comment setting overrides the section extra; without it, a missing
        // section reads as "content".
        val jumpToComment = if(SettingsManager.getInstance().isAlwaysJumpToComment) "comment" else params.getString("section")?:"content"
        val videoContinuePlay = params.getBoolean("video_continue_play")
        val openInput = params.getBoolean("open_input")
        val logExtra = params.getString("log_extra") ?: ""
        val groupId = params.getLong("group_id", 0)
        val itemId = params.getLong("item_id", 0)
        val aggrType = params.getInt("aggr_type", 0)
        // A missing detail type defaults to 5, which is the value later checked for YouTube player
        // support.
        val detailType = params.getInt("detail_type", 5)
        val listType = params.getInt("list_type", 0)

        var article: Article? = null
        // Supported list types look up the cell the launcher stored, keyed by related_key for type
        // 3 and by category otherwise. Other types fall back to the article cache keyed by group
        // and item id.
        if (isSupportedListType(listType)) {
            val uuid = if (listType == 3) relatedKey else category
            val feedState = AppData.getInstance().getFeedState(listType, uuid)
            val articles = feedState?.articles
            // An absent or empty FeedState, or an offset outside the list, leaves article null so
            // the later fetch step can still run.
            if (feedState == null || articles == null || articles.isEmpty() || (feedState.offset < 0 || feedState.offset >= articles.size)) {
            } else {
                var cellRef = articles[feedState.offset]!!
                // A cell of type 21 holds sub-cells; the one at its pageIndex is the cell actually
                // shown.
                if (cellRef.cellType == 21) {
                    cellRef = cellRef.subCells[cellRef.pageIndex]
                }

                // Only general cells carry an article that the detail screen can use; other cells
                // leave it null.
                if (cellRef != null && cellRef.isGeneralCell) {
                    article = cellRef.article
                }
            }
        }
        else {
            val key = Article.buildIdKey(groupId, itemId)
            // The cache is only consulted when the item id is positive; with itemId 0, article
            // stays null here.
            if (itemId > 0) {
                article = AppData.getInstance().getCachedArticle(key)
            }
        }

        // The remote fetch runs only when the caller allows it, nothing was found locally, and the
        // group id is positive; await suspends until the full article arrives.
        if(fetchFullArticle && article == null && groupId > 0){
            val articleDe = ArticleDetailLaunchModel.getFullArticle(groupId, itemId, aggrType)
            article = articleDe.await()
        }

        if(article == null)   return null

        // When detail type 5 is requested but the YouTube player cannot be used, the article's
        // detail type is changed to 6 on the object found above, not on a copy made here.
        if (detailType == 5 && !VideoCenter.canUseYoutubePlayer(context)) {
            article!!.mDetailType = 6
        }

        return ArticleDetailLaunchParams(article!!, category, fromNotification, relatedKey, messagePushExtra, logExtra, jumpToComment, videoContinuePlay, openInput)
    }

    fun startDetailWithIntent(context: Context, intent: Intent) {
        // Reuses the caller's Intent and its extras, turns off the open animation, and always
        // targets DetailPageActivity.
        intent.putExtra("with_anim", false)
        intent.setClass(context, DetailActivities.DetailPageActivity)
        context.startActivity(intent)
    }


    private fun storeFeedCell(cellRef: CellRef, listType: Int): String {
        val article: Article = cellRef.article
        val key = article.itemKey
        // Offset 0 on a one-element list makes extractParams' offset lookup land on exactly this
        // cell.
        val feedState = FeedState()
        feedState.articles = listOf(cellRef)
        feedState.offset = 0
        AppData.getInstance().storeFeedState(feedState, listType, key)
        return key
    }

    /**
     * These are the list types whose launches resolve the article through a stored FeedState;
     * every other value goes through the article cache.
     */
    private fun isSupportedListType(listType: Int): Boolean {
        return (listType == 1
                || listType == 2
                || listType == 3
                || listType == 5
                || listType == 7
                || listType == 9
                || listType == 8
                || listType == 4
                || listType == 10
                || listType == 12
                || listType == 13
                || listType == 14
                || listType == 15)
    }
}
