/*
 * Drives a discovery card that shows a title and up to four article slots, each a
 * DiscoveryPanelItem bound to one sub-cell. bindView must run first: it looks up the views, wires
 * the click handling, creates the four slots and the refresh spinner, and reads the view tab used
 * in every event. bind then stores the CellRef that later clicks, refreshes, events and stay
 * reports all read, fills the slots and reports a show event. A refresh asks a
 * BreakingNewsRequester for new sub-cells and feeds the result back through updateItems, while the
 * loading flag blocks overlapping requests.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.discovery.DiscoveryMoreActivity;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionHelper.ItemParams;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.EventHelper.DiscoveryCardClickEvent;
import com.ss.android.framework.statistic.event.EventHelper.DiscoveryCardShowEvent;
import com.ss.android.framework.statistic.event.EventHelper.DiscoveryChangeVideoClickEvent;
import com.ss.android.framework.statistic.event.EventHelper.DiscoveryMoreClickEvent;
import com.ss.android.framework.statistic.event.impression.ListImpressionEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryPanel extends ImpressionHelper implements View.OnClickListener {

    /**
     * bindView adds the slots in id order, so list index i holds view item_i and shows sub-cell i.
     */
    private List<DiscoveryPanelItem> itemHolders = new ArrayList<>(4);
    private SSTextView titleView;
    private SSTextView moreView;
    private SSTextView refreshText;
    private View refreshIcon;
    private View bottomBar;
    private View topDivider;
    private Animation spinAnimation;

    private FeedItemActionListener callback;

    /**
     * The current card, set by bind and given refreshed sub-cells by updateItems. The click,
     * refresh and event code dereferences it, so a card must be bound first.
     */
    private CellRef feedItem;
    private BreakingNewsRequester loader;

    /**
     * True from the start of a refresh request until the listener reports success or failure.
     */
    private Boolean loading = false;
    /**
     * Read once in bindView from the view_tab param, empty when the param is absent, and attached
     * to every card event.
     */
    private String viewTab;

    private Context context;

    public DiscoveryPanel(Context context, FeedItemActionListener listener) {
        this.context = context;
        callback = listener;
    }

    public void bindView(View container, EventParams item) {
        titleView = (SSTextView) container.findViewById(R.id.discover_title);
        moreView = (SSTextView) container.findViewById(com.ss.android.article.buzz.base.R.id.more);
        refreshText = (SSTextView) container.findViewById(R.id.refresh_text);
        refreshIcon = container.findViewById(R.id.refresh_icon);
        bottomBar = container.findViewById(R.id.bottom_bar_container);
        topDivider = container.findViewById(R.id.discover_top_divider);

        moreView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);

        itemHolders.add(new DiscoveryPanelItem(container.findViewById(R.id.item_0)));
        itemHolders.add(new DiscoveryPanelItem(container.findViewById(R.id.item_1)));
        itemHolders.add(new DiscoveryPanelItem(container.findViewById(R.id.item_2)));
        itemHolders.add(new DiscoveryPanelItem(container.findViewById(R.id.item_3)));

        // Spins around the icon's centre once every 500 ms, endlessly and at constant speed, until
        // the refresh listener clears it.
        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(500);
        spinAnimation.setInterpolator(new LinearInterpolator());

        viewTab = String.valueOf(item.getStringOr("view_tab", ""));
    }

    public void bind(CellRef item) {
        // A null item leaves the previous card, views and events as they were.
        if (item == null) {
            return;
        }
        feedItem = item;
        titleView.setText(item.title);
        updateItems(item.subCells);

        // A show event is reported on every bind, including a rebind of the same card.
        sendShowEvent();
    }

    @Override
    public void onClick(View view) {
        // The More label opens the full list. The refresh icon, its text and the whole bottom bar
        // all trigger the same refresh.
        if (view == moreView) {
            openMore();
        } else if (view == refreshIcon || view == refreshText || view == bottomBar) {
            refresh();
        }
    }

    public void updateItems(List<CellRef> items) {
        // Null or empty input changes nothing, so a refresh that returns no items keeps the
        // current slots and subCells.
        if (items == null || items.size() <= 0) {
            return;
        }

        // At most four items are shown. For example, with six items, slots 0 to 3 are bound and
        // the last two are not displayed.
        int boundCount = items.size() > 4 ? 4 : items.size();
        int boundIndex;
        for (boundIndex = 0; boundIndex < boundCount; boundIndex++) {
            if (itemHolders.get(boundIndex) != null) {
                ViewUtils.setVisibility(itemHolders.get(boundIndex).itemView, View.VISIBLE);
                // Each slot is made visible before bind. Because bind returns early for an item
                // without an article, such a slot keeps its previous contents.
                itemHolders.get(boundIndex).bind(items.get(boundIndex), boundIndex);
            }
        }

        // Hide the slots left over when fewer than four items were bound
        if (boundIndex == 1) {
            // INVISIBLE keeps a view's space while GONE removes it. One item leaves slot 1 as a
            // blank space, two items remove slots 2 and 3, and three items leave slot 3 blank.
            ViewUtils.setVisibility(itemHolders.get(1).itemView, View.INVISIBLE);
            ViewUtils.setVisibility(itemHolders.get(2).itemView, View.GONE);
            ViewUtils.setVisibility(itemHolders.get(3).itemView, View.GONE);
        } else if (boundIndex == 2) {
            ViewUtils.setVisibility(itemHolders.get(2).itemView, View.GONE);
            ViewUtils.setVisibility(itemHolders.get(3).itemView, View.GONE);
        } else if (boundIndex == 3) {
            ViewUtils.setVisibility(itemHolders.get(3).itemView, View.INVISIBLE);
        }

        // The full list is stored, even beyond four entries, so stay reports and later taps use
        // the refreshed items.
        feedItem.subCells = items;
    }

    private void openMore() {
        // The event is reported before the activity starts. The extras carry the card's category
        // parameter, load-more category and title.
        sendMoreEvent();
        Intent intent = new Intent(context, DiscoveryMoreActivity.class);
        intent.putExtra("category_parameter", feedItem.categoryParameter);
        intent.putExtra("category", feedItem.loadMoreCategory);
        intent.putExtra("discovery_title", feedItem.title);
        context.startActivity(intent);
    }

    private void refresh() {
        // Taps made while a request is outstanding are ignored and send no refresh event.
        if (loading) {
            return;
        }
        sendRefreshEvent();
        // The requester is created once and reused. Its listener writes back into this panel's
        // slots and loading flag.
        if (loader == null) {
            loader = new BreakingNewsRequester();
            loader.listener = new DiscoveryPanelListener() {
                @Override
                public void onLoaded(List<CellRef> items) {
                    // On success the slots are redrawn first, then the flag is cleared and the
                    // spinner stopped. On failure only the last two steps run, so the old items
                    // stay.
                    updateItems(items);
                    loading = false;
                    refreshIcon.clearAnimation();
                }

                @Override
                public void onFailed() {
                    loading = false;
                    refreshIcon.clearAnimation();
                }
            };
        }
        // The flag and spinner are set before the request, so a listener that is called back
        // during requestCard still resets them.
        loading = true;
        refreshIcon.startAnimation(spinAnimation);
        loader.requestCard(feedItem);
    }

    public void hideDivider() {
        // topDivider is null before bindView; in that case nothing changes.
        if (topDivider != null) {
            topDivider.setVisibility(View.GONE);
        }
    }

    public void showDivider() {
        if (topDivider != null) {
            topDivider.setVisibility(View.VISIBLE);
        }
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }

    public void onRecycle() {
    }

    public void reportStay(final EventParams item) {
        // Nothing is recorded before a card is bound.
        if (feedItem == null) {
            return;
        }

        List<ImpressionHelper.ItemParams> itemList = new ArrayList<>();
        // Counts at most four sub-cells, matching the slots that updateItems shows. Null subCells
        // gives zero.
        int maxItemNum = feedItem.subCells == null ? 0 : (feedItem.subCells.size() > 4 ? 4 : feedItem.subCells.size());
        for (int i = 0; i < maxItemNum; i++) {
            final CellRef subCell = feedItem.subCells.get(i);
            Article article = subCell.article;
            if (article == null) {
                // A sub-cell without an article ends the whole report, so no impressions are
                // recorded for this card on this call.
                return;
            }
            ListImpressionEvent stayEvent = new ListImpressionEvent();
            // The event merges the host's base event (null when there is no callback), the
            // article's stat item, an Article Stay event and the sub-cell's log extra. It then
            // copies article fields, the enter_from param and the card title.
            stayEvent.combineEvent(callback == null ? null : callback.getBaseEvent());
            stayEvent.combineEvent(article.toStatItem());
            stayEvent.combineEvent(AppLog.buildEvent(context, "Article Stay"));
            stayEvent.combineJsonObject(subCell.logExtra);
            stayEvent.mLogPb = article.mLogPb;
            stayEvent.mImprId = article.mImprId;
            stayEvent.mArticleClass = article.mArticleClass;
            stayEvent.mArticleSubClass = article.mArticleSubClass;
            stayEvent.mMediaId = String.valueOf(article.mMediaId);
            stayEvent.mEnterFrom = item.getStringOr("enter_from", "");
            stayEvent.mTopicId = BuzzEventFieldBuilder.joinTopicIds(article.mTopicList);
            stayEvent.mTheme = feedItem.title;

            ItemParams params = new ItemParams();
            params.type = 1;
            // The key joins the type and the group key with an underscore, so every key here
            // starts with 1_.
            params.key = params.type + "_" + article.getGroupKey();
            params.id = String.valueOf(article.mGroupId);
            params.tag = "";
            params.event = stayEvent;

            itemList.add(params);
        }

        // The first sub-cell's article identifies the card when recording. Empty subCells records
        // nothing, and a missing first article returns before anything is recorded.
        if (feedItem.subCells != null && feedItem.subCells.size() > 0) {
            Article cardTrackerArticle = feedItem.subCells.get(0).article;
            if (cardTrackerArticle == null) {
                return;
            }
            recordImpressions(1, cardTrackerArticle.getGroupKey(), String.valueOf(cardTrackerArticle.mGroupId), null, itemList);
        }
    }

    /**
     * Each send method reports the card title and view tab, so each one needs feedItem to be
     * bound.
     */
    private void sendRefreshEvent() {
        DiscoveryChangeVideoClickEvent event = new DiscoveryChangeVideoClickEvent();
        event.mTheme = feedItem.title;
        event.mViewTab = viewTab;
        EventReporter.report(context, event);
    }

    private void sendMoreEvent() {
        DiscoveryMoreClickEvent event = new DiscoveryMoreClickEvent();
        event.mTheme = feedItem.title;
        event.mViewTab = viewTab;
        EventReporter.report(context, event);
    }

    private void sendShowEvent() {
        DiscoveryCardShowEvent event = new DiscoveryCardShowEvent();
        event.mTheme = feedItem.title;
        event.mViewTab = viewTab;
        EventReporter.report(context, event);
    }

    /**
     * Reported when an item slot is tapped, before the detail opens.
     */
    private void sendRetryEvent() {
        DiscoveryCardClickEvent event = new DiscoveryCardClickEvent();
        event.mTheme = feedItem.title;
        event.mViewTab = viewTab;
        EventReporter.report(context, event);
    }

    /**
     * The requester's callback: onLoaded passes the new sub-cells, while onFailed carries no data.
     */
    public interface DiscoveryPanelListener {
        void onLoaded(List<CellRef> items);
        void onFailed();
    }

    private class DiscoveryPanelItem {
        private View itemView;
        private SSImageView coverImage;
        private SSTextView sourceName;
        private SSTextView titleText;
        private SSTextView infoText;
        private View playIcon;
        private View infoLayout;
        private SSImageView galleryIcon;

        /**
         * The slot index from the last bind that had an article. The click handler copies it into
         * the card's pageIndex.
         */
        private int position;

        public DiscoveryPanelItem(View view) {
            itemView = view;
            coverImage = (SSImageView) view.findViewById(R.id.cover);
            sourceName = (SSTextView) view.findViewById(R.id.source_name);
            titleText = (SSTextView) view.findViewById(R.id.item_title);
            infoText = (SSTextView) view.findViewById(R.id.item_info);
            playIcon = view.findViewById(R.id.icon_play);
            galleryIcon = (SSImageView) view.findViewById(R.id.gallery_ic);
            infoLayout = view.findViewById(R.id.item_info_layout);

            // The listener reads feedItem and position when tapped, not when created, so it
            // follows later binds and refreshes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRetryEvent();
                    // pageIndex is set and the enter position is marked as content before the host
                    // opens the detail with the cover view.
                    feedItem.pageIndex = position;
                    callback.getEventParamHelper().putString("detail_content_enter_position", "content");
                    callback.onItemDetailOpen(feedItem, coverImage, null);
                }
            });
        }

        public void bind(CellRef cellRef, int i) {
            Article item = cellRef.article;
            // Without an article the slot is left as it was, including its previous position.
            if (item == null) {
                return;
            }

            position = i;

            titleText.setText(cellRef.title);

            if (sourceName != null) {
                String authorName = item.mAuthorName;
                // An empty author name falls back to the article source.
                if (StringUtils.isEmpty(authorName)) {
                    authorName = item.mSource;
                }
                sourceName.setText(authorName);
            }

            // The sizes are read at bind time; before layout, the view reports 0 for both.
            int width = coverImage.getWidth();
            int height = coverImage.getHeight();

            // Image source order is the first entry of the image list, then the middle image, then
            // the large image, and otherwise only the placeholder.
            if (item.mImageInfoList != null && item.mImageInfoList.size() > 0) {
                GlideImageLoader.loadImage(context, ImageInfo.getUrlFromImageInfo(item.mImageInfoList.get(0), false)
                        , coverImage, R.drawable.venus_default_simple_image_placeholder, null, width, height, false);
            } else if (item.mMiddleImage != null) {
                GlideImageLoader.loadImage(context, ImageInfo.getUrlFromImageInfo(item.mMiddleImage, false)
                        , coverImage, R.drawable.venus_default_simple_image_placeholder, null, width, height, false);
            } else if (item.mLargeImage != null) {
                GlideImageLoader.loadImage(context, ImageInfo.getUrlFromImageInfo(item.mLargeImage, false)
                        , coverImage, R.drawable.venus_default_simple_image_placeholder, null, width, height, false);
            } else {
                coverImage.setImageResource(R.drawable.venus_default_simple_image_placeholder);
            }

            // List styles 16 and 62 show the gallery mark, 61 and 7 show the video duration, and
            // 60 or any other value hides the info row.
            switch (item.mListStyle) {
                case 16:
                case 62:
                    showGalleryInfo(cellRef);
                    break;
                case 61:
                case 7:
                    showVideoInfo(item);
                    break;
                case 60:
                default:
                    hideVideoInfo();
            }
        }

        private void hideVideoInfo() {
            // Only the play icon and info row are hidden; the gallery icon keeps its last
            // visibility.
            ViewUtils.setVisibility(playIcon, View.GONE);
            ViewUtils.setVisibility(infoLayout, View.GONE);
        }

        private void showVideoInfo(Article item) {
            ViewUtils.setVisibility(infoLayout, View.VISIBLE);
            ViewUtils.setVisibility(galleryIcon, View.GONE);
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            // Reads mVideo.duration, so an article with a video list style needs a video object.
            infoText.setText(FeedCardUtils.formatDuration(item.mVideo.duration));
        }

        private void showGalleryInfo(CellRef cellRef) {
            ViewUtils.setVisibility(infoLayout, View.VISIBLE);
            ViewUtils.setVisibility(galleryIcon, View.VISIBLE);
            ViewUtils.setVisibility(playIcon, View.GONE);
            infoText.setText(cellRef.galleryMark);
        }
    }

}
