/*
 * Renders the bottom info row of a feed card: the constructor chain inflates the layout once and
 * caches the child views in public fields, and bindData then fills them from a FeedItemCard. Cards
 * flagged isMyPost show only a view count plus display time in the source slot and hide the
 * comment icon. Other cards get time, comment count, deleted hint, follow status and source.
 * bindArticleTag is called separately for the tag label, and bindFollowStatus hides the followed
 * label whenever that same mArticleTag has text, so the tag and the followed label never show
 * together.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * this view bottom info of feed item
 */
public class FeedInfoLayoutView extends RelativeLayout {
    public IconFontImageView commentIcon;
    public TextView commentCount;
    public TextView timeText;
    public TextView sourceText;
    public TextView followedStatus;
    public TextView dotView;
    public ImageView popIcon;
    public TextView deletedText;
    public TextView articleTagView;
    /**
     * Fetched lazily on the first bindFollowStatus call and reused for every later bind of this
     * view.
     */
    private SubscribeManager subscribeManager;

    public FeedInfoLayoutView(Context context) {
        this(context, null);
    }

    public FeedInfoLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public FeedInfoLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        View view =
                inflate(getContext(), R.layout.feed_info_layout_new, this);
        commentIcon = view.findViewById(R.id.comment_icon);
        commentCount = view.findViewById(R.id.comment_count);
        // The time view's id comes from a different R class than the other ids here.
        timeText = view.findViewById(com.ss.android.R.id.time);
        sourceText = view.findViewById(R.id.source);
        popIcon = view.findViewById(R.id.popicon);
        deletedText = view.findViewById(R.id.deleted_text);
        articleTagView = view.findViewById(R.id.article_tag);
        followedStatus = view.findViewById(R.id.followed_status);
        dotView = view.findViewById(R.id.dot);
    }

    /**
     * feedItemCard is dereferenced without a null check. Cards flagged isMyPost route pop icon
     * clicks to moreClickListener; all others route them to actionClickListener.
     */
    public void bindData(FeedItemCard feedItemCard) {
        //bind pop info click listener
        if (feedItemCard.isMyPost) {
            popIcon.setOnClickListener(feedItemCard.moreClickListener);
        } else {
            popIcon.setOnClickListener(feedItemCard.actionClickListener);
        }

        //bind pop info image
        FeedCardUtils.bindImageInfo(popIcon, feedItemCard.imageInfo);

        // The own-post branch touches only commentIcon and sourceText, so on a reused view
        // timeText, commentCount, deletedText and the follow views keep whatever the previous
        // binding left.
        if (feedItemCard.isMyPost) {
            // views
            String viewCount =
                    String.format(getContext().getString(com.ss.android.R.string.view_count),
                            ArticleUtils.formatCount(getContext(), feedItemCard.article.mViewCount))
                            + " "
                            + feedItemCard.displayInfo
                            .format(getContext(), feedItemCard.article.mDisplayTime);
            ViewUtils.setViewVisibility(commentIcon, View.GONE);
            feedItemCard.bindTextOrHide(sourceText, viewCount);
        } else {
            // display time & source
            String time = feedItemCard.item.article.mDisplayTimeStr;
            if (TextUtils.isEmpty(time)) {
                time = feedItemCard.displayInfo
                        .format(getContext(), feedItemCard.item.article.mDisplayTime);
            }
            FeedCardUtils.bindTime(timeText, time);
            this.bindComment(feedItemCard.article, commentIcon, commentCount);
            feedItemCard.bindDeletedHint(deletedText);
            bindFollowStatus(feedItemCard.article);
            feedItemCard.bindTextOrHide(sourceText, feedItemCard.article.mSource);
        }
    }

    /**
     * Hides the tag on a null card, null article, null tag or empty tag text. Style 1 gets the
     * blue background with c7 text; any other style value gets the white background with color_97
     * text.
     */
    public void bindArticleTag(CellRef cellRef) {
        if (cellRef == null || cellRef.article == null || cellRef.article.mArticleTag == null
                || TextUtils.isEmpty(cellRef.article.mArticleTag.text)) {
            ViewUtils.setViewVisibility(articleTagView, View.GONE);
            return;
        }

        ViewUtils.setViewVisibility(articleTagView, View.VISIBLE);
        Article.ArticleTag articleTag = cellRef.article.mArticleTag;
        if (articleTag.style == 1) {
            articleTagView.setBackgroundResource(R.drawable.feed_item_tag_bg_blue);
            articleTagView.setTextColor(getResources().getColor(com.ss.android.media.R.color.c7));
        } else {
            articleTagView.setBackgroundResource(R.drawable.feed_item_tag_bg_white);
            articleTagView.setTextColor(getResources().getColor(com.ss.android.media.R.color.color_97));
        }
        articleTagView.setText(articleTag.text);
    }

    /**
     * Both views are visible only when mToolbarStyle is 0. The count text is still set when the
     * views are hidden.
     */
    private void bindComment(Article article, IconFontImageView commentIconView, TextView commentView) {
        // comment icon only shows when toolbar style == 0
        ViewUtils.setViewVisibility(commentIconView,
                article.mToolbarStyle == 0 ? View.VISIBLE : View.GONE);

        if (commentView != null) {
            //show comment when style == 0
            ViewUtils.setViewVisibility(commentView,
                    article.mToolbarStyle == 0 ? View.VISIBLE : View.GONE);
            commentIconView.setImageViewIcSrc(R.style.FontIcon_FeedInfoComment);
            commentView.setText(ArticleUtils.formatCount(getContext(), article.mCommentCount));
        }
    }

    /**
     * Same test that bindArticleTag uses to hide the tag, which keeps the followed label and the
     * tag mutually exclusive.
     */
    private boolean hasArticleTag(Article article) {
        return article != null
                && article.mArticleTag != null && !TextUtils.isEmpty(article.mArticleTag.text);
    }

    /**
     * Shows the followed status when the article's media is subscribed and the article has no tag.
     */
    private void bindFollowStatus(Article article) {
        if (article == null) {
            return;
        }

        // Once the manager's data is ready, its answer wins and is written back to
        // mUserSubscription as 1 or 0. Before that, the cached mUserSubscription is used, and only
        // the value 1 counts as subscribed.
        boolean isSubscribed = false;
        if (subscribeManager == null) {
            subscribeManager = SubscribeManager.getInstance();
        }
        // refresh the article's subscription state when the manager is ready
        if (subscribeManager.isDataReady()) {
            isSubscribed = subscribeManager.isSubscribed(article.mMediaId);
            article.mUserSubscription = isSubscribed ? 1 : 0;
        } else {
            if (article.mUserSubscription == 1) {
                isSubscribed = true;
            }
        }

        // Example: a subscribed media with tag text "Hot" gives false, so the label is hidden. The
        // dot always follows the label's visibility.
        boolean showFollowStatus = !hasArticleTag(article) && isSubscribed;
        if (showFollowStatus) {
            ViewUtils.setViewVisibility(followedStatus, View.VISIBLE);
            ViewUtils.setViewVisibility(dotView, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(followedStatus, View.GONE);
            ViewUtils.setViewVisibility(dotView, View.GONE);
        }
    }

}
