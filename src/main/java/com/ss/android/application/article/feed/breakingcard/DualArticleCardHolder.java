/*
 * Shows a feed card whose cell carries two child cells side by side, each column with a cover
 * image, an optional video title, a view count and play icons. A caller first runs bindViews on
 * the item view, which inflates both column stubs and looks up every view. It then calls bindData
 * for each cell, which fills the columns only when the cell has exactly two children. The parent
 * cell and its child list are kept in fields that the click listeners, resetClickPosition and
 * sendStayEvents read later. A click on a column therefore records that column's index on the
 * parent cell before handing the parent to the feed callback.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.feed.ListImpressionEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.media.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * view holder for dual article card. It is a "card" that contains multiple small articles.
 */
public class DualArticleCardHolder extends ImpressionHelper implements RecyclerItemListener, RecyclerItemLifecycle {
    /**
     * Child cells of the bound card; the left column uses entry 0 and the right column uses entry
     * 1.
     */
    private List<CellRef> articles;
    private Context context;
    /**
     * May be null; clicks are then ignored and stay events are built without a feed logger.
     */
    private FeedItemActionListener feedCallback;
    /**
     * Parent cell from the latest bindData call, even when that call bound nothing because the
     * child count was wrong.
     */
    private CellRef article;

    public View rootView;
    public View leftStub;
    public View rightStub;
    public View topDivider1;
    public View topDivider2;
    public View topDivider3;
    public View bottomDivider1;
    public View bottomDivider2;
    public TextView titleView;
    public SSImageView leftImage;
    public SSImageView rightImage;
    public TextView leftViewCount;
    public TextView rightViewCount;
    public TextView leftVideoTitle;
    public TextView rightVideoTitle;
    public ImageView leftCenterPlayIcon;
    public ImageView rightCenterPlayIcon;
    public ImageView leftPlayIcon;
    public ImageView rightPlayIcon;


    public DualArticleCardHolder(Context context, FeedItemActionListener feedHost) {
        this.context = context;
        this.feedCallback = feedHost;
    }

    public void bindViews(View root) {
        rootView = root.findViewById(R.id.root);
        // Inflating a ViewStub replaces it in the hierarchy, so a second bindViews on the same
        // root would find no stub; the returned views are the column roots that the lookups below
        // search and that later get the click listeners.
        leftStub = ((ViewStub) rootView.findViewById(com.ss.android.article.pagenewark.R.id.left_stub)).inflate();
        rightStub = ((ViewStub) rootView.findViewById(com.ss.android.article.pagenewark.R.id.right_stub)).inflate();

        titleView = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.card_title);
        // Both columns inflate the same ids, so each lookup is scoped to its own stub rather than
        // to rootView.
        leftImage = (SSImageView) leftStub.findViewById(com.ss.android.article.pagenewark.R.id.large_image);
        leftViewCount = (TextView) leftStub.findViewById(com.ss.android.article.pagenewark.R.id.view_count);
        leftVideoTitle = (TextView) leftStub.findViewById(com.ss.android.article.pagenewark.R.id.video_title);
        leftCenterPlayIcon = (ImageView) leftStub.findViewById(com.ss.android.article.pagenewark.R.id.video_center_play_icon);
        leftPlayIcon = (ImageView) leftStub.findViewById(com.ss.android.article.pagenewark.R.id.video_play_icon);
        rightImage = (SSImageView) rightStub.findViewById(com.ss.android.article.pagenewark.R.id.large_image);
        rightViewCount = (TextView) rightStub.findViewById(com.ss.android.article.pagenewark.R.id.view_count);
        rightVideoTitle = (TextView) rightStub.findViewById(com.ss.android.article.pagenewark.R.id.video_title);
        rightCenterPlayIcon = (ImageView) rightStub.findViewById(com.ss.android.article.pagenewark.R.id.video_center_play_icon);
        rightPlayIcon = (ImageView) rightStub.findViewById(com.ss.android.article.pagenewark.R.id.video_play_icon);
        topDivider1 = rootView.findViewById(com.ss.android.article.pagenewark.R.id.top_divider1);
        topDivider2 = rootView.findViewById(com.ss.android.article.pagenewark.R.id.top_divider2);
        topDivider3 = rootView.findViewById(com.ss.android.article.pagenewark.R.id.top_divider3);
        bottomDivider1 = rootView.findViewById(com.ss.android.article.pagenewark.R.id.bottom_divider1);
        bottomDivider2 = rootView.findViewById(com.ss.android.article.pagenewark.R.id.bottom_divider2);

        /*
         * set cover image height to 12:9 of each column's width;
         */
        int coverHeight = (ViewUtils.getScreenWidth(context) - (int) ViewUtils.dip2Px(context, 1.0F)) / 2 * 12 / 9;
        // Only the height changes. For example, with a 1080 px screen and dip2Px giving 3 px for
        // the 1 dp gap, (1080 - 3) / 2 truncates to 538, and 538 * 12 / 9 gives 717 px.
        ViewUtils.updateLayout(leftImage, ViewUtils.KEEP, coverHeight);
        ViewUtils.updateLayout(rightImage, ViewUtils.KEEP, coverHeight);
    }

    /**
     * Called apart from binding; this class never makes the dividers visible again once they are
     * hidden.
     */
    public void hideTopDividers() {
        topDivider1.setVisibility(View.GONE);
        topDivider2.setVisibility(View.GONE);
        topDivider3.setVisibility(View.GONE);
    }

    public void hideBottomDividers() {
        bottomDivider1.setVisibility(View.GONE);
        bottomDivider2.setVisibility(View.GONE);
    }

    /**
     * When the cell has no child list or not exactly two children, every view is left as it was;
     * article and articles are still updated first.
     */
    public void bindData(CellRef cell, int position) {
        article = cell;
        articles = article.items;
        if (articles == null || articles.size() != 2) {
            return;
        }

        bindDualArticles();
    }

    /**
     * bind first two articles of {@link CellRef#items}.
     */
    private void bindDualArticles() {
        // An empty card title removes the header row instead of leaving blank space.
        if (StringUtils.isEmpty(article.title)) {
            ViewUtils.setViewVisibility(titleView, View.GONE);
        } else {
            ViewUtils.setViewVisibility(titleView, View.VISIBLE);
            titleView.setText(article.title);
        }

        Article article1 = articles.get(0).article;
        Article article2 = articles.get(1).article;

        // Each column's cover comes from its own article's large image info.
        GlideImageLoader.loadImage(context, ImageInfo.getUrlFromImageInfo(article1.mLargeImage, false), leftImage);
        GlideImageLoader.loadImage(context, ImageInfo.getUrlFromImageInfo(article2.mLargeImage, false), rightImage);

        // The flag sets the base visibility; when the flag is on, setTextOrHide can still hide a
        // column whose article has an empty title.
        ViewUtils.setViewVisibility(leftVideoTitle, FeatureFlags.showVideoTitle ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(rightVideoTitle, FeatureFlags.showVideoTitle ? View.VISIBLE : View.GONE);
        if (FeatureFlags.showVideoTitle) {
            setTextOrHide(leftVideoTitle, article1.mTitle);
            setTextOrHide(rightVideoTitle, article2.mTitle);
        }

        // Starts video caching for both articles as soon as the card is bound, before any click.
        VideoCacheManager.preCache(context, article1);
        VideoCacheManager.preCache(context, article2);

        // The resource string is a format pattern that receives the count already abbreviated by
        // ArticleUtils.formatCount.
        String formatCount = context.getResources().getString(com.ss.android.R.string.view_count);

        leftViewCount.setText(String.format(formatCount,
                ArticleUtils.formatCount(context, article1.mViewCount)));
        rightViewCount.setText(String.format(formatCount,
                ArticleUtils.formatCount(context, article2.mViewCount)));
        ViewUtils.setViewVisibility(leftCenterPlayIcon, FeatureFlags.showCenterPlayIcon ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(rightCenterPlayIcon, FeatureFlags.showCenterPlayIcon ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(leftPlayIcon, FeatureFlags.showPlayIcon ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(rightPlayIcon, FeatureFlags.showPlayIcon ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(leftViewCount, FeatureFlags.showViewCount ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(rightViewCount, FeatureFlags.showViewCount ? View.VISIBLE : View.GONE);

        // Listeners are reattached on each bind and read the article field at click time, so they
        // act on whichever cell was bound last.
        leftStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedCallback != null) {
                    // loadedIndex tells the click handler which child was chosen, since the parent
                    // cell, not the child, is passed on; the enter position goes into the shared
                    // event params before onArticleClick so the handler can read it.
                    article.loadedIndex = 0;
                    feedCallback.getEventParamHelper().put("detail_content_enter_position", "content");
                    feedCallback.onArticleClick(article, view, (Bundle) null);
                }
            }
        });

        rightStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedCallback != null) {
                    article.loadedIndex = 1;
                    feedCallback.getEventParamHelper().put("detail_content_enter_position", "content");
                    feedCallback.onArticleClick(article, view, (Bundle) null);
                }
            }
        });
    }

    /**
     * Walks every child cell, not only the first two, building one stay event and one impression
     * item for each. It then records them all in one call keyed by the first child. Nothing is
     * recorded when no cell is bound or when its child list is null or empty.
     */
    public void sendStayEvents(EventParams eventParamHelper) {
        if (article == null || article.items == null) {
            return;
        }

        List<ImpressionHelper.ImpressionItem> impressionData = new ArrayList<>();
        for (CellRef cell : article.items) {
            Article the_article = cell.article;
            ListImpressionEvent impressionEvent = new ListImpressionEvent();
            // Event layers are combined in order: the feed logger (null without a callback), the
            // article's own params, the Article Stay base event, then the cell's log extra.
            impressionEvent.combineEvent(feedCallback == null ? null : feedCallback.getEventLogger());
            impressionEvent.combineEvent(the_article.getEventParams());
            impressionEvent.combineEvent(AppLog.buildEvent(context, "Article Stay"));
            impressionEvent.combineJsonObject(cell.logExtra);
            impressionEvent.mLogPb = the_article.mLogPb;
            impressionEvent.mImprId = the_article.mImprId;
            impressionEvent.mArticleClass = the_article.mArticleClass;
            impressionEvent.mArticleSubClass = the_article.mArticleSubClass;
            impressionEvent.mMediaId = String.valueOf(the_article.mMediaId);
            // enter_from falls back to an empty string when the params lack it.
            impressionEvent.mEnterFrom = eventParamHelper.getStringOr("enter_from", "");
            impressionEvent.mTopicId = BuzzEventFieldBuilder.joinTopicIds(the_article.mTopicList);

            ImpressionHelper.ImpressionItem impressionHelper = new ImpressionHelper.ImpressionItem();
            impressionHelper.type = 1;
            // The key is the type prefixed to the impression key, so an article whose impression
            // key is K gets the key 1_K.
            impressionHelper.key = impressionHelper.type + "_" + the_article.getImpressionKey();
            impressionHelper.groupId = String.valueOf(the_article.mGroupId);
            impressionHelper.extra = "";
            impressionHelper.event = impressionEvent;
            impressionData.add(impressionHelper);
        }

        if (article.items.size() > 0) {
            Article the_article = article.items.get(0).article;
            // The whole group is recorded under type 1 with the first child's impression key and
            // group id.
            recordImpressions(1, the_article.getImpressionKey(), String.valueOf(the_article.mGroupId), null, impressionData);
        }
    }

    /**
     * A null view is ignored; empty text hides the view, and any other text shows the view with
     * that text.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            ViewUtils.setViewVisibility(textView, View.GONE);
        } else {
            ViewUtils.setViewVisibility(textView, View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void resetClickPosition() {
        // -1 marks that no column is chosen; this expects bindData to have set article.
        article.loadedIndex = -1;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
