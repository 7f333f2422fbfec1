/*
 * Builds list view holders and card items for an integer view type. Each create method first asks
 * the feed factory from ServiceLocator and returns its result when that is non-null. Otherwise it
 * looks the type up in a SparseArray, filled from a static table when the class loads, and
 * constructs the mapped class by reflection through a constructor with a fixed parameter list.
 * createHolder falls back to DefaultFeedItem and then applies the adapter's batch mode and detail
 * state. createCard returns null when nothing can be built.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.breakingcard.AdCardHolder;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.application.article.feed.breakingcard.BreakingNewsCardItem;
import com.ss.android.application.article.feed.breakingcard.CardHeaderItem;
import com.ss.android.application.article.feed.breakingcard.CardTypeSpec;
import com.ss.android.application.article.feed.breakingcard.DiscoveryCell;
import com.ss.android.application.article.feed.breakingcard.DoubleListCell;
import com.ss.android.application.article.feed.breakingcard.LastReadNotifyHolder;
import com.ss.android.application.article.feed.breakingcard.ShortVideoTopicEntrance;
import com.ss.android.application.article.feed.breakingcard.SubscribeTopicClient;
import com.ss.android.application.article.feed.breakingcard.TopicCardHolder;
import com.ss.android.application.article.feed.lastread.LastReadNotifyCell;
import com.ss.android.application.article.feed.cell.ArticleActionCell;
import com.ss.android.application.article.feed.cell.LargeImageArticleCell;
import com.ss.android.application.article.feed.cell.NoImageArticleCell;
import com.ss.android.application.article.feed.cell.RightImageVenusCell;
import com.ss.android.application.article.feed.cell.TitleAboveVenusCell;
import com.ss.android.application.article.feed.cell.TripleImageVenusCell;
import com.ss.android.application.article.feed.cell.VenusLargeVideoCell;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.footer.FooterCardHolder;
import com.ss.android.application.community.service.ServiceLocator;
import com.ss.android.framework.statistic.params.EventParams;

public class CardFactory {

    /**
     * Maps each view type to the holder class createHolder builds. Every class listed must declare
     * a constructor taking (ViewGroup, ArticleListAdapter, Context, FeedItemActionListener, int)
     * in exactly that order, because createHolder looks it up with getDeclaredConstructor. A class
     * without it ends up as a DefaultFeedItem. Several types may share one class, as
     * VIEW_TYPE_MULTI_IMAGE and VIEW_TYPE_MULTI_IMAGE_ALT do.
     */
    private static ViewTypeEntry[] viewTypeEntries = {
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_LARGE_IMAGE, LargeImageFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_MULTI_IMAGE, MultiImageFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_RIGHT_IMAGE, RightImageFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_MULTI_IMAGE_ALT, MultiImageFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_GIF, GifFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_LARGE_VIDEO, VideoLargeFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_STAGGERED, StaggeredFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_PURE_TEXT, PureTextViewHolder.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_THUMBNAILS, ThumbnailsViewHolder.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_TOP_IMAGE, TopImageViewHolder.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_TOPIC_VIDEO, TopicVideoFeedItem.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_LARGE_IMAGE, LargeImageArticleCell.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_TRIPLE_IMAGE, TripleImageVenusCell.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_RIGHT_IMAGE, RightImageVenusCell.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_NO_IMAGE, NoImageArticleCell.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_LARGE_VIDEO, VenusLargeVideoCell.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_ACTION, ArticleActionCell.class),
            new ViewTypeEntry(ArticleListAdapter.VIEW_TYPE_VENUS_TITLE_ABOVE, TitleAboveVenusCell.class),
    };

    /**
     * Maps each card type to the item class createCard builds. Each class needs a constructor
     * taking (ViewGroup, Context, ArticleListAdapter, FeedItemActionListener, EventParams), an
     * order that differs from the holder table, or createCard returns null for that type. Several
     * types share one class, such as the two last-read types with LastReadNotifyHolder.
     */
    private static CardTypeSpec[] cardTypeSpecs = {
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_LAST_READ_NOTIFY, LastReadNotifyHolder.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_LAST_READ_INFO, LastReadNotifyHolder.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_HEADER, CardHeaderItem.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_FOOTER, FooterCardHolder.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_VIDEO, DoubleListCell.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_DOUBLE_LIST, DoubleListCell.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_SHORT_VIDEO_TOPIC, ShortVideoTopicEntrance.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_SUBSCRIBE_TOPIC, SubscribeTopicClient.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_DISCOVERY, DiscoveryCell.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_BREAKING_NEWS, BreakingNewsCardItem.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_TOPIC, TopicCardHolder.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_SHORT_VIDEO_ENTRY, ShortVideoTopicEntrance.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_TOPIC_ENTRY, TopicCardHolder.class),
            new CardTypeSpec(ArticleListAdapter.CARD_TYPE_LAST_READ_NOTIFY_CELL, LastReadNotifyCell.class),
            new CardTypeSpec(ArticleListAdapter.VIEW_TYPE_LIST_RELATED, AdCardHolder.class),
    };

    /**
     * Lookup maps keyed by view type. The static block below fills them once, and nothing else in
     * this class writes to them.
     */
    private static SparseArray<ViewTypeEntry> viewTypeMap = new SparseArray<>();
    private static SparseArray<CardTypeSpec> cardTypeMap = new SparseArray<>();

    static {
        // SparseArray.append takes a fast path when keys arrive in ascending order and otherwise
        // behaves like put. An entry whose key repeats an earlier one therefore replaces it.
        for (ViewTypeEntry typeSpec : viewTypeEntries) {
            viewTypeMap.append(typeSpec.viewType, typeSpec);
        }
        for (CardTypeSpec typeSpec : cardTypeSpecs) {
            cardTypeMap.append(typeSpec.viewType, typeSpec);
        }
    }

    /**
     * Returns a holder for viewType; it is never null unless constructing DefaultFeedItem itself
     * fails. A holder from the external feed factory is returned as is and skips the batch-mode
     * and detail-state steps at the end. Only holders built here, from the table or as the
     * default, get those steps.
     */
    public static FeedItemHolder createHolder(int viewType, ViewGroup container, ArticleListAdapter adapter,
                                              Context context, FeedItemActionListener listener, int style) {
        FeedItemHolder holder = ServiceLocator.INSTANCE.getFeedFactory()
                .createListView(viewType, container, adapter, context, listener, style);
        if (holder != null) {
            return holder;
        }
        // An unknown viewType leaves holder null here and goes straight to DefaultFeedItem.
        ViewTypeEntry typeEntry = viewTypeMap.get(viewType);
        if (typeEntry != null) {
            Class<? extends FeedItemHolder> itemClass = typeEntry.holderClass;
            try {
                // getDeclaredConstructor matches the exact parameter types. A class whose
                // constructor differs, or whose constructor throws while running, lands in the
                // catch with holder still null.
                Constructor<? extends FeedItemHolder> constructor = itemClass.getDeclaredConstructor(ViewGroup.class,
                        ArticleListAdapter.class, Context.class, FeedItemActionListener.class, int.class);
                holder = constructor.newInstance(container, adapter, context, listener, style);
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is wrapped in a new Throwable and reported to Crashlytics. Execution
                // then continues to the default holder instead of propagating the exception.
                Crashlytics.logException(new Throwable(e));
            }
        }
        // Reached for both an unmapped view type and a failed reflective construction.
        if (holder == null) {
            holder = new DefaultFeedItem(container, adapter, context, listener, style);
        }
        // In batch mode the delete stub is inflated when the holder is created. A null adapter
        // skips both this step and the detail state.
        if (adapter != null && adapter.isBatchMode()){
            holder.inflateDeleteStub();
        }
        if (adapter != null) {
            holder.setDetailState(adapter.detailState);
        }
        return holder;
    }

    /**
     * Uses the same two-stage lookup as createHolder, but for card items and with no default. It
     * returns null when the feed factory gives nothing and the type is either unmapped or its
     * constructor fails, so callers must handle null. Failures here are only printed, not sent to
     * Crashlytics.
     */
    public static BaseCardItem createCard(int viewType, ViewGroup container, Context context,
                                          ArticleListAdapter adapter, FeedItemActionListener listener,
                                          EventParams eventParams) {
        BaseCardItem item = ServiceLocator.INSTANCE.getFeedFactory()
                .createArticleView(viewType, container, context, adapter, listener, eventParams);
        if (item != null) {
            return item;
        }
        CardTypeSpec typeSpec = cardTypeMap.get(viewType);
        if (typeSpec != null) {
            Class<? extends BaseCardItem> itemClass = typeSpec.itemClass;
            try {
                Constructor<? extends BaseCardItem> constructor = itemClass.getDeclaredConstructor(ViewGroup.class,
                        Context.class, ArticleListAdapter.class, FeedItemActionListener.class, EventParams.class);
                return constructor.newInstance(container, context, adapter, listener, eventParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
