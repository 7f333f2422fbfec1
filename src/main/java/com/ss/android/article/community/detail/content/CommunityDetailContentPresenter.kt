/*
 * Fills the content half of a community post detail page from the launch article: the author
 * header, the rich text card, the action bar and the video area. bind sizes the video area, wires
 * the card and author views, and then either reattaches the shared video center's player when it
 * already holds this article or builds a new local player. The event filter in loadVideo can move
 * some sources onto a fallback player. Event bus handlers keep the comment count, repin state and
 * action bar current, and pause the video while a comment detail is open. Lifecycle callbacks
 * register and unregister the bus, resume or rebuild playback, and release the player when the
 * activity finishes.
 */
package com.ss.android.article.community.detail.content

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.core.AccountManager2
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.application.article.detail.launch.convertArticle
import com.ss.android.application.article.detail.launch.createBuzzItem
import com.ss.android.application.article.feed.ArticleListFragment
import com.ss.android.framework.statistic.event.FeedEvents
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.application.article.video.PlaybackParams
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.VideoDetailHost
import com.ss.android.application.article.video.VideoInfo
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.community.feed.data.model.CommunityFeedItem
import com.ss.android.application.community.refresh.RefreshListener
import com.ss.android.application.community.navigateToUserProfile
import com.ss.android.application.community.toFeedItem
import com.ss.android.application.community.useraction.presenter.ActionContract
import com.ss.android.application.community.useraction.presenter.ArticleActionPresenter
import com.ss.android.application.community.useraction.view.actionbar.CommunityUserActionView
import com.ss.android.article.community.detail.CommunityDetailFragment
import com.ss.android.article.community.detail.DetailHost
import com.ss.android.article.community.detail.personinfo.BuzzPersonInfoContract
import com.ss.android.article.community.detail.personinfo.BuzzPersonInfoPresenter
import com.ss.android.article.community.feed.card.common.content.CommunityCardContentView
import com.ss.android.article.community.topic.CommunityTopicNavigator
import com.ss.android.article.community.topic.square.util.TopicEventLogger
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.detailaction.DetailActionData
import com.ss.android.action.ActionEvent
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.StatisticParam
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.framework.statistic.params.addItemIds
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.LifecycleListener
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for one detail page; bind must be called once after the root view is inflated, because
 * mVideoContainer and videoHeight are only set there.
 */
class CommunityDetailContentPresenter(
    val fragment: CommunityDetailFragment,
    val detailParent: DetailHost,
    val view: View,
    val eventHelper: EventParams,
    val actionHelper: BatchActionHelper
) : RefreshListener, LifecycleListener {

    /**
     * Read once at construction with !!, so creating the presenter throws when the host has no
     * launch data; the later !! uses on it cannot fail.
     */
    val launchData = detailParent.getLaunchData()!!
    /**
     * Assigned only in bindVideoViews; playInCenter and loadVideo read it, so any path reaching
     * them before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var mVideoContainer: ViewGroup
    /**
     * Stays 0 until bindVideoViews computes it; passed to the video center as the target height on
     * every load.
     */
    private var videoHeight: Int = 0
    private var actionPresenter: ArticleActionPresenter? = null
    /**
     * Set only when this presenter pauses a playing video for a comment detail, so dismissing the
     * detail resumes only a pause it caused, never one the user made.
     */
    private var pausedByComment = false
    /**
     * Starts true because bind has just set up playback; the first onResume only clears it instead
     * of resuming or reloading.
     */
    private var skipNextResume = true

    /**
     * Each view lookup is lazy, so it runs on first use and needs the layout to be inflated by
     * then.
     */
    private val mCommentTopHeader: CommunityCardContentView by lazy {
        view.findViewById<CommunityCardContentView>(R.id.person_content_view)
    }

    private val personInfoView: BuzzPersonInfoContract.PersonInfoView by lazy {
        view.findViewById<View>(R.id.detail_content_user) as BuzzPersonInfoContract.PersonInfoView
    }

    private val mCommunityActionBarView: CommunityUserActionView by lazy {
        view.findViewById<View>(R.id.community_detail_action_bar) as CommunityUserActionView
    }

    private val videoCoverView by lazy {
        view.findViewById<SSImageView>(R.id.video_cover_img)
    }

    private val videoCoverPlayIcon by lazy {
        view.findViewById<View>(R.id.video_cover_play_icon)
    }

    /**
     * Built once from the launch article and shared by bindPersonInfo and openProfile, so both
     * work on the same feed item.
     */
    private val personInfo by lazy {
        val article = convertArticle(launchData!!.article)

        toFeedItem(article)
    }

    init {
        // Registering in init means fragment lifecycle callbacks reach this presenter from
        // construction on, possibly before bind.
        fragment.addLifecycleListener(this)
    }

    /**
     * bindVideoViews must run first since it sets the container and height that bindVideo uses;
     * registerBus does nothing if the bus already holds this presenter.
     */
    fun bind(activity: Activity) {
        bindVideoViews(activity)
        bindContentCard()
        bindPersonInfo(personInfo)
        bindVideo()
        registerBus()
    }

    private fun bindVideoViews(activity: Activity) {
        mVideoContainer = view.findViewById(com.ss.android.media.R.id.video_layout)
        videoHeight = calcVideoHeight(launchData!!.article, activity)
        // The container gets its final size before any player attaches to it.
        ViewUtils.setSize(mVideoContainer, ViewUtils.getScreenWidth(activity), videoHeight)
        view.findViewById<SSImageView>(R.id.video_cover_img)?.let {
            GlideImageLoader.load(activity, ImageInfo.getUrlFromImageInfo(launchData.article.mLargeImage, false), it)
        }
        // Converts the duration in seconds into timer text for the cover overlay.
        view.findViewById<TextView>(R.id.video_cover_duration)?.text = StringUtils.secondsToTimer(launchData.article.mVideo.duration.toDouble())
        view.findViewById<TextView>(R.id.video_cover_source)?.text = launchData.article.mSource
    }

    /**
     * Example with a 1080-pixel screen: a 1920x1080 video gives 1080*1080/1920 = 607; missing
     * sizes give 1080*9/16 = 607; a 1080x1920 portrait video gives 1920, capped to 1080.
     */
    private fun calcVideoHeight(article: Article?, activity: Activity): Int {
        val width = ViewUtils.getScreenWidth(activity)
        // A null article or a zero width or height falls back to 16:9, which also avoids dividing
        // by zero.
        val height: Int = if (article != null && article.mVideo.height != 0 && article.mVideo.width != 0) {
            article.mVideo.height * width / article.mVideo.width
        } else {
            width * 9 / 16
        }
        // Caps the height at the screen width, so a tall video takes at most a square area.
        return Math.min(width, height)
    }

    private fun bindContentCard() {
        mCommentTopHeader.bindData(launchData!!.article)

        mCommentTopHeader.setLinkClickListener(object : CommunityCardContentView.OnCardClickListener {
            override fun onContentClick(data: Article) {

            }

            override fun onTopicClick(data: Article, topic: BuzzTopic) {
                logAndOpenTopic(topic)
            }

            // Finds the rich span whose link equals the clicked url, takes its topic_id query
            // value as the id and the title text it covers as the name; e.g. start 4 and length 6
            // give characters 4 to 9. Missing title, spans or match return quietly, and a missing
            // or non-numeric id or an out-of-range span throws, which the catch turns into an
            // ignored click.
            override fun onLinkClick(data: Article, url: String) {
                try {
                    val richTitle = data.mRichTitle ?: return
                    val span = data.mRichSpan ?: return
                    val topicSpan = span.items?.find { it.link == url } ?: return
                    val topicId = Uri.parse(topicSpan.link).getQueryParameter("topic_id").toLong()
                    val start = topicSpan.start
                    val end = (topicSpan.start + topicSpan.length)

                    val topicText = richTitle.substring(start, end)
                    logAndOpenTopic(BuzzTopic(id = topicId, name = topicText))
                } catch (e: Exception) {
                }
            }

            // Both topic routes share this: the click is logged with impr_part set to group_detail
            // before navigating, and the same params go on to the topic list.
            private fun logAndOpenTopic(topic: BuzzTopic) {
                val eventParams = EventParams(
                    eventHelper,
                    ArticleListFragment::class.java.name
                ).apply {
                    putString("impr_part", "group_detail")
                }
                TopicEventLogger.logTopicClick(
                    eventParams,
                    topic
                )

                CommunityTopicNavigator.launchTopicArticleList(
                    fragment,
                    topic,
                    eventParams
                )
            }
        })
    }


    private fun bindPersonInfo(feedItem: CommunityFeedItem) {
        val detailEventParam = EventParams(eventHelper, BuzzPersonInfoPresenter::class.java.name)

        detailEventParam.putString(
            "enter_profile_click_by",
            "detail_page_source"
        )

        val personInfoPresenter = BuzzPersonInfoPresenter(personInfoView, fragment.actionItemHelper, detailEventParam)
        personInfoView.presenter = personInfoPresenter
        // showFollow is true only when the article has a subscribe item whose source id differs
        // from the current user's id, so the follow button is hidden on the user's own posts; it
        // assumes the feed item carries a subscribe item whenever the article does.
        personInfoPresenter.refreshData(
            feedItem,
            showFollow =
            launchData!!.article.mSubscribeItem?.let {
                createBuzzItem(it, feedItem.subscribeItem!!.getSubscribed())
            }?.let {
                it.getSourceId() != AccountManager2.getInstance().userId
            } ?: false
        )
        personInfoPresenter.refresh()

        // Kept in a field because onActionEvent compares each event's source with it to skip
        // events this presenter sent.
        actionPresenter = ArticleActionPresenter(
            fragment.activity as AbsActivity,
            mCommunityActionBarView as ActionContract.ActionView,
            1
        )
        // Tagged before the action presenter binds, so the action presenter receives the tagged
        // params.
        eventHelper.setTag("enter_from_test")
        mCommunityActionBarView.setLogCallBack(fragment)
        actionPresenter?.bind(launchData.article, eventHelper)
        actionPresenter?.setCallbackHelper(this)
    }

    /**
     * Reuses the running player only when continuation was requested and the center holds this
     * article; otherwise a new local player is built.
     */
    private fun bindVideo() {
        if (isCurrentVideoArticle()) {
            playInCenter()
        } else {
            bindLocalVideo()
        }
    }

    private fun isCurrentVideoArticle(): Boolean {
        // A null detailParams counts as no continuation; both group id and item id must match the
        // center's article.
        return if (fragment.detailParams?.mVideoContinue != true) {
            false
        } else {
            VideoCenter.getInstance().article?.run {
                mGroupId == launchData?.article?.mGroupId
                        && mItemId == launchData?.article?.mItemId
            } ?: false
        }
    }

    private val mVideoCenter: VideoCenter by lazy { VideoCenter.getInstance() }

    /**
     * Loads the cover image and builds playback without a cover view or event params and with
     * autoplay off.
     */
    private fun playInCenter() {
        val builder = PlaybackParams.VideoPlayerBuilder()
        GlideImageLoader.load(fragment.context, ImageInfo.getUrlFromImageInfo(launchData!!.article.mLargeImage, false), videoCoverView)
        builder.setContainer(mVideoContainer)
            .setFullscreenLayout(detailParent.getFullscreenLayout())
            .setFlags(8)
            .setMode(1)
            .setSource(launchData.article.mVideo.type, launchData.article.mVideo.site, "video")
            .setFullscreenListener(fullscreenListener)
            .setLandscapeEnable(launchData.article.mVideo.landscapeEnable)
            .setSeekBarListener(videoSettingListener)
            .setFragment(fragment)
            .setAutoPlay(false)

        // reinit and bindArticle are deferred to the container's message queue, so they run after
        // the current bind pass has finished.
        mVideoContainer.post {
            mVideoCenter.reinit(fragment.activity, builder.build())
            mVideoCenter.bindArticle(fragment, launchData.article)
        }
    }

    /**
     * Picks a player from the video's source flags; the first matching branch wins, and when none
     * match the center keeps the player it already had.
     */
    private fun bindLocalVideo() {
        val article = launchData!!.article

        val video = article.mVideo

        when {
            video.isYoutubeSdk -> {
                mVideoCenter.useYoutubePlayer()
            }
            video.isYoutubePlayerSource -> {
                mVideoCenter.useFullscreenPlayer()
            }
            video.isNativeLocal || video.isYoutube || video.isNativeDirect || video.isNativeStream || video.isDegraded -> {
                mVideoCenter.useNativePlayer()
            }
            video.isEmbedded || video.isEmbeddedAlt -> {
                mVideoCenter.useEmbeddedPlayer()
            }
        }
        loadVideo(article, false)
    }


    /**
     * A null article returns before touching the container or video center.
     */
    private fun loadVideo(article: Article?, fromComment: Boolean) {
        if (article == null)
            return

        val builder = PlaybackParams.VideoPlayerBuilder()
        builder.setContainer(mVideoContainer)
            .setFullscreenLayout(detailParent.getFullscreenLayout())
            .setFlags(8)
            .setMode(1)
            .setSource(article.mVideo.type, article.mVideo.site, "video")
            .setFullscreenListener(fullscreenListener)
            .setSeekBarListener(videoSettingListener)
            .setLandscapeEnable(article.mVideo.landscapeEnable)
            .setCoverView(videoCoverPlayIcon)
            .setEventParams(buildEventParams(article))
            .setPreload(false)
            .setFragment(fragment)
            .setAutoPlay(false)

        // play, bindArticle and loadVideo run in this order so the article and load go to the
        // player just configured.
        mVideoCenter.play(fragment.activity, builder.build())
        mVideoCenter.bindArticle(fragment, article)
        mVideoCenter.loadVideo(
            article, ViewUtils.getScreenWidth(fragment.context), videoHeight, fromComment,
            object : VideoDetailHost.VideoEventFilter {
                // Returns whether the filter took over the event: a detached fragment gives false,
                // a degraded video gives true with no action, a video on the isYoutube source is
                // rebuilt on a fallback player and gives true, and any other video gives false.
                override fun accept(videoInfo: VideoInfo?): Boolean {
                    if (!fragment.isAdded)
                        return false
                    var intercepted = true
                    if (!article.mVideo.isDegraded) {
                        if (article.mVideo.isYoutube) {
                            // Works on a copy so changing the site does not alter the launch
                            // article shared with the rest of the page.
                            val copy = Article(article.mGroupId, article.mItemId, article.mAggrType)
                            copy.copyFrom(article)

                            val stats: String
                            // Uses the SDK player when the center reports the device can,
                            // otherwise the fullscreen player; the stats label and the copy's site
                            // record which path was taken, e.g. type "x" gives
                            // "x_degrade_youtubeSDK".
                            if (VideoCenter.canUseYoutubePlayer(fragment.context)) {
                                mVideoCenter.useYoutubePlayer()
                                stats = "${article.mVideo.type}_degrade_youtubeSDK"
                                copy.mVideo.updateSite("youtube")
                            } else {
                                mVideoCenter.useFullscreenPlayer()
                                stats = "${article.mVideo.type}_degrade_youtubePS"
                                copy.mVideo.updateSite("youtube_ps")
                            }

                            //rebind
                            val builder = PlaybackParams.VideoPlayerBuilder()
                            // The fallback build passes fromComment into the flags and ends with
                            // no seek bar listener, no event params and landscape off.
                            builder.setContainer(mVideoContainer)
                                .setFullscreenLayout(detailParent.getFullscreenLayout())
                                .setFullscreenListener(fullscreenListener)
                                .setFlags(if (fromComment) 3 else 0)
                                .setSource(stats, copy.mVideo.site, "video")
                                .setFullscreenListener(null)
                                .setSeekBarListener(null)
                                .setLandscapeEnable(false)
                                .setEventParams(null)
                                .setFragment(fragment)

                            mVideoCenter.play(fragment.activity, builder.build())
                            // The copy is bound with no fragment.
                            mVideoCenter.bindArticle(null, copy)
                            // A null filter means the fallback load is not filtered again, so this
                            // branch cannot run twice for one load.
                            mVideoCenter.loadVideo(copy, ViewUtils.getScreenWidth(fragment.context), videoHeight, fromComment, null)
                        } else {
                            intercepted = false
                        }
                    }
                    return intercepted
                }
            })
    }

    /**
     * Merges the fragment's source param, its stat param and the per-article stat params into one
     * log event that goes with the video load.
     */
    private fun buildEventParams(article: Article): StatisticParam {
        return ArticleEvents.LogPbEvent().also {
            it.combineEvent(
                fragment.sourceParam,
                fragment.getStatParam(true),
                fragment.buildStatParams(article, true)
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionEvent(event: ActionEvent) {
        // Skips events from this page's own action presenter, since it has already applied them to
        // the action bar.
        if (event.source == actionPresenter) {
            return
        }
        if (event is ActionEvent.RepinEvent) {
            launchData!!.article.mUserRepin = event.isRepin
        }
        // Every other action event refreshes the action bar from the article; only repin events
        // change article state first.
        mCommunityActionBarView.updateArticle(launchData!!.article)
    }


    /**
     * A negative newCount means only the change is known: with 10 comments and changeCount +1 it
     * becomes 11. The result is written back into the event, so whichever of this handler and
     * onCommentResult runs second sees a non-negative count and does not add the change again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentLoaded(event: CommentListCountUpdatedEvent) {
        if (launchData!!.article.mGroupId != event.groupId) {
            return
        }
        if (event.newCount < 0) {
            event.newCount = launchData.article.mCommentCount + event.changeCount
        }
        launchData.article.mCommentCount = event.newCount
    }

    /**
     * Pauses only a video that is playing outside fullscreen, and marks the pause as caused by the
     * comment detail.
     */
    @Subscribe
    fun onCommentDetailShowEvent(event: CommentDetailHelper.HostCommentHolder) {
        if (launchData!!.article.mGroupId != event.hostComment.groupId) {
            return
        }
        if (!VideoCenter.getInstance().isFullscreenActive) {
            if (VideoCenter.getInstance().isPlaying) {
                VideoCenter.getInstance().pause()
                pausedByComment = true
            }
        }
    }

    @Subscribe
    fun onCommentDetailDismissEvent(event: CommentDetailHelper.CommentHolder) {
        if (launchData!!.article.mGroupId != event.hostComment.groupId) {
            return
        }

        // Resumes only a pause this presenter made; if the video is fullscreen or already playing
        // at dismissal, the flag stays set and a later dismissal may resume it.
        if (pausedByComment) {
            if (!VideoCenter.getInstance().isFullscreenActive) {
                if (!VideoCenter.getInstance().isPlaying) {
                    pausedByComment = false
                    VideoCenter.getInstance().resume()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareResult(event: FeedEvents.FeedItemEvent) {
        // Only events of type 3 refresh the action bar.
        if (event.type == 3) {
            actionPresenter?.refreshDetail()
        }
    }

    /**
     * Resolves the count as onCommentLoaded does and then refreshes the action bar so it shows the
     * new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentResult(event: CommentListCountUpdatedEvent) {
        if (launchData!!.article.mGroupId != event.groupId) {
            return
        }
        if (event.newCount < 0) {
            event.newCount = launchData!!.article.mCommentCount + event.changeCount
        }
        launchData!!.article.mCommentCount = event.newCount
        actionPresenter?.refreshDetail()
    }


    /**
     * Stops bus delivery before releasing the video center, so no handler touches the released
     * player.
     */
    fun clearContent() {
        unregisterBus()
        mVideoCenter.release(true)
    }

    fun openProfile() {
        val profileEventParams =
            EventParams(eventHelper, CommunityDetailFragment::class.java.name).apply {
                putString("enter_profile_click_by", "detail_page_top_bar")
            }
        // Uses the same lazily built feed item as the header, with its own click source for
        // logging.
        navigateToUserProfile(
            personInfo.user,
            fragment.context,
            profileEventParams
        )
    }

    override fun onCreate() {
        // Registering here and in onStart and onResume is safe because registerBus checks first.
        registerBus()
    }

    /**
     * Call order matters: the first resume only clears skipNextResume. Later resumes resume
     * through the video center when it has a player and the activity is present, and otherwise
     * rebuild the local video.
     */
    override fun onResume() {
        registerBus()
        if (skipNextResume) {
            skipNextResume = false
        } else if (mVideoCenter.hasPlayer() && fragment.activity != null) {
            mVideoCenter.resume(fragment.activity)
        } else {
            bindLocalVideo()
        }
        // Runs on every resume, including the first, so the action bar catches changes made on
        // other pages.
        actionPresenter?.refreshDetail()
    }

    /**
     * Pausing needs the activity, and a missing or finishing activity also releases the player so
     * it does not outlive the page.
     */
    override fun onPause() {
        if (fragment.activity != null) {
            mVideoCenter.pause(fragment.activity)
        }
        val activity = fragment.activity
        if (activity == null || activity.isFinishing) {
            mVideoCenter.release(true)
        }
    }

    override fun onStart() {
        registerBus()
    }

    override fun onStop() {
        // Events posted while stopped are missed until onStart or onResume registers again.
        unregisterBus()
    }

    override fun onDestroy() {
        unregisterBus()
    }

    fun onViewCreated() {
    }

    override fun onDestroyView() {
    }

    override fun onRefresh() {
        // A refresh request scrolls to the comments instead of reloading content.
        fragment.scrollToComment()
    }

    /**
     * The check keeps calls idempotent, because the event bus throws when an object registers
     * twice.
     */
    private fun registerBus() {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    /**
     * Guarded the same way, so clearContent, onStop and onDestroy can each run in any order.
     */
    private fun unregisterBus() {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }

    /**
     * Handler for Fullscreen Events
     */
    private val fullscreenListener = object : VideoDetailHost.FullscreenListener {
        // Slide-back is off while fullscreen so a swipe cannot close the page, and back on when
        // fullscreen ends; the action bar is refreshed either way.
        override fun onFullscreenChanged(fullscreen: Boolean) {
            (fragment.activity as? AbsSlideBackActivity)?.also {
                it.setSlideEnable(!fullscreen)
            }
            actionPresenter?.refreshDetail()
        }
    }

    /**
     * Ignores null views, the video settings button and views whose tag is not DetailActionData;
     * other clicks share the article through the channel named by the tag's actionId.
     */
    private val videoSettingListener = object : VideoDetailHost.EmptySeekBarListener() {
        override fun onClick(v: View?) {
            when {
                v == null -> return
                v.id == R.id.video_setting -> return
                v.tag !is DetailActionData -> return
            }

            // javaClass here is the anonymous listener's class, so its name is the page name given
            // to these params.
            val eventParam = EventParams(eventHelper, javaClass.name)
            eventParam.addItemIds(launchData!!.article)

            val shareHelper = ArticleShareHelper(
                fragment.activity as AbsActivity,
                eventParam,
                actionHelper,
                200
            ).also {
                it.setArticle(launchData.article)
                it.setShareExtraJson(launchData.logExtra)
                it.bindAppCore(fragment)
            }
            // The share is logged under the video-ended button target, with the launch data's log
            // extra attached above.
            shareHelper.shareWithChannel(
                launchData.article,
                (v.tag as DetailActionData).actionId(),
                EventHelper.ShareTargets.VIDEO_ENDED_BUTTON
            )
        }
    }
}
