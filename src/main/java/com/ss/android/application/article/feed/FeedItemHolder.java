/*
 * Base for a feed cell that is not a RecyclerView holder itself. It builds its item view, taken
 * from the preload cache or freshly inflated, and binds the common subviews. It then wraps itself
 * in the nested FeedItemViewHolder, which passes the list's lifecycle calls back to it. bindItem
 * stores the cell, records whether its key matches the previous one, and calls bindArticle, which
 * subclasses extend. It also records list impressions and lazily inflates the video cover views.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.init.ViewPreloader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.application.article.feed.viewholder.CellRootHolder;
import com.ss.android.application.article.feed.viewholder.CellViewHolder;
import com.ss.android.application.article.feed.viewholder.FeedInfoHolder;
import com.ss.android.application.article.feed.viewholder.IconActionHolder;
import com.ss.android.application.article.feed.viewholder.ListLayoutConfig;
import com.ss.android.application.article.myposts.b.MyPostItemHolder;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionInfoHelper;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.FeedEvents;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.media.R;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.utils.app.RelativeTimeFormatter;

public abstract class FeedItemHolder implements RecyclerItemListener, RecyclerItemLifecycle {

    /**
     * Adapter-facing holder: each lifecycle call goes to the wrapped FeedItemHolder, and
     * visibility calls go only to FeedItemCard instances.
     */
    public static class FeedItemViewHolder extends RecyclerView.ViewHolder implements RecyclerItemListener, RecyclerItemLifecycle {
        private FeedItemHolder feedItem;

        public FeedItemViewHolder(View view, FeedItemHolder feedItemHolder) {
            super(view);
            this.feedItem = feedItemHolder;
        }

        public FeedItemHolder getFeedItem() {
            return this.feedItem;
        }

        @Override
        public void onViewDetached() {
            this.feedItem.onViewDetached();
        }

        /** The list shows the card (attaches it) or hides it (detaches it). */
        @Override
        public void onVisible() {
            if (this.feedItem instanceof FeedItemCard) {
                ((FeedItemCard) this.feedItem).onVisibilityChanged(true);
            }
        }

        @Override
        public void onDetached() {
            if (this.feedItem instanceof FeedItemCard) {
                ((FeedItemCard) this.feedItem).onVisibilityChanged(false);
            }
        }

        @Override
        public void onViewDestroyed() {
            this.feedItem.onViewDestroyed();
        }

        @Override
        public void onViewRecycled() {
            this.feedItem.onViewRecycled();
        }
    }

    /**
     * Position given at construction; getPosition reads the live layout position instead.
     */
    public int position;
    protected Context context;
    public StatisticEventReporter detailState;
    /**
     * Chosen once in the constructor and never null afterwards.
     */
    public RelativeTimeFormatter displayInfo;
    public CellRef item;
    public final FeedItemActionListener feedCallback;
    /**
     * Set at the end of the constructor to the FeedItemViewHolder wrapping the item view.
     */
    public RecyclerView.ViewHolder viewHolder;

    /**
     * The four are copied once from the layout config in the order itemWidth, itemHeight,
     * screenWidth and maxWidth; top and bottom feed CellStyleHelper.resolveStyle.
     */
    protected final int leftPadding;
    protected final int rightPadding;
    protected final int topPadding;
    protected final int bottomPadding;

    public boolean selected;

    public ImpressionHelper impressionManager = new ImpressionHelper();

    /**
     * Filled by bindViews and by the lazy init methods; view fields stay null until their layout
     * part exists.
     */
    public CellRootHolder mainViews = new CellRootHolder();
    public FeedInfoHolder tagViews = new FeedInfoHolder();
    public CellViewHolder videoViews = new CellViewHolder();
    public IconActionHolder pgcViews = new IconActionHolder();
    /**
     * True when this cell's key equals the key of the previous bind; it is set before bindArticle
     * runs so subclasses can read it.
     */
    protected boolean sameArticle;
    private String lastArticleKey;
    public Rect touchRect = new Rect();

    public MyPostItemHolder myPostsInfo;
    public FeedInfoLayoutViewVenus feedInfoLayout;

    /**
     * Used in normal mode; getAdLayoutResId is used instead when the adapter is in ad mode.
     */
    protected abstract int getLayoutResId();

    protected abstract int getAdLayoutResId();

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return this.viewHolder;
    }

    /**
     * The sizes (thumbnail width and height, list width, largest image height) and the time
     * formatter are copied from the adapter's layout config once. If the
     * config has no formatter, the default one is used.
     */
    public FeedItemHolder(ViewGroup viewGroup, ArticleListAdapter articleListAdapter, Context context, FeedItemActionListener feedItemActionListener, int position) {
        this.context = context;
        this.feedCallback = feedItemActionListener;
        this.position = position;
        ListLayoutConfig listLayoutConfig = articleListAdapter.layoutConfig;
        if (listLayoutConfig.timeFormatter == null) {
            this.displayInfo = RelativeTimeFormatter.DEFAULT;
        } else {
            this.displayInfo = listLayoutConfig.timeFormatter;
        }
        this.leftPadding = listLayoutConfig.itemWidth;
        this.rightPadding = listLayoutConfig.itemHeight;
        this.topPadding = listLayoutConfig.screenWidth;
        this.bottomPadding = listLayoutConfig.maxWidth;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        int layoutResId;
        View itemView;
        // Ad mode always inflates a new view; the preload cache is used only in normal mode.
        if (articleListAdapter.isAdMode()) {
            layoutResId = getAdLayoutResId();
            itemView = inflater.inflate(layoutResId, viewGroup, false);
        } else {
            layoutResId = getLayoutResId();
            // Reuse a preloaded view when it is not attached yet.
            itemView = ViewPreloader.preloadedViews.get(layoutResId);
            // A cached view that already has a parent is in use, so a new one is inflated and the
            // cache entry stays. A free one is taken and its slot cleared, so no other holder
            // receives the same view.
            if (itemView == null || itemView.getParent() != null) {
                itemView = inflater.inflate(layoutResId, viewGroup, false);
            } else {
                ViewPreloader.preloadedViews.put(layoutResId, null);
            }
        }
        // Views are bound before the wrapper is created, so both work on the same itemView.
        bindViews(itemView);
        this.viewHolder = new FeedItemViewHolder(itemView, this);
    }

    /**
     * The layout must contain root, because its long-click listener is cleared at once; the other
     * three lookups may return null.
     */
    public void bindViews(View view) {
        this.mainViews.root = (ViewGroup) view.findViewById(R.id.root);
        this.mainViews.contents = view.findViewById(com.ss.android.article.pagenewark.R.id.contents_wrapper);
        this.mainViews.divider = view.findViewById(com.ss.android.detailaction.R.id.divider);
        this.mainViews.title = (TextView) view.findViewById(com.ss.android.R.id.title);
        this.mainViews.root.setOnLongClickListener(null);
    }

    public void inflateDeleteStub() {
        // Call once per holder: after inflation the stub is gone from the tree.
        View deleteView = ((ViewStub) this.mainViews.root.findViewById(com.ss.android.article.pagenewark.R.id.delete_stub)).inflate();
        this.mainViews.deleteLayout = deleteView.findViewById(com.ss.android.article.pagenewark.R.id.delete_check_layout);
    }

    public void setDetailState(StatisticEventReporter statisticEventReporter) {
        this.detailState = statisticEventReporter;
    }

    protected void bindArticle() {
        // Items already marked shown hide the divider; bindItem marks list-style 6 items shown
        // first, so they never show it.
        if (this.mainViews.divider != null) {
            this.mainViews.divider.setVisibility(this.item.isShown ? View.GONE : View.VISIBLE);
        }
    }

    public void bindItem(CellRef cellRef, int i) {
        if (cellRef != null) {
            this.item = cellRef;
            // Marks list-style 6 cells shown before binding, which makes bindArticle hide their
            // divider.
            if (this.item.listStyle == 6) {
                this.item.isShown = true;
            }
            String cellKey = this.item.cellKey;
            boolean sameKey = false;
            // Example: binding key A and then A again gives true; a null key always gives false.
            if (cellKey != null && cellKey.equals(this.lastArticleKey)) {
                sameKey = true;
            }
            this.sameArticle = sameKey;
            this.lastArticleKey = cellKey;
            bindArticle();
        }
    }

    /**
     * Builds a list-impression event from the callback's logger (when there is a callback), the
     * article's stat item, an "Article Stay" log event, the cell's extra JSON and the impression
     * extras. The event is recorded under the article's impression key; cellRef and its article
     * must be non-null.
     */
    public void logArticleStay(CellRef cellRef, EventParams eventParams) {
        Article article = cellRef.article;
        String impressionKey = article.getImpressionKey();
        FeedEvents.ListImpressionEvent listImpressionEvent = new FeedEvents.ListImpressionEvent();
        listImpressionEvent.combineEvent(this.feedCallback == null ? null : this.feedCallback.getEventLogger());
        listImpressionEvent.combineEvent(article.toStatItem());
        listImpressionEvent.combineEvent(AppLog.buildEvent(this.context, "Article Stay"));
        listImpressionEvent.combineJsonObject(cellRef.logExtra);
        listImpressionEvent.mLogPb = article.mLogPb;
        listImpressionEvent.mImprId = article.mImprId;
        listImpressionEvent.mArticleClass = article.mArticleClass;
        listImpressionEvent.mArticleSubClass = article.mArticleSubClass;
        listImpressionEvent.mMediaId = String.valueOf(article.mMediaId);
        // A missing enter_from becomes an empty string.
        listImpressionEvent.mEnterFrom = eventParams.getStringOr("enter_from", "");
        listImpressionEvent.mTopicId = BuzzEventFieldBuilder.joinTopicIds(article.mTopicList);
        listImpressionEvent.combineJsonObject(ImpressionInfoHelper.buildExtra(article));
        this.impressionManager.recordImpression(1, impressionKey, String.valueOf(article.mGroupId), "", "Item ID", article.mItemId, "Aggr Type", article.mAggrType, listImpressionEvent);
    }

    @Override
    public void onViewRecycled() {
        // Removes any touch delegate so an enlarged tap area does not carry over to the next cell.
        if (this.mainViews.contents != null) {
            this.mainViews.contents.setTouchDelegate(null);
        }
    }

    protected void initVideoCoverViews() {
        // Runs once while infoContainer is null, and needs container set. With showBadge, the info
        // lives in a nested stub; otherwise the container itself is used. The subviews found here
        // replace those set by initLargeImageViews.
        if (this.videoViews.infoContainer == null) {
            if (this.videoViews.showBadge) {
                this.videoViews.infoContainer = (ViewGroup) ((ViewStub) this.videoViews.container.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_layout_stub)).inflate();
            } else {
                this.videoViews.infoContainer = this.videoViews.container;
            }
            this.videoViews.sourceView = (TextView) this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_title);
            this.videoViews.divider = this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_time_layout);
            this.videoViews.durationView = (TextView) this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_time_txt);
            this.videoViews.playIcon = (ImageView) this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_time_icon);
            this.videoViews.viewCountView = (TextView) this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.video_view_count_txt);
            this.videoViews.shareIcon = (ImageView) this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_play_icon);
            this.videoViews.dislikeIcon = (ImageView) this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.feed_save_video_icon);
            this.videoViews.moreView = this.videoViews.infoContainer.findViewById(com.ss.android.article.pagenewark.R.id.feed_save_video_progress);
        }
    }

    /**
     * Returns -1 without a holder; otherwise the layout position, which can differ from the
     * position field.
     */
    public int getPosition() {
        RecyclerView.ViewHolder holder = this.viewHolder;
        return holder != null ? holder.getLayoutPosition() : -1;
    }

    public void onIndexChanged(int i) {
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void onViewDestroyed() {
    }
}
