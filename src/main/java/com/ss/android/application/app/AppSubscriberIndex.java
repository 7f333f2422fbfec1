/*
 * Builds a fixed lookup table that tells an EventBus which methods on each listed class handle
 * which event types, so registering a subscriber does not require scanning the class by
 * reflection. A static initializer fills a private HashMap once, when the class loads. For each
 * subscriber class it creates an array of method descriptors (method name, event class, and
 * optionally thread mode, priority and sticky flag). It wraps the class and array in a
 * SimpleSubscriberInfo and stores that through putSubscriberInfo, keyed by the class the info
 * reports. getSubscriberInfo only reads the finished map. Because the key is the class, a class
 * that is put twice keeps only its last array.
 */
package com.ss.android.application.app;

import com.ss.android.action.UserActionEvent;
import com.ss.android.application.app.event.BlinkTabIconEvent;
import com.ss.android.application.app.event.CitySelectEvent;
import com.ss.android.application.app.event.ClickPushArticleEvent;
import com.ss.android.application.app.event.DislikeEvent;
import com.ss.android.application.app.event.FullscreenEvent;
import com.ss.android.application.app.event.LastReadShownEvent;
import com.ss.android.application.app.event.ListUpdateEvent;
import com.ss.android.application.app.event.NotificationReadEvent;
import com.ss.android.application.app.event.PullToRefreshEvent;
import com.ss.android.application.app.event.RefreshTipEvent;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.event.TabTipDismissInfo;
import com.ss.android.application.app.event.TaskEvent;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.MeTabFragment;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.app.mine.tpoints.view.IncomeActivity;
import com.ss.android.application.app.mine.tpoints.view.InviteFriendActivity;
import com.ss.android.application.app.mine.tpoints.view.TPointTaskListActivity;
import com.ss.android.application.app.mine.tpoints.view.TextHolder;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabFragment;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabTypes.EmptyTabMarker;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabTypes.SelectionFlag;
import com.ss.android.application.app.analytics.ArticleEvents.StreamLoadmoreEvent;
import com.ss.android.application.app.analytics.ArticleEvents.StreamRefreshEvent;
import com.ss.android.application.article.comment.like.LikeListPresenter.LikeListDismissEvent;
import com.ss.android.application.article.comment.like.dialog.LikeListDialog;
import com.ss.android.application.article.comment.list.CommentAddedEvent;
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent;
import com.ss.android.application.article.comment.list.CommentRemovedEvent;
import com.ss.android.application.article.comment.list.CommentUpdatedEvent;
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper.CommentHolder;
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper.HostCommentHolder;
import com.ss.android.application.article.comment.list.detail.view.CommentDetailBaseFragment;
import com.ss.android.application.article.comment.list.detail.view.CommentDetailDialogFragment;
import com.ss.android.application.article.comment.list.list.view.AbsCommentListFragment;
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment;
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment.CommentListDismissEvent;
import com.ss.android.application.article.comment.list.presenter.CommentListPresenter;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.ItemId;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.detail.newdetail.StaticImageDetailFragment;
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentPayload;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.ArticleCommentFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.livevideo.DoubleListVideoActivity;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoDetailActivity;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoDetailFragment;
import com.ss.android.application.article.favor.FavoriteArticleFragment;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.card.MultiItemViewHolder;
import com.ss.android.application.article.feed.state.FeedArticleState;
import com.ss.android.application.article.feed.event.ArticleUpdateEvent;
import com.ss.android.application.article.largeimage.LargeImageDialog;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.myposts.event.ArticleStatusEvent;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.video.NativePlayer;
import com.ss.android.application.article.video.NativePlayer.CacheHitEvent;
import com.ss.android.application.article.video.NativePlayer.ChangeResolutionEvent;
import com.ss.android.application.article.video.NativePlayer.ManualChangeResolutionEvent;
import com.ss.android.application.article.video.NativePlayer.ResolutionShowEvent;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.application.article.video.event.CommentOpenEvent;
import com.ss.android.application.article.video.event.CommentErrorEvent;
import com.ss.android.application.article.video.view.VideoUserActionView;
import com.ss.android.application.article.view.ResizableTextView;
import com.ss.android.application.card.video.interact.InteractInfoUpdater;
import com.ss.android.application.community.helper.SignInGuardHelper.LoginEvent;
import com.ss.android.application.social.AccountEvent;
import com.ss.android.application.social.AccountFragment;
import com.ss.android.application.social.BuzzAccountModifyActivity;
import com.ss.android.application.social.impl.WhatsAppShareAction;
import com.ss.android.application.social.impl.WhatsAppShareAction;
import com.ss.android.application.social.impl.WhatsAppShareAction;
import com.ss.android.application.subscribe.SubscribeEvents.RefreshEvent;
import com.ss.android.application.ugc.guide.StringPair;
import com.ss.android.application.ugc.UgcNavigator.UgcTypeEvent;
import com.ss.android.article.community.detail.CommunityDetailFragment;
import com.ss.android.article.community.detail.content.CommunityDetailContentPresenter;
import com.ss.android.article.community.topic.CommunityTopicArticleListFragment;
import com.ss.android.buzz.model.ArticleHolder;
import com.ss.android.buzz.model.ItemInfo;
import com.ss.android.buzz.model.PlaceholderInfo;
import com.ss.android.buzz.model.ViewTimeRecord;
import com.ss.android.buzz.notification.BuzzNotificationFragment;
import com.ss.android.framework.blinkfeed.BlinkFeedFilterProvider;
import com.ss.android.nativeprofile.BlockUserEvent;
import com.ss.android.uilib.event.TabBadgeEvent;
import com.ss.android.wenda.buzzqa.BuzzQABrowserFragment;
import com.ss.android.wenda.detail.AnswerDetailFragment;
import com.ss.android.wenda.payload.AnswerInfo;
import com.ss.android.wenda.payload.CountHolder;
import com.ss.android.wenda.payload.ItemRef;
import com.ss.android.wenda.list.answer.AnswerListFragment;
import com.ss.android.wenda.list.answer.BaseAnswerListFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Index of the EventBus subscriber methods, keyed by subscriber class. */
public class AppSubscriberIndex implements SubscriberInfoIndex {
   /**
    * Only putSubscriberInfo writes this map, and only during the static initializer; afterwards it
    * is only read. Java finishes class initialization before any other thread can use the class,
    * so lookups see the complete map without locking. Keys are Class objects, so classes that
    * share a simple name in different packages, such as the two MyPostsFragment types, get
    * separate entries.
    */
   private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap();

   static {
      // Every class literal in this block must be loadable when the initializer runs, or the class
      // fails to initialize. EventBus resolves each descriptor's method name against the
      // subscriber class, using the listed event type as the single parameter, when an instance
      // registers. Renaming a handler or changing its parameter type without editing the
      // descriptor makes that lookup fail with an EventBus exception.
      Class<StaticImageDetailFragment> subscriberClass1 = StaticImageDetailFragment.class;
      // Three-argument descriptors keep priority 0 and sticky off. GifDetailFragment and
      // ArticleDetailFragment list the same five event types. Therefore one DigEvent post reaches
      // updateNatantItem on every registered instance of all three fragments and of
      // VideoDetailFragment, and it also reaches DetailToolbarView.onDigClick.
      SubscriberMethodInfo[] eventInfos = new SubscriberMethodInfo[]{ new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateNatantItem", DigEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentDetailCheckPageStay", ItemId.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass1, true, eventInfos));
      Class<BuzzAccountModifyActivity> subscriberClass2 = BuzzAccountModifyActivity.class;
      // AccountEvent has three indexed handlers: onEvent here, and onProfileChangeEvent on
      // AccountFragment and MeTabFragment. One account post reaches whichever of those instances
      // are registered when it is posted.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", AccountEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass2, true, eventInfos));
      Class<CommunityDetailContentPresenter> subscriberClass3 = CommunityDetailContentPresenter.class;
      // CommentListCountUpdatedEvent is bound twice in this class, to onCommentLoaded and
      // onCommentResult, so each post invokes both methods on the same instance. The two
      // comment-detail descriptors give no thread mode, so they default to POSTING and run on
      // whatever thread posts the HostCommentHolder or CommentHolder. ActionEvent and
      // FeedItemEvent are written with full package names because they are not imported.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onActionEvent", com.ss.android.action.ActionEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentLoaded", CommentListCountUpdatedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentDetailShowEvent", HostCommentHolder.class), new SubscriberMethodInfo("onCommentDetailDismissEvent", CommentHolder.class), new SubscriberMethodInfo("onShareResult", com.ss.android.framework.statistic.event.FeedEvents.FeedItemEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentResult", CommentListCountUpdatedEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass3, true, eventInfos));
      Class<NativeProfileFragment> subscriberClass4 = NativeProfileFragment.class;
      // ProfileTabFragment also binds BlockUserEvent to a method named onBockUserEvent. One block
      // post therefore reaches both fragments when both are registered.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onBockUserEvent", BlockUserEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass4, true, eventInfos));
      Class<AbsCommentListFragment> subscriberClass5 = AbsCommentListFragment.class;
      // These are the same holder types that CommunityDetailContentPresenter,
      // CommentDetailBaseFragment and CommentDetailDialogFragment handle. Here both are delivered
      // on the main thread, while the presenter's versions run on the posting thread.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentDetailShow", HostCommentHolder.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentDetailDismiss", CommentHolder.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass5, true, eventInfos));
      // The array is passed straight to putSubscriberInfo with the class literal, without a local
      // variable. onClickCellEvent uses the five-argument form, with priority 0 and sticky true.
      // When the activity registers, the most recent TabTipDismissInfo posted as sticky is
      // delivered at once, even if it was posted before registration.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onNotificationRead", NotificationReadEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onShowTabBadge", TabBadgeEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSwitchCategoryEvent", SwitchCategoryEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSwitchCategoryFromBlankGuideEvent", TaskEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onClickCellEvent", TabTipDismissInfo.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onPullToRefreshEvent", PullToRefreshEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onStreamLoadMoreEvent", StreamLoadmoreEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onStreamRefreshEvent", StreamRefreshEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLastReadViewShown", LastReadShownEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onBlinkBottomTabIcon", BlinkTabIconEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUgcEntered", com.ss.android.application.guide.refresh.UserRefreshEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onPreloadVideo", ArticleHolder.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(BottomTabMainActivity.class, true, eventInfos));
      Class<VideoUserActionView> subscriberClass7 = VideoUserActionView.class;
      // VideoUserActionView is put again further down with an identical array. The second put
      // replaces this entry with the same content, so the indexed handlers do not change.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onVideoCommentCloseEvent", CommentCloseEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass7, true, eventInfos));
      Class<InviteFriendActivity> subscriberClass8 = InviteFriendActivity.class;
      // EventBus matches subscribers by event type alone. Any TextHolder post on the bus reaches
      // onShareSuccess while the activity is registered, whoever posts it.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onShareSuccess", TextHolder.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass8, true, eventInfos));
      Class<ResizableTextView> subscriberClass9 = ResizableTextView.class;
      // MineState is also handled by ArticleListFragment.onFontSizeChange, so a single MineState
      // post reaches both this view and that fragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onResize", MineState.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass9, true, eventInfos));
      Class<CommentSectionFragment> subscriberClass10 = CommentSectionFragment.class;
      // CommentSectionFragment handles the StayDurationEvent and CommentWriteEvent pair that the
      // detail fragments also list. CommentDetailFragment takes only the CommentWriteEvent half.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", CommentPayload.class, ThreadMode.MAIN), new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass10, true, eventInfos));
      Class<AccountFragment> subscriberClass11 = AccountFragment.class;
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onProfileChangeEvent", AccountEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass11, true, eventInfos));
      Class<TPointTaskListActivity> subscriberClass12 = TPointTaskListActivity.class;
      // The event type is the RefreshEvent nested in TPointTaskListActivity, not the imported
      // subscribe RefreshEvent or the myposts RefreshEvent. Matching is by class, so this
      // qualifier decides which of the same-named types onRefreshTaskList receives.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onRefreshTaskList", TPointTaskListActivity.RefreshEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass12, true, eventInfos));
      Class<GifDetailFragment> subscriberClass13 = GifDetailFragment.class;
      // The array order differs from StaticImageDetailFragment's, but each descriptor is resolved
      // on its own. The two fragments therefore subscribe to the same five event types.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateNatantItem", DigEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentDetailCheckPageStay", ItemId.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass13, true, eventInfos));
      Class<WhatsAppShareAction> subscriberClass14 = WhatsAppShareAction.class;
      // WhatsAppShareAction is put three times, and only the last put stays in the map. That last
      // array equals this one, so both the progress handler and the exception handler end up
      // indexed.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDownloadUpdateProgressEvent", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDownloadExceptionEvent", com.ss.android.videoCore.event.DownloadExceptionEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass14, true, eventInfos));
      Class<BlinkFeedFilterProvider> subscriberClass15 = BlinkFeedFilterProvider.class;
      // RefreshEvent is also listed for ArticleRecentFragment, to onSubsribeManagerLocalInited,
      // in a block that the later ArticleRecentFragment block replaces.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSubscribeRefreshFinish", RefreshEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass15, true, eventInfos));
      Class<CommentDetailFragment> subscriberClass16 = CommentDetailFragment.class;
      // CommentDetailFragment takes only the CommentWriteEvent half of the comment-area stay pair,
      // so StayDurationEvent posts do not reach it.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass16, true, eventInfos));
      Class<AnswerDetailFragment> subscriberClass17 = AnswerDetailFragment.class;
      // AnswerInfo goes to onAnswerPost here and in AnswerListFragment, and to refresh in
      // BuzzQABrowserFragment. ItemRef is shared with BaseAnswerListFragment.onAnswerDiggBury.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAnswerPost", AnswerInfo.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAnswerDiggBury", ItemRef.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass17, true, eventInfos));
      Class<ArticleCommentFragment> subscriberClass18 = ArticleCommentFragment.class;
      // handleCommentChangeEvent takes the CommentChanges type nested in CommentDetailFragment as
      // its event, which is not the class that CommentDetailFragment itself subscribes with.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("handleCommentChangeEvent", CommentDetailFragment.CommentChanges.class, ThreadMode.MAIN), new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass18, true, eventInfos));
      // The category feed list fragment. Its later block below replaces this one in the map.
      Class<ArticleRecentFragment> subscriberClass19 = ArticleRecentFragment.class;
      // The later ArticleRecentFragment array lists updateList for ListUpdateEvent again. The
      // fragment therefore still receives ListUpdateEvent after its entry is replaced.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateList", ListUpdateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSubsribeManagerLocalInited", RefreshEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAppLogConfigUpdate", com.ss.android.application.app.event.AppLogConfigUpdateEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass19, true, eventInfos));
      Class<DoubleListVideoActivity> subscriberClass20 = DoubleListVideoActivity.class;
      // onRequestDownloadVideo has no thread mode and runs on the posting thread; the other four
      // handlers run on the main thread. DownloadProgressEvent here is the videoCore type, which
      // WhatsAppShareAction, FavoriteArticleFragment, VideoDownloadService and
      // ArticleRecentFragment also handle.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onRequestDownloadVideo", com.ss.android.application.article.video.cache.VideoCacheManager.DownloadRequest.class), new SubscriberMethodInfo("onUpdateDownloadProgress", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRemoveItem", DoubleListVideoActivity.ItemHolderRef.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLoadMoreEnd", DoubleListVideoActivity.LoadMoreEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDislikeClick", DislikeEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass20, true, eventInfos));
      Class<NewDetailActivity> subscriberClass21 = NewDetailActivity.class;
      // ShareDialogEvent also reaches MainPageFragment and VideoDetailFragment through methods of
      // the same name. FullscreenEvent has no other indexed handler.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onShareDialogShoworDismiss", ShareDialogEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", CommentCloseEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLargeImageDialogEvent", FullscreenEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass21, true, eventInfos));
      Class<FavoriteArticleFragment> subscriberClass22 = FavoriteArticleFragment.class;
      // With ThreadMode.MAIN, a progress post from a background thread is queued to the main
      // thread instead of running inline. A post from the main thread is delivered directly.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateDownloadProgress", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass22, true, eventInfos));
      Class<VideoUserActionView> subscriberClass23 = VideoUserActionView.class;
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onVideoCommentCloseEvent", CommentCloseEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass23, true, eventInfos));
      Class<CommunityDetailFragment> subscriberClass24 = CommunityDetailFragment.class;
      // CommentOpenEvent goes to onCommentClickEvent here, the same name that MainPageFragment and
      // VideoDetailFragment use; CommunityTopicArticleListFragment binds it to
      // onVideoCommentClickEvent instead. CommentAddedEvent also reaches
      // CommentListPresenter.receiveCommentAddedEvent.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentLoaded", CommentListCountUpdatedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", CommentOpenEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentSentEvent", CommentAddedEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass24, true, eventInfos));
      Class<CommunityTopicArticleListFragment> subscriberClass25 = CommunityTopicArticleListFragment.class;
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onVideoCommentClickEvent", CommentOpenEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass25, true, eventInfos));
      Class<CommentDetailBaseFragment> subscriberClass26 = CommentDetailBaseFragment.class;
      // The same two holder types used for comment-detail show and dismiss elsewhere are bound
      // here to onLikeListShow and onLikeListDismiss. A single HostCommentHolder post reaches all
      // of these subscribers.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onLikeListShow", HostCommentHolder.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLikeListDismiss", CommentHolder.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass26, true, eventInfos));
      Class<LargeImageDialog> subscriberClass27 = LargeImageDialog.class;
      // No thread mode is given, so onLargeImageDialogDismissEvent runs on whatever thread posts
      // the DetachEvent nested in LargeImageFragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onLargeImageDialogDismissEvent", LargeImageFragment.DetachEvent.class)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass27, true, eventInfos));
      Class<AnswerListFragment> subscriberClass28 = AnswerListFragment.class;
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onAnswerPost", AnswerInfo.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass28, true, eventInfos));
      Class<InteractInfoUpdater> subscriberClass29 = InteractInfoUpdater.class;
      // ViewTimeRecord also reaches ArticleListFragment.onActionEvent. One view-time post is
      // delivered to both subscribers.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateInteractInfo", ViewTimeRecord.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass29, true, eventInfos));
      Class<LikeListDialog> subscriberClass30 = LikeListDialog.class;
      // This is a two-argument descriptor, so LikeListDismissEvent is delivered on the posting
      // thread.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onLikedUserListDismiss", LikeListDismissEvent.class)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass30, true, eventInfos));
      Class<BuzzNotificationFragment> subscriberClass31 = BuzzNotificationFragment.class;
      // PlaceholderInfo is the event type here. The myposts MyPostsFragment also has an
      // onRefreshEvent method, but it subscribes to a different event class.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onRefreshEvent", PlaceholderInfo.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass31, true, eventInfos));
      Class<DetailToolbarView> subscriberClass32 = DetailToolbarView.class;
      // The toolbar view receives the same DetailFlag and DigEvent posts that the detail fragments
      // react to, so one favor or dig post updates both the toolbar and any registered fragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDigClick", DigEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass32, true, eventInfos));
      Class<com.ss.android.application.app.nativeprofile.MyPostsFragment> subscriberClass33 = com.ss.android.application.app.nativeprofile.MyPostsFragment.class;
      // The full package name selects the nativeprofile MyPostsFragment; the myposts one below is
      // a separate key. ItemInfo is shared with ProfileTabFragment.onDeleteEvent, and
      // DeleteActionEvent with the other MyPostsFragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDeleteActionEvent", DeleteActionEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDeleteEvent", ItemInfo.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUgcExitEvent", UgcTypeEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUGCUpload", EmptyTabMarker.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass33, true, eventInfos));
      Class<CommentDetailDialogFragment> subscriberClass34 = CommentDetailDialogFragment.class;
      // This descriptor uses POSTING mode, so onCommentDetailDismiss here runs on the thread that
      // posts CommentHolder. AbsCommentListFragment's method of the same name is delivered on the
      // main thread.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentDetailDismiss", CommentHolder.class)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass34, true, eventInfos));
      Class<MultiItemViewHolder> subscriberClass35 = MultiItemViewHolder.class;
      // onDataEvent runs on the posting thread. EventBus delivers to each registered object, so
      // every registered MultiItemViewHolder receives each FeedArticleState post.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDataEvent", FeedArticleState.class)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass35, true, eventInfos));
      Class<CommentListPresenter> subscriberClass36 = CommentListPresenter.class;
      // CommentUpdatedEvent also reaches ArticleListFragment.receiveCommentUpdatedEvent, and
      // CommentAddedEvent reaches CommunityDetailFragment.onCommentSentEvent.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("receiveCommentRemovedEvent", CommentRemovedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("receiveCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("receiveCommentUpdatedEvent", CommentUpdatedEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass36, true, eventInfos));
      Class<ArticleDetailFragment> subscriberClass37 = ArticleDetailFragment.class;
      // These are the same five descriptors, with the same order and event types, as
      // StaticImageDetailFragment's array.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateNatantItem", DigEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentDetailCheckPageStay", ItemId.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass37, true, eventInfos));
      Class<MeTabFragment> subscriberClass38 = MeTabFragment.class;
      // StringPair goes to onHideUgcBubbleEvent both here and in MainPageFragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onProfileChangeEvent", AccountEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onHideUgcBubbleEvent", StringPair.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass38, true, eventInfos));
      Class<IncomeActivity> subscriberClass39 = IncomeActivity.class;
      // IncomeClosedEvent is nested in IncomeActivity itself, and onEventFinishSelf is its only
      // indexed handler.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventFinishSelf", IncomeActivity.IncomeClosedEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass39, true, eventInfos));
      Class<com.ss.android.application.article.myposts.MyPostsFragment> subscriberClass40 = com.ss.android.application.article.myposts.MyPostsFragment.class;
      // The full package name selects the myposts RefreshEvent rather than the imported subscribe
      // RefreshEvent. DeleteActionEvent is shared with the nativeprofile MyPostsFragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onRefreshEvent", com.ss.android.application.article.myposts.event.RefreshEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDeleteActionEvent", DeleteActionEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onArticleStatusEvent", ArticleStatusEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass40, true, eventInfos));
      Class<WhatsAppShareAction> subscriberClass41 = WhatsAppShareAction.class;
      // This shorter array is replaced by the final WhatsAppShareAction put, which lists
      // onDownloadExceptionEvent again.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDownloadUpdateProgressEvent", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass41, true, eventInfos));
      Class<NativePlayer> subscriberClass42 = NativePlayer.class;
      // All four event types are nested in NativePlayer itself and are delivered on the main
      // thread. No other class in this index subscribes to them.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCacheInfo", CacheHitEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onChangeResolution", ChangeResolutionEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onManualResolutionShow", ResolutionShowEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onManualChangeResolution", ManualChangeResolutionEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass42, true, eventInfos));
      Class<BaseAnswerListFragment> subscriberClass43 = BaseAnswerListFragment.class;
      // ItemRef and DetailFlag posts reach this fragment as well as AnswerDetailFragment, which
      // binds the same two method names.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onAnswerDiggBury", ItemRef.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass43, true, eventInfos));
      Class<com.ss.android.application.app.mainpage.MainPageFragment> subscriberClass44 = com.ss.android.application.app.mainpage.MainPageFragment.class;
      // This array has twelve main-thread handlers, as many as BottomTabMainActivity's. The three
      // category events are written with full package names because they are not imported.
      // CitySelectEvent, TopTabRedDotEvent, RefreshTipEvent, CommentErrorEvent and
      // CommentListDismissEvent have no other indexed handler.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onChooseGenderAction", com.ss.android.application.article.category.event.ChooseGenderEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onNotifyUserHeaderCanMove", com.ss.android.application.article.category.event.UserHeaderMoveEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDataReceiveEvent", com.ss.android.application.article.category.event.DataReceiveEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRefreshTip", RefreshTipEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", CommentOpenEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentParamErrorEvent", CommentErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onShareDialogShoworDismiss", ShareDialogEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentListCloseEvent", CommentListDismissEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", CommentCloseEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onTopTabRedDotEvent", TopTabRedDotEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onHideUgcBubbleEvent", StringPair.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCitySelectEvent", CitySelectEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass44, true, eventInfos));
      Class<BuzzQABrowserFragment> subscriberClass45 = BuzzQABrowserFragment.class;
      // AnswerInfo reaches refresh here and onAnswerPost in AnswerDetailFragment and
      // AnswerListFragment. CountHolder has only this handler.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("refresh", AnswerInfo.class, ThreadMode.MAIN), new SubscriberMethodInfo("refreshWhenDataChanged", CountHolder.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass45, true, eventInfos));
      Class<com.ss.android.application.community.useraction.presenter.CommentActionPresenter> subscriberClass46 = com.ss.android.application.community.useraction.presenter.CommentActionPresenter.class;
      // These are the same method names and event types as two of
      // CommunityDetailContentPresenter's descriptors. A CommentListCountUpdatedEvent post reaches
      // both presenters, as well as CommentListDialogFragment, ArticleRecentFragment,
      // ArticleListFragment and CommunityDetailFragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentResult", CommentListCountUpdatedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onShareResult", com.ss.android.framework.statistic.event.FeedEvents.FeedItemEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass46, true, eventInfos));
      Class<VideoDownloadService> subscriberClass47 = VideoDownloadService.class;
      // Both handlers use the main thread, so progress and exceptions posted from a worker thread
      // are handed to the main thread before these methods run.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDownloadVideoProgress", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDownloadException", com.ss.android.videoCore.event.DownloadExceptionEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass47, true, eventInfos));
      Class<CommentListDialogFragment> subscriberClass48 = CommentListDialogFragment.class;
      // onListUpdate is the only indexed handler for CommentListDialogFragment.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onListUpdate", CommentListCountUpdatedEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass48, true, eventInfos));
      Class<ProfileTabFragment> subscriberClass49 = ProfileTabFragment.class;
      // SelectionFlag goes to onFollowStatusChanged, and this fragment is its only indexed
      // subscriber.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onBockUserEvent", BlockUserEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFollowStatusChanged", SelectionFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDeleteEvent", ItemInfo.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass49, true, eventInfos));
      Class<LiveVideoDetailFragment> subscriberClass50 = LiveVideoDetailFragment.class;
      // onLoadMoreEnd takes LiveVideoDetailActivity.LoadEvent, a different class from the
      // DoubleListVideoActivity.LoadMoreEvent that is bound to a method of the same name.
      // DetailFlag maps to onListFavorClick here instead of onFavorClick.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onListFavorClick", DetailFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLoadMoreEnd", LiveVideoDetailActivity.LoadEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass50, true, eventInfos));
      // getClickPushArticleEvent is sticky with priority 0. A ClickPushArticleEvent sent with
      // postSticky before the fragment registers is delivered when it registers.
      // onRequestDownloadVideo takes RequestDownloadEvent on the posting thread.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onUpdateDownloadVideoProgress", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRequestDownloadVideo", com.ss.android.application.article.video.cache.VideoCacheManager.RequestDownloadEvent.class), new SubscriberMethodInfo("getClickPushArticleEvent", ClickPushArticleEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("updateList", ListUpdateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentUpdatedEvent", CommentListCountUpdatedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFeedSignInEvent", LoginEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(ArticleRecentFragment.class, true, eventInfos));
      Class<VideoDetailFragment> subscriberClass52 = VideoDetailFragment.class;
      // Progress arrives here as VideoDownloadProgressEvent, not the DownloadProgressEvent the
      // other download subscribers use. The request and retry descriptors omit a thread mode and
      // run on the posting thread; the other eight run on the main thread.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onUpdateDownloadVideoProgress", com.ss.android.videoCore.event.VideoDownloadProgressEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onArticleCommentAreaStay", StayDurationEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onResetArticleCommentAreaStay", CommentWriteEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", CommentOpenEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", CommentCloseEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onShareDialogShoworDismiss", ShareDialogEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateNatantItem", DigEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRequestDownloadVideo", com.ss.android.application.article.video.cache.VideoCacheManager.RequestDownloadEvent.class), new SubscriberMethodInfo("onRetryDownloadVideo", com.ss.android.application.article.video.cache.VideoCacheManager.RetryDownloadEvent.class), new SubscriberMethodInfo("onFavorClick", DetailFlag.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass52, true, eventInfos));
      Class<WhatsAppShareAction> subscriberClass53 = WhatsAppShareAction.class;
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDownloadUpdateProgressEvent", com.ss.android.videoCore.event.DownloadProgressEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDownloadExceptionEvent", com.ss.android.videoCore.event.DownloadExceptionEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass53, true, eventInfos));
      Class<ArticleListFragment> subscriberClass54 = ArticleListFragment.class;
      // DislikeEvent reaches onHideArticle here and onDislikeClick in DoubleListVideoActivity.
      // UserActionEvent, DebugToggleEvent and ArticleUpdateEvent have no other indexed handler.
      eventInfos = new SubscriberMethodInfo[]{new SubscriberMethodInfo("onHideArticle", DislikeEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAddorDeleteDebug", com.ss.android.application.app.event.DebugToggleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateArticleViewHolder", ArticleUpdateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFontSizeChange", MineState.class, ThreadMode.MAIN), new SubscriberMethodInfo("onActionEvent", ViewTimeRecord.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUserActionEvent", UserActionEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("receiveCommentUpdatedEvent", CommentUpdatedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentUpdatedEvent", CommentListCountUpdatedEvent.class, ThreadMode.MAIN)};
      putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass54, true, eventInfos));
   }

   /**
    * The key comes from the info itself, so key and value cannot disagree. HashMap.put overwrites,
    * so a later call for the same class discards the earlier descriptors without merging them.
    * Every call in this index passes true as the SimpleSubscriberInfo superclass flag.
    */
   private static void putSubscriberInfo(SubscriberInfo info) {
      subscriberInfos.put(info.getSubscriberClass(), info);
   }

   /**
    * EventBus calls this while collecting subscriber methods during register, once for the
    * subscriber class and again for each superclass it walks up to. A null result means this index
    * has no entry for that class, and EventBus then tries other indexes or falls back to
    * reflection for it.
    */
   @Override
   public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
      SubscriberInfo info = subscriberInfos.get(subscriberClass);
      return info != null?info:null;
   }
}
