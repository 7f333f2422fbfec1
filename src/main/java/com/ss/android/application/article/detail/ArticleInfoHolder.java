/*
 * Binds the extra views of an article detail page: the dig, bury, favor and share row, keyword
 * chips, a related-items list with inline ads and a load-more footer, top and bottom ad slots, a
 * subscribe header and the comment entry. The constructor looks up most views from the two
 * containers. bindArticle then stores the Article and bindInfo stores the DetailModel, and the
 * dig, bury and sofa updates read both. bindInfo cleans and trims info.relatedItems in place
 * before adding rows, and keeps the event reporter in a WeakReference that click handlers,
 * bindAdViews and reportTagEntities read later. bindAdViews needs bindInfo to have run first, and
 * bindSubscribe needs bindSubscribeViews and a bound info.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.view.ThumbAnimationView;
import com.ss.android.application.article.ad.statistics.AdStateHelper;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.detail.newdetail.DetailActionHelper;
import com.ss.android.application.module.video.VideoSettings;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.video.url.VideoUrlResolver;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.WeakContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleInfoHolder {
    final AppData appCore;
    public Article article;

    public DetailModel info;
    public final View topContainer;
    public final View bottomContainer;
    final int sourceType;
    final int imageWidth;
    final int imageHeight;
    final int smallImageWidth;
    final int smallImageHeight;
    final LayoutInflater layoutInflater;
    final Activity activity;
    ColorFilter colorFilter;
    /**
     * Set only by bindInfo and null until then. Readers here either check for null or, like
     * bindAdViews and the ad branch of bindRelatedItems, depend on bindInfo having run.
     */
    private WeakReference<StatisticEventReporter> actionListenerRef;
    /**
     * Compact mode skips keyword binding in bindInfo and selects the compact trim switch in
     * isRelatedEnabled.
     */
    private boolean isCompact;
    public HorizontalFlowLayout relatedKeywords;
    public View likeShareLayout;
    public DetailActionItemView digButton;
    public DetailActionItemView buryButton;
    public DetailActionItemView favorButton;
    /**
     * Also decides whether the constructor looks up the four save-video views; when false those
     * fields stay null.
     */
    public boolean showSaveVideo;
    public View saveVideoView;
    public IconFontImageView saveVideoIcon;
    public View saveVideoProgress;
    public TextView saveVideoText;

    public ViewGroup relatedNewsLayout;
    public RelativeLayout relatedNews;
    public TextView footerLoadMore;
    public SSImageView arrowDown;
    public RelativeLayout footerLoadMoreSection;

    public ViewGroup adContainerTop;
    public CommonAdView adTopView;
    public ViewGroup adContainerBottom;
    public CommonAdView adBottomView;


    public View subscribeLayout;
    public SSImageView subscribeIcon;
    public ShiningView shiningView;
    public TextView subscribeTitle;
    public TextView subscribeFollow;
    public TextView followsAndPostCount;
    public CircularProgressView loadingProgressView;
    /**
     * Cached by bindSubscribe so onFollowChanged can shift the follower count locally and redraw
     * without new data.
     */
    private long followerCount, postCount;

    public View relatedHeaderDivider;

    /**
     * Taken from the display setting, falling back to the write-comment string when the setting is
     * empty; only set when the comment header is enabled.
     */
    private String commentHint;

    public View commentHeadEntry;
    public SSImageView avatarIcon;
    /**
     * Refers to the comment header's bottom space or to the sofa layout, depending on the
     * constructor's enableCommentHeader flag; the sofa methods look up their children inside
     * whichever view it is.
     */
    public View commentBottomSpace;
    public TextView commentTitleText;

    /**
     * Shown only when a dig or bury update comes from a user click and the item ends up checked.
     */
    private ThumbAnimationView feedbackHelper;

    /**
     * Gathers the ad views created for related rows so releaseAds can release them together with
     * the top and bottom slots.
     */
    private WeakContainer<CommonAdView> adViewPool;

    boolean enabled = false;

    /**
     * Most lookups search topContainer; the comment entry, its bottom space and the comment title
     * come from bottomContainer. enableCommentHeader decides which bottom-space view
     * commentBottomSpace refers to.
     */
    public ArticleInfoHolder(Activity activity, LayoutInflater layoutInflater,
            View topContainer, View bottomContainer, int imageWidth, int imageHeight, int smallImageWidth,
            int smallImageHeight, int sourceType, boolean isCompact, boolean enableCommentHeader,
            boolean showSaveVideo) {

        adViewPool = new WeakContainer<>();
        this.activity = activity;
        this.appCore = AppData.getInstance();
        this.layoutInflater = layoutInflater;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.sourceType = sourceType;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.smallImageWidth = smallImageWidth;
        this.smallImageHeight = smallImageHeight;
        colorFilter = appCore.getDefaultColorFilter();
        this.isCompact = isCompact;
        this.showSaveVideo = showSaveVideo;
        relatedKeywords = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.relevant_keywords);

        LinearLayout likeShareLayoutContainer =
                topContainer.findViewById(com.ss.android.article.pagenewark.R.id.like_share_layout_container);

        // addActionViews gets showSaveVideo, the same flag that gates the save-video lookups
        // below.
        likeShareLayout = DetailActionHelper.addActionViews(likeShareLayoutContainer, showSaveVideo);

        digButton = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_dig_view);
        buryButton = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_bury_view);
        favorButton = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_favor_view);
        if (showSaveVideo) {
            saveVideoView = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_save_video);
            saveVideoIcon = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_save_video_icon);
            saveVideoProgress =
                    topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_save_video_progress);
            saveVideoText = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_save_video_text);
        }

        relatedNewsLayout = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.related_news_layout);
        relatedNews = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.related_news);
        footerLoadMore = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.footer_load_more);
        arrowDown = topContainer.findViewById(com.ss.android.media.R.id.arrow_down);
        footerLoadMoreSection =
                topContainer.findViewById(com.ss.android.article.pagenewark.R.id.footer_load_more_section);
        // These containers are the parents into which rebuildAds later adds fresh ad views.
        adContainerTop = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.ad_container_top);
        adTopView = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_ad_holder);
        adContainerBottom = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.ad_container_bottom);
        adBottomView = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.detail_ad_holder_bottom);
        relatedHeaderDivider =
                topContainer.findViewById(com.ss.android.article.pagenewark.R.id.related_header_divider);

        if (enableCommentHeader) {
            commentHint = DisplaySettings.getInstance().commentHintSetting.getValue();
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = activity.getString(com.ss.android.R.string.write_comment);
            }

            commentHeadEntry = bottomContainer.findViewById(com.ss.android.article.pagenewark.R.id.comment_head_entry);
            commentHeadEntry.setVisibility(View.VISIBLE);
            TextView hintText = commentHeadEntry.findViewById(com.ss.android.article.pagenewark.R.id.header_text_hint);
            hintText.setText(commentHint);
            avatarIcon = commentHeadEntry.findViewById(com.ss.android.article.pagenewark.R.id.avatar_icon);
            // The avatar is loaded only for a logged-in user; otherwise the icon keeps what the
            // layout gives it.
            if (AccountManager2.getInstance().isLogin()) {
                GlideImageLoader
                        .loadAvatar(activity, AccountManager2.getInstance().getAvatarUrl(), avatarIcon,
                                com.ss.android.media.R.drawable.headportrait_loading);
            }

            commentBottomSpace =
                    bottomContainer.findViewById(
                            com.ss.android.article.pagenewark.R.id.comment_head_entry_bottom_space);
        } else {
            commentBottomSpace = bottomContainer.findViewById(com.ss.android.article.pagenewark.R.id.sofa_layout);
        }

        commentTitleText = bottomContainer.findViewById(com.ss.android.article.pagenewark.R.id.comment_title_text);

        // The article field has not been set when the constructor runs, so this share provider is
        // built from a null article; bindArticle binds the share items again with the real
        // article.
        DetailActionHelper.bindShareItems(likeShareLayout, showSaveVideo, Article.createShareProvider( article, new String[]{ "facebook_story"}) );
        feedbackHelper = new ThumbAnimationView(activity);
    }

    /**
     * Stores the article and binds the share items to it again. If no info is bound, or the bound
     * info has another group id, the related list and comment bottom space are hidden so rows
     * bound for another group are not left on screen. The dig label refreshes only when info is
     * already bound, because updateDigView returns early otherwise.
     */
    public void bindArticle(Article article) {
        this.article = article;
        // bindShareItems shows the layout; the visibility set from the bound info is kept.
        int shareVisibility = likeShareLayout.getVisibility();
        DetailActionHelper.bindShareItems(likeShareLayout, showSaveVideo, Article.createShareProvider( article, new String[]{ "facebook_story"}) );
        likeShareLayout.setVisibility(shareVisibility);
        // Example: info.groupId 42 with article.mGroupId 42 leaves the related views as they are;
        // a null info or any other group id hides them.
        if (info == null || article == null || info.groupId != article.mGroupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            if (commentBottomSpace != null) {
                commentBottomSpace.setVisibility(View.GONE);
            }
        }

        // An article with comments banned switches the sofa to its ban text; an article without
        // the ban leaves the sofa untouched here.
        if (this.article.mBanComment) {
            updateSofaView(true);
        }

        updateDigView(false);

        // For these three app ids the row shows bury instead of favor and fills in the bury count.
        if (AppLog.getAppId() == 1131
                || AppLog.getAppId() == 1211
                || AppLog.getAppId() == 1132) {
            ViewUtils.setVisibility(buryButton, View.VISIBLE);
            ViewUtils.setVisibility(favorButton, View.GONE);
            updateBuryView(false);
        }
    }

    /**
     * There are three outcomes. A ban shows the view with only the ban text and disables it. No
     * ban with a comment count of zero or less hides the whole view, including image and text, and
     * enables it. No ban with a positive count shows image and text, hides the ban text and
     * enables the view. When ban is false the article must be non-null, because its comment count
     * is read.
     */
    public void updateSofaView(boolean ban) {
        if (commentBottomSpace != null) {
            View sofaImage = commentBottomSpace.findViewById(com.ss.android.article.pagenewark.R.id.sofa_image);
            View sofaText = commentBottomSpace.findViewById(com.ss.android.article.pagenewark.R.id.sofa_text);
            View sofaBanText =
                    commentBottomSpace.findViewById(com.ss.android.article.pagenewark.R.id.sofa_ban_comment_text);

            // A ban forces the view visible before the branch below, so the ban text shows even
            // when bindArticle had hidden the view.
            if (ban) {
                ViewUtils.setVisibility(commentBottomSpace, View.VISIBLE);
            }

            if (!ban && article.mCommentCount <= 0) {
                ViewUtils.setVisibility(commentBottomSpace, View.GONE);
                ViewUtils.setVisibility(sofaImage, View.GONE);
                ViewUtils.setVisibility(sofaText, View.GONE);
                commentBottomSpace.setEnabled(true);
            } else {
                ViewUtils.setVisibility(sofaImage, ban ? View.GONE : View.VISIBLE);
                ViewUtils.setVisibility(sofaText, ban ? View.GONE : View.VISIBLE);
                ViewUtils.setVisibility(sofaBanText, ban ? View.VISIBLE : View.GONE);
                commentBottomSpace.setEnabled(!ban);
            }
        }
    }

    public void setCommentBottomSpaceVisible(boolean visible) {
        if (commentBottomSpace != null) {
            commentBottomSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs both info and article; without either the button is left untouched. The second
     * setChecked argument is true only for a user click that leaves the article dug. The label is
     * the formatted digg count when above zero; a count of 0 shows the empty-state string instead.
     */
    private void updateDigView(boolean fromUserClick) {
        if (info == null) {
            return;
        }

        if (article == null) {
            return;
        }

        digButton.setChecked(article.mUserDigg, article.mUserDigg && fromUserClick);
        if (article.mUserDigg && fromUserClick) {
            feedbackHelper.show(activity);
        }

        int count = article.mDiggCount;
        digButton.setText(
                count > 0 ? ArticleUtils.formatCount(activity, count) : activity.getString(
                        com.ss.android.R.string.action_forall_digg_empty));
    }

    /**
     * Works like updateDigView for the bury button, using mUserBury, mBuryCount and the bury
     * empty-state string.
     */
    private void updateBuryView(boolean fromUserClick) {
        if (info == null) {
            return;
        }

        if (article == null) {
            return;
        }

        buryButton.setChecked(article.mUserBury, article.mUserBury && fromUserClick);
        if (article.mUserBury && fromUserClick) {
            feedbackHelper.show(activity);
        }

        int count = article.mBuryCount;
        buryButton.setText(
                count > 0 ? ArticleUtils.formatCount(activity, count) : activity.getString(
                        com.ss.android.R.string.action_forall_bury_empty));
    }

    /**
     * The dig button follows info.isActionVisible, and the whole like-share row follows the dig
     * button, so a hidden dig button hides the row. bindInfo calls it after storing info, so the
     * dig and bury refreshes here can run.
     */
    private void updateActionVisibility( ) {
        if (info == null) {
            return;
        }
        boolean visible = info.isActionVisible;
        ViewUtils.setVisibility(digButton, visible ? View.VISIBLE : View.GONE);
        updateDigView(false);
        updateBuryView(false);

        if (digButton.getVisibility() != View.VISIBLE) {
            likeShareLayout.setVisibility(View.GONE);
        } else {
            likeShareLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRelatedNewsVisible(boolean visible) {
        Logger.info("CommentRelated", "ArticleInfoHolder setRelatedNewsVisibility: " + visible);
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(relatedNewsLayout, visibility);
    }

    /**
     * Rewrites info.relatedItems in place, keeping only items that carry an article or an ad, in
     * their original order; an empty list stays empty.
     */
    private void filterRelatedList(DetailModel info) {
        List<RelatedItem> tmp = new ArrayList<>();
        for (RelatedItem item : info.relatedItems) {
            if (item.hasArticle() || item.hasAd()) {
                tmp.add(item);
            }
        }
        info.relatedItems.clear();
        info.relatedItems.addAll(tmp);
    }

    /**
     * Runs only when the trim switch for the current mode is on. Keeps the items that
     * getRelatedItemType scores 0 or 1, sums the scores to count media items, and records in tail
     * the kept-list index of the last media item. With an odd media count that last media item is
     * dropped, so the count becomes even. Example: types 1, 0, -1, 1, 1 keep four items with count
     * 3 and tail 3; removing index 3 leaves media, ad, media.
     */
    private void trimRelatedList(DetailModel info) {

        if (!isRelatedEnabled()) {
            return;
        }

        List<RelatedItem> tmp = new ArrayList<>();

        int imageCount = 0;
        int keptCount = 0;
        int tail = -1;
        for (int i = 0; i < info.relatedItems.size(); i++) {
            RelatedItem item = info.relatedItems.get(i);
            int type = getRelatedItemType(item);
            if (-1 != type) {
                tmp.add(item);
                keptCount++;
                imageCount += type;
                if (0 != type) {
                    tail = keptCount - 1;
                }
            }
        }

        /**
         * in case there are odd number of items, need to remove the last tail
         * */
        if (imageCount % 2 != 0 && tail >= 0 && tail < tmp.size()) {
            tmp.remove(tail);
        }
        // Writing back into info.relatedItems means bindInfo and the load-more click both work on
        // the trimmed list.
        info.relatedItems.clear();
        info.relatedItems.addAll(tmp);
        Logger.debug("MY_TEST", "relatedNews.size() ==" + info.relatedItems.size());
    }


    /**
     * Stores info and the reporter, hides the related section, then returns early on a null info.
     * Otherwise it binds keywords (non-compact only) and action visibility, cleans and trims the
     * related list, and adds up to relatedMax rows. If rows exist and more items remain, the
     * footer is shown; its click binds the rest and hides itself. Example: with no rows yet,
     * relatedMax 3 and five items after trimming show three rows plus the footer, and a click adds
     * rows 3 and 4.
     */
    public void bindInfo(final DetailModel info, final View.OnClickListener onItemClickListener,
            final View.OnClickListener onLoadMoreListener, StatisticEventReporter eventReporter) {
        this.info = info;
        AdStateHelper.updateAdStates(this.info, article);
        this.actionListenerRef = new WeakReference<>(eventReporter);
        // Hidden before the null check, so a null info also leaves the related section hidden.
        setRelatedNewsVisible(false);
        if (info == null) {
            return;
        }

        if (!isCompact) {
            bindKeywords(info.extraInfo);
        }
        updateActionVisibility();

        filterRelatedList(info);
        // A relatedMax of zero or less means no limit.
        final int maxRelatedNewsCount_ = info.relatedMax > 0 ? info.relatedMax : Integer.MAX_VALUE;
        Logger.debug("MY_TEST", "info.relatedNews.size() ==" + info.relatedItems.size());


        trimRelatedList(info);

        bindRelatedItems(info, onItemClickListener, maxRelatedNewsCount_);

        // The check compares the limit with the trimmed size. The child count can be zero even
        // with items left, for example when every item is an ad and the reporter is gone.
        if (relatedNews.getChildCount() > 0
                && maxRelatedNewsCount_ < info.relatedItems.size()) {
            String loadMore =
                    activity.getResources().getString(com.ss.android.R.string.related_load_more);
            footerLoadMore.setText(loadMore);
            footerLoadMoreSection.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The reporter is read at click time; if it has been collected since
                            // bindInfo, the event is simply skipped.
                            StatisticEventReporter listener = actionListenerRef != null ? actionListenerRef.get() : null;
                            if (listener != null) {
                                listener.reportEvent(new ArticleEvents.ArticleRelatedUnfoldEvent(),null,null);
                            }

                            // Binding continues from the current child count, so only rows not yet
                            // shown are added.
                            bindRelatedItems(info, onItemClickListener, Integer.MAX_VALUE);
                            // onLoadMoreListener runs on a later pass of the UI thread, after the
                            // new rows have been added.
                            view.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (onLoadMoreListener != null) {
                                                onLoadMoreListener.onClick(view);
                                            }
                                        }
                                    });
                            ViewUtils.setVisibility(footerLoadMoreSection, View.GONE);
                        }
                    });
            ViewUtils.setVisibility(footerLoadMoreSection, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(footerLoadMoreSection, View.GONE);
        }
    }

    /**
     * Adds one styled, padded TextView chip per key-value pair to relatedKeywords, passes
     * info.count to setMaxLine and shows the flow layout; a null or empty list hides it instead.
     * Positions start at 1 and go to reportTagClick as the rank. Chips are added after whatever
     * relatedKeywords already holds.
     */
    private void bindKeywords(final ArticleExtraInfo info) {
        if (info != null && info.items != null && info.items.size() > 0) {
            relatedKeywords.setMaxLine(info.count);
            int i = 0;
            for (final ArticleExtraInfo.KeyValue kv : info.items) {
                final int position = ++i;

                TextView tv = new TextView(activity);
                ViewUtils.applyTextStyle(activity, tv, com.ss.android.article.pagenewark.R.style.ActionFeed);
                tv.setText(kv.key);
                tv.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_article_keyword);
                tv.setPadding((int) ViewUtils.dpToPx(activity, 12),
                        (int) ViewUtils.dpToPx(activity, 10), (int) ViewUtils.dpToPx(activity, 12),
                        (int) ViewUtils.dpToPx(activity, 10));
                tv.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportTagClick(position, kv.key);
                                // The chip's value is opened through the schema router, then the
                                // entity-click event goes to the reporter if it is still alive.
                                SchemaRouter.getInstance().open((Context) activity, kv.value, (EventParams) null);

                                StatisticEventReporter listener = actionListenerRef != null ? actionListenerRef.get() : null;
                                if (listener != null) {
                                    listener.reportEvent(new ArticleEvents.ArticleEntityClickEvent(),null,null);
                                }
                            }
                        });
                relatedKeywords.addView(tv);
            }
            ViewUtils.setVisibility(relatedKeywords, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(relatedKeywords, View.GONE);
        }
    }

    /**
     * Must run before bindSubscribe, which returns early while subscribeLayout is null. Views are
     * looked up under the given root, not the holder's containers.
     */
    public void bindSubscribeViews(View root) {
        subscribeLayout = root.findViewById(com.ss.android.article.pagenewark.R.id.subscribe_layout);
        subscribeIcon = root.findViewById(com.ss.android.article.pagenewark.R.id.subscribe_icon);
        shiningView = root.findViewById(com.ss.android.article.pagenewark.R.id.shining_view);
        subscribeTitle = root.findViewById(com.ss.android.article.pagenewark.R.id.subscribe_title);
        loadingProgressView = root.findViewById(com.ss.android.article.pagenewark.R.id.loading_progress_view);
        subscribeFollow = root.findViewById(com.ss.android.article.pagenewark.R.id.subscribe_follow);
        followsAndPostCount = root.findViewById(com.ss.android.article.pagenewark.R.id.follows_and_post_count);
    }

    /**
     * Needs info bound, because the follow label, selected state and text colour come from
     * info.isFollowing, not from the item. Stores the follower and post counts for onFollowChanged
     * before drawing them.
     */
    public void bindSubscribe(SubscribeItem subs) {
        if (subs == null) {
            return;
        }

        if (subscribeLayout == null) {
            return;
        }

        ViewUtils.setVisibility(subscribeLayout, View.VISIBLE);
        subscribeTitle.setText(subs.getName());
        subscribeFollow.setText(
                info.isFollowing ? com.ss.android.R.string.subscribe_following
                        : com.ss.android.R.string.subscribe_follow);
        subscribeFollow.setSelected(info.isFollowing);
        subscribeFollow.setTextColor(
                info.isFollowing ? ContextCompat.getColor(activity, com.ss.android.media.R.color.C3_test)
                        : Color.WHITE);
        followerCount = subs.getFollowerCount();
        postCount = subs.getPostCount();
        updateFollowCount(followerCount, postCount);
        ShiningBinder.bind(shiningView, subs.getShiningInfo());
        GlideImageLoader.loadRoundImage(subscribeLayout.getContext(), subs.getIconUrl(), subscribeIcon,
                (int) ViewUtils.dpToPx(activity, 15), 0, com.ss.android.article.pagenewark.R.drawable.pic_face);
    }



    /**
     * Clamps negative counts to zero, formats both with ArticleUtils.formatCount and fills the
     * followers-and-posts format string. For example, -1 followers and 5 posts print as the
     * formatted forms of 0 and 5.
     */
    private void updateFollowCount(long followers, long count) {

        if (followsAndPostCount ==null || activity == null){
            return;
        }

        followers = followers < 0 ? 0 : followers;
        count = count < 0 ? 0 : count;

        String strFans = ArticleUtils.formatCount(activity, followers);
        String strCounts = ArticleUtils.formatCount(activity, count);
        String strFansAndCounts =
                String.format(activity.getString(com.ss.android.R.string.followers_count_and_posts_count),
                        strFans, strCounts);
        followsAndPostCount.setText(strFansAndCounts);
    }

    /**
     * Moves the cached count by one per toggle, so 10 becomes 11 on follow and 10 again on
     * unfollow. The display clamps at zero, but the stored value can go below it.
     */
    public void onFollowChanged(boolean isChecked) {
        followerCount += isChecked ? 1 : -1;
        updateFollowCount(followerCount, postCount);
    }

    /**
     * Reports a search-word click under the article_tag source, with the chip's 1-based rank and
     * the keyword as both query and word content.
     */
    private void reportTagClick(int rank, String tagKeyword) {
        EventHelper.SearchWordClickEvent event = new EventHelper.SearchWordClickEvent();
        event.mQuery = tagKeyword;
        event.mSearchSource = "article_tag";
        event.mRank = rank;
        event.mSearchId = "0";
        event.mWordContent = tagKeyword;
        event.mWordType = "normal";
        EventReporter.report(event);
    }

    /**
     * Reports that a word module with total items was shown, at module rank 1, with searchUrl as
     * the source; postKeywordReport passes the article_tag string.
     */
    private void reportTagShow(int total, String searchUrl) {
        EventHelper.SearchModuleShowEvent event = new EventHelper.SearchModuleShowEvent();
        event.mItemType = "word";
        event.mItemNum = total;
        event.mModuleRank = 1;
        event.mQuery = "";
        event.mSearchSource = searchUrl;
        EventReporter.report(event);
    }

    /**
     * Sends one show event per visible tag with ranks 1 to total, clamping total to the list size;
     * total 5 with three tags reports ranks 1 to 3.
     */
    private void reportKeywordsShow(ArrayList<ArticleExtraInfo.KeyValue> tags, int total) {
        if (total > tags.size()) {
            total = tags.size();
        }
        for (int i = 0; i < total; ++i) {
            EventHelper.SearchWordShowEvent event = new EventHelper.SearchWordShowEvent();
            event.mSearchSource = "article_tag";
            event.mQuery = "";
            event.mRank = i + 1;
            event.mSearchId = "0";
            event.mWordType = "normal";
            event.mWordContent = tags.get(i).key;
            EventReporter.report(event);
        }
    }

    /**
     * Adds rows for indices from the current child count up to min(max, list size), so repeated
     * calls only add new rows and never remove any. Article items inflate one of two layouts and
     * get a RelatedArticleView holder and a 500 ms throttled click. Ad items become CommonAdView
     * rows when the reporter is alive and are pooled for release. Example: three existing
     * children, max MAX_VALUE and five items bind indices 3 and 4.
     */
    private void bindRelatedItems(
            DetailModel info, final View.OnClickListener onItemClickListener,
            int maxRelatedNewsCount_) {
        int oldCnt = relatedNews.getChildCount();
        int cnt = Math.min(maxRelatedNewsCount_, info.relatedItems.size());
        setRelatedNewsVisible(cnt > 0);
        if (cnt <= 0) {
            return;
        }

        // When oldCnt is already at or past cnt, ccc equals oldCnt and the loop below adds
        // nothing.
        int ccc = Math.max(oldCnt, cnt);

        // Before new rows are added after existing ones, a trailing ad row is told to show its
        // divider, since it will no longer be last.
        if (oldCnt < ccc && oldCnt > 0) {
            View v = relatedNews.getChildAt(oldCnt - 1);
            if (v instanceof CommonAdView) {
                ((CommonAdView) v).setShowDivider(true);
            }
        }


        for (int i = oldCnt; i < ccc; ++i) {
            RelatedItem current = info.relatedItems.get(i);
            if (i < cnt) {
                View view = null;
                if (current.hasArticle()) {
                    // Articles that have image info use the image layout; the rest use the
                    // no-image layout.
                    if (isVenusArticle(current.article)) {
                        view = layoutInflater
                                .inflate(com.ss.android.article.pagenewark.R.layout.related_news_item_venus,
                                        relatedNews, false);
                    } else {
                        view = layoutInflater
                                .inflate(com.ss.android.article.pagenewark.R.layout.related_news_item_no_image_venus,
                                        relatedNews, false);
                    }

                    addRelatedView(view, false);

                    RelatedArticleView itemHolder =
                            new RelatedArticleView(
                                    activity, imageWidth, imageHeight, smallImageWidth, smallImageHeight);
                    itemHolder.initStubs(view);
                    view.setTag(itemHolder);
                    view.setOnClickListener(
                            new ThrottledClickListener(500L) {
                                @Override
                                public void onThrottledClick(View v) {
                                    onItemClickListener.onClick(v);
                                }
                            });
                    itemHolder.bind(i, current.article);

                    // Each bound article row starts video URL resolution and, where allowed, a
                    // cache preload.
                    preloadVideo(current.article);
                } else if (current.hasAd() && actionListenerRef.get() != null) {
                    CommonAdView adView = new CommonAdView(activity);
                    view = adView;
                    addRelatedView(view, true);
                    adView.bindAd(current.adInfo, actionListenerRef.get());
                    adViewPool.add(adView);
                }
            }
        }
    }

    private boolean isVenusArticle(Article article) {
        return RelatedArticleView.getImageInfo(article) != null;
    }

    /**
     * Gives the view a freshly generated id, which the next row's layout params use as an anchor,
     * then adds it with params from buildRelatedLayoutParams. A null relatedNews or view adds
     * nothing.
     */
    private void addRelatedView(View view, boolean isDivider) {
        if (relatedNews == null) {
            return;
        }
        if (view == null) {
            return;
        }
        int oldCnt = relatedNews.getChildCount();

        view.setId(ViewUtils.generateViewId());

        boolean isFirst = (oldCnt == 0);
        // For the first row the index is -1 and getChildAt returns null; buildRelatedLayoutParams
        // ignores prevView when isFirst is true anyway.
        View prevView = relatedNews.getChildAt(relatedNews.getChildCount() - 1);

        RelativeLayout.LayoutParams lp =
                buildRelatedLayoutParams(view, isFirst, prevView, isDivider);

        relatedNews.addView(view, lp);
    }

    /**
     * Builds full-width RelativeLayout params. Views passed with isDivider, which are the ad rows,
     * get height 1 and others get -2. Every row gets rule 9, the first row also gets rule 10, and
     * each later row gets rule 3 anchored to prevView's id. Each row is therefore placed relative
     * to the one added before it.
     */
    private RelativeLayout.LayoutParams buildRelatedLayoutParams(View v, boolean isFirst,
            View prevView, boolean isDivider) {
        if (v == null) {
            return null;
        }

        int height = isDivider ? 1 : -2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.addRule(9);
        if (isFirst) {
            lp.addRule(10);
        }

        if (prevView != null && !isFirst) {
            lp.addRule(3, prevView.getId());
        }

        return lp;
    }

    /**
     * Compact and full modes read separate trim switches from AppData.
     */
    private boolean isRelatedEnabled() {
        return isCompact ? AppData.getInstance().isCompactRelatedTrimEnabled()
                : AppData.getInstance().isRelatedTrimEnabled();
    }

    /**
     * @return 0 for an ad, 1 for an item with a video or an image, -1 for an item to drop
     */
    private int getRelatedItemType(RelatedItem item) {
        // An item without an article is dropped even if it carries an ad, because this check runs
        // before the ad check.
        if (item == null || item.article == null) {
            return -1;
        }

        Article article = item.article;

        if (item.hasAd()) {
            return 0;
        }

        // A video detail article scores 1 with or without images; other articles need a large or
        // middle image or a non-empty image list.
        if (article.isVideoDetailType() ||
                (item.hasArticle() && (article.mLargeImage != null || article.mMiddleImage != null
                        || (null != article.mImageInfoList && !article.mImageInfoList.isEmpty())))) {
            return 1;
        }
        return -1;
    }

    /**
     * Resolves the playable URL asynchronously and caches it under the article's video key if
     * ActivityRouter accepts it as valid; resolution errors are ignored. Separately, without
     * waiting for that result, it asks the cache to preload when the setting, the video's own flag
     * and a non-empty URL list all allow it. article.mVideo must be non-null.
     */
    private void preloadVideo(Article article) {
        if (article == null) {
            return;
        }
        if (article.mVideo.isValid()) {
            VideoUrlResolver.resolve(article).subscribe(new rx.Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    // The emitted value is cast to String before the URL check.
                    saveVideo((String) o);
                }

                public void saveVideo(String url) {
                    if (ActivityRouter.isValidUrl(url)) {
                        VideoCacheManager.getInstance().putUrl(article.getVideoKey(), url);
                    }
                }
            });

            if (VideoSettings.getInstance().isPreloadEnabled() && article.mVideo.canPreload()
                    && article.mVideo.urlList != null
                    && !article.mVideo.urlList.isEmpty()) {
                VideoCacheManager.getInstance().preload(article.getVideoKey());
            }
        }
    }

    /**
     * Binds the top and bottom ad slots from info with the reporter, and does nothing when either
     * is missing. actionListenerRef is dereferenced without a null check, so bindInfo must have
     * run first.
     */
    public void bindAdViews() {
        StatisticEventReporter reporter = actionListenerRef.get();
        if (reporter == null || info == null) {
            return;
        }

        if (adTopView != null && info.topAdData != null) {
            adTopView.bindAd(info.topAdData, reporter);
        }

        if (adBottomView != null && info.bottomAdData != null) {
            adBottomView.bindAd(info.bottomAdData, reporter);
        }
    }

    /**
     * Releases the top and bottom slot views and every pooled related-row ad view; the views stay
     * attached, and rebuildAds is what replaces the slot views.
     */
    public void releaseAds() {
        if (adTopView != null) {
            adTopView.release();
        }
        if (adBottomView != null) {
            adBottomView.release();
        }

        for (CommonAdView itemView : adViewPool) {
            if (itemView != null) {
                itemView.release();
            }
        }
    }

    /**
     * Top and bottom slots are paused and resumed separately; each call does nothing while its
     * slot view is null.
     */
    public void resumeTopAd() {
        if (adTopView != null) {
            adTopView.resume();
        }
    }

    public void pauseTopAd() {
        if (adTopView != null) {
            adTopView.pause();
        }
    }

    public void resumeBottomAd() {
        if (adBottomView != null) {
            adBottomView.resume();
        }
    }

    public void pauseBottomAd() {
        if (adBottomView != null) {
            adBottomView.pause();
        }
    }


    /**
     * Reports how many keyword chips the flow layout holds, counted as all children rather than
     * visible ones, through the reporter if it is alive.
     */
    public void reportTagEntities() {
        if (relatedKeywords != null) {

            StatisticEventReporter reporter = actionListenerRef != null ? actionListenerRef.get() : null;
            if (reporter != null) {
                ArticleEvents.ArticleEntityShowEvent event = new ArticleEvents.ArticleEntityShowEvent();
                event.mEntitiesCount = relatedKeywords.getChildCount();
                reporter.reportEvent(event,null,null);
            }
        }
    }

    /**
     * Defers the count with post so it is read later on the UI thread rather than during binding,
     * then reports the module show and one word-show event per visible chip. Does nothing when
     * info carries no keywords.
     */
    public void postKeywordReport() {
        if (info != null && info.extraInfo != null && info.extraInfo.items != null
                && info.extraInfo.items.size() > 0) {
            relatedKeywords.post(new Runnable() {
                @Override
                public void run() {
                    int showedTagCount = relatedKeywords.getVisibleChildCount();
                    reportTagShow(showedTagCount, "article_tag");
                    reportKeywordsShow(info.extraInfo.items, showedTagCount);
                }
            });

        }
    }



    /**
     * Both containers hold a view with the contents_wrapper id, so each of these methods searches
     * only its own container to toggle that side.
     */
    public void setBottomContentsVisibility(int visibility) {
        View contentsWrapper = bottomContainer.findViewById(com.ss.android.article.pagenewark.R.id.contents_wrapper);
        ViewUtils.setVisibility(contentsWrapper, visibility);
    }


    public void setTopContentsVisibility(int visibility) {
        View contentsWrapper = topContainer.findViewById(com.ss.android.article.pagenewark.R.id.contents_wrapper);
        ViewUtils.setVisibility(contentsWrapper, visibility);
    }


    public void setSubscribeVisibility(int visibility) {
        ViewUtils.setVisibility(subscribeLayout, visibility);
    }


    /**
     * Releases and detaches the current top and bottom slot views, then adds a fresh full-width
     * CommonAdView of height 1 to each container and stores it in the field. The new views need
     * bindAdViews to show ads.
     */
    public void rebuildAds() {
        if (adTopView != null) {
            adTopView.release();
            adContainerTop.removeView(adTopView);
        }
        adTopView = new CommonAdView(activity);
        adTopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        adContainerTop.addView(adTopView);

        if (adBottomView != null) {
            adBottomView.release();
            adContainerBottom.removeView(adBottomView);
        }
        adBottomView = new CommonAdView(activity);
        adBottomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        adContainerBottom.addView(adBottomView);

    }

    /**
     * Removing all rows resets the child count, so the next bindRelatedItems starts at index 0.
     */
    public void clearRelated() {
        relatedNews.removeAllViews();
        relatedNewsLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the header's space; a header that is already gone or invisible is left as it
     * is.
     */
    public void hideSubscribe() {
        if (subscribeLayout != null && subscribeLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(subscribeLayout, View.INVISIBLE);
        }
    }
}
