/*
 * Feeds a RecyclerView with a list of CellRef items, with optional header rows in front and one
 * optional footer row behind. Each cell is given an int view type, and a holder is built for it by
 * one of three factories tried in turn, then bound with impression tracking, prefetching and a
 * batch-delete or swipe state. The list in `cells` is rebuilt by mergeCells, which also puts cells
 * for pending UGC upload tasks first when an upload category is set. A LiveData observer and a
 * DiffUtil callback keep those upload rows in step. Adapter positions are cell indexes shifted by
 * the header count, and the update callbacks, lookups and binding all share that offset. Page
 * lifecycle callbacks switch impression logging and the prefetcher on and off.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.common.utility.Logger;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.callback.LifecycleCallback;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.app.mine.LanguageDialogManager;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabTypes;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.action.helper.ArticlePrefetcher;
import com.ss.android.application.article.feed.action.helper.FeedExposureLogger;
import com.ss.android.application.article.feed.action.helper.ItemViewTypeResolver;
import com.ss.android.application.article.feed.action.helper.SwipeDeleteAnimator;
import com.ss.android.application.article.feed.card.CardFactory;
import com.ss.android.application.article.feed.card.WendaHolderFactory;
import com.ss.android.application.article.feed.card.anim.AnimatableHolder;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.application.article.feed.holder.FeedCellType;
import com.ss.android.application.article.feed.holder.FeedViewHolder;
import com.ss.android.application.article.feed.holder.FeedViewHolderFactory;
import com.ss.android.application.article.feed.holder.ItemViewCallback;
import com.ss.android.application.article.feed.diff.OffsetListUpdateCallback;
import com.ss.android.application.article.feed.diff.UgcUploadTaskDiffCallback;
import com.ss.android.application.article.feed.viewholder.ItemViewCreatedListener;
import com.ss.android.application.article.feed.viewholder.ListLayoutConfig;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.ugc.UgcUploadViewModel;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.impression.ImpressionAttacher;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionRecyclerAdapter;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.page.PageHost;
import com.ss.android.uilib.base.page.PageLifecycle;
import com.ss.android.uilib.feed.notifyview.VenusNotifyHelper;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.wenda.detail.AnswerDetailCache;
import com.ss.android.wenda.feedcell.BaseFeedHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements several host callbacks at once: RecyclerView recycling, the AppData readiness
 * callback, MessageHandler2 messages and page lifecycle events.
 */
public class ArticleListAdapter extends ImpressionRecyclerAdapter implements androidx.recyclerview.widget.RecyclerView.RecyclerListener, LifecycleCallback, MessageHandler2.MessageCallback, PageLifecycle {

    /**
     * Static initializers run in textual order, so VIEW_TYPE_0 through VIEW_TYPE_52 get the values
     * 0 to 52 in turn.
     */
    private static int typeCounter = 0;

    public static final int VIEW_TYPE_0 = typeCounter++;
    public static final int VIEW_TYPE_1 = typeCounter++;
    public static final int VIEW_TYPE_2 = typeCounter++;
    public static final int VIEW_TYPE_3 = typeCounter++;
    public static final int VIEW_TYPE_4 = typeCounter++;
    public static final int VIEW_TYPE_5 = typeCounter++;
    public static final int VIEW_TYPE_6 = typeCounter++;
    public static final int VIEW_TYPE_7 = typeCounter++;
    public static final int VIEW_TYPE_8 = typeCounter++;
    public static final int VIEW_TYPE_9 = typeCounter++;
    public static final int VIEW_TYPE_10 = typeCounter++;
    public static final int VIEW_TYPE_11 = typeCounter++;
    public static final int VIEW_TYPE_12 = typeCounter++;
    public static final int VIEW_TYPE_13 = typeCounter++;
    public static final int VIEW_TYPE_14 = typeCounter++;
    public static final int VIEW_TYPE_15 = typeCounter++;
    public static final int VIEW_TYPE_16 = typeCounter++;
    public static final int VIEW_TYPE_17 = typeCounter++;
    public static final int VIEW_TYPE_18 = typeCounter++;
    public static final int VIEW_TYPE_19 = typeCounter++;
    public static final int VIEW_TYPE_20 = typeCounter++;
    public static final int VIEW_TYPE_21 = typeCounter++;
    public static final int VIEW_TYPE_22 = typeCounter++;
    public static final int VIEW_TYPE_23 = typeCounter++;
    public static final int VIEW_TYPE_24 = typeCounter++;
    public static final int VIEW_TYPE_25 = typeCounter++;
    public static final int VIEW_TYPE_26 = typeCounter++;
    public static final int VIEW_TYPE_27 = typeCounter++;
    public static final int VIEW_TYPE_28 = typeCounter++;
    public static final int VIEW_TYPE_29 = typeCounter++;
    public static final int VIEW_TYPE_30 = typeCounter++;
    public static final int VIEW_TYPE_31 = typeCounter++;
    public static final int VIEW_TYPE_32 = typeCounter++;
    public static final int VIEW_TYPE_33 = typeCounter++;
    public static final int VIEW_TYPE_34 = typeCounter++;
    public static final int VIEW_TYPE_35 = typeCounter++;
    public static final int VIEW_TYPE_36 = typeCounter++;
    public static final int VIEW_TYPE_37 = typeCounter++;
    public static final int VIEW_TYPE_38 = typeCounter++;
    public static final int VIEW_TYPE_39 = typeCounter++;
    public static final int VIEW_TYPE_40 = typeCounter++;
    public static final int VIEW_TYPE_41 = typeCounter++;
    public static final int VIEW_TYPE_42 = typeCounter++;
    public static final int VIEW_TYPE_43 = typeCounter++;
    public static final int VIEW_TYPE_44 = typeCounter++;
    public static final int VIEW_TYPE_45 = typeCounter++;
    public static final int VIEW_TYPE_46 = typeCounter++;
    public static final int VIEW_TYPE_47 = typeCounter++;
    public static final int VIEW_TYPE_48 = typeCounter++;
    public static final int VIEW_TYPE_49 = typeCounter++;
    public static final int VIEW_TYPE_50 = typeCounter++;
    public static final int VIEW_TYPE_51 = typeCounter++;
    public static final int VIEW_TYPE_52 = typeCounter++;

    /**
     * The cell view types that ItemViewTypeResolver gives and CardFactory builds. They count up
     * from 200, clear of the numbered types above and of the header types below.
     */
    private static int cellTypeCounter = 200;

    /**
     * Counted types run from 200 (VIEW_TYPE_DEFAULT) up to 278 (CARD_TYPE_VIDEO, the last counted
     * constant). Aliases take no number of their own, so the whole range stays clear of 0 to 52,
     * the headers 101 to 106 and the footer -2.
     */
    public static final int VIEW_TYPE_DEFAULT = cellTypeCounter++;
    public static final int VIEW_TYPE_AD = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_BIG_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_BIG_IMAGE_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_BIG_VIDEO_CONDCARD = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_BIG_VIDEO_INFICARD = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_BREAKING_CARD = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_GALLERY_CARD = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_MOSTLY_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_MOSTLY_IMAGE_ALL = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_SMALL_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_SMALL_IMAGE_ALL = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_SMALL_IMAGE_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_SMALL_VIDEO = cellTypeCounter++;
    public static final int VIEW_TYPE_AD_VIDEO = cellTypeCounter++;
    public static final int VIEW_TYPE_BOOK = cellTypeCounter++;
    public static final int VIEW_TYPE_BREAKING = cellTypeCounter++;
    public static final int VIEW_TYPE_CAMPAIGN = cellTypeCounter++;
    /** The community gallery (list style 45) and video/gif (43, 44) styles' types, built by the community card factory. */
    public static final int VIEW_TYPE_COMMUNITY_IMAGE = VIEW_TYPE_AD_BIG_VIDEO_INFICARD;
    public static final int VIEW_TYPE_COMMUNITY_VIDEO = VIEW_TYPE_AD_BIG_VIDEO_CONDCARD;
    public static final int VIEW_TYPE_COMMUNITY_VIDEO_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_COMMUNITY_VIDEO_CARD = cellTypeCounter++;
    public static final int VIEW_TYPE_FEEDBACK = cellTypeCounter++;
    public static final int VIEW_TYPE_FRESCO = cellTypeCounter++;
    public static final int VIEW_TYPE_GALLERY_ALL = cellTypeCounter++;
    public static final int VIEW_TYPE_GALLERY_ITEM = cellTypeCounter++;
    public static final int VIEW_TYPE_GALLERY_RELATED = cellTypeCounter++;
    public static final int VIEW_TYPE_GIF = cellTypeCounter++;
    public static final int VIEW_TYPE_GROUP = cellTypeCounter++;
    public static final int VIEW_TYPE_GROUP_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_LARGE_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_LARGE_IMAGE_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_LARGE_VIDEO = cellTypeCounter++;
    public static final int VIEW_TYPE_LIST_RELATED = cellTypeCounter++;
    public static final int VIEW_TYPE_MAYBE_LIKE = cellTypeCounter++;
    public static final int VIEW_TYPE_MAYBE_LIKE_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_MEDIA_FOLLOW = cellTypeCounter++;
    public static final int VIEW_TYPE_MULTI_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_MULTI_IMAGE_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_PROFILE = cellTypeCounter++;
    public static final int VIEW_TYPE_PURE_TEXT = cellTypeCounter++;
    public static final int VIEW_TYPE_RIGHT_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_SIMPLE_RELATED = cellTypeCounter++;
    public static final int VIEW_TYPE_SMALL_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_SMALL_IMAGE_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_SMS = cellTypeCounter++;
    public static final int VIEW_TYPE_SOCIAL_DETAIL_AD = cellTypeCounter++;
    public static final int VIEW_TYPE_SOCIAL_DETAIL_AD_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_STAGGERED = cellTypeCounter++;
    public static final int VIEW_TYPE_THUMBNAILS = cellTypeCounter++;
    public static final int VIEW_TYPE_TOPIC_FEED = cellTypeCounter++;
    /** The multi-topic card (cell type 82, forum style 1): the community card factory builds it under the topic feed type. */
    public static final int VIEW_TYPE_TOPIC_FORUM = VIEW_TYPE_TOPIC_FEED;
    public static final int VIEW_TYPE_TOPIC_RECOMMEND = cellTypeCounter++;
    public static final int VIEW_TYPE_TOPIC_VIDEO = cellTypeCounter++;
    public static final int VIEW_TYPE_TOP_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_ACTION = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_LARGE_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_LARGE_VIDEO = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_NO_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_RIGHT_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_TITLE_ABOVE = cellTypeCounter++;
    public static final int VIEW_TYPE_VENUS_TRIPLE_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_VIDEO = cellTypeCounter++;
    public static final int VIEW_TYPE_VIDEO_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_WEB = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_HIDDEN = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_HIDDEN_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_LARGE = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_LARGE_ALT = cellTypeCounter++;
    /**
     * An alias shares its target's int, so RecyclerView pools and creates one holder kind for both
     * names. Giving an alias its own counter value would turn it into a separate type with its own
     * holders.
     */
    public static final int VIEW_TYPE_WENDA_LARGE_IMAGE = VIEW_TYPE_WENDA_LARGE;
    public static final int VIEW_TYPE_WENDA_LARGE_IMAGE_ALT = VIEW_TYPE_WENDA_LARGE_ALT;
    public static final int VIEW_TYPE_WENDA_MULTI_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_NO_IMAGE = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_PLAIN = VIEW_TYPE_WENDA_NO_IMAGE;
    public static final int VIEW_TYPE_WENDA_PLAIN_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_RIGHT_IMAGE = VIEW_TYPE_WENDA_HIDDEN;
    public static final int VIEW_TYPE_WENDA_TINY = VIEW_TYPE_WENDA_MULTI_IMAGE;
    public static final int VIEW_TYPE_WENDA_TINY_ALT = cellTypeCounter++;
    public static final int VIEW_TYPE_WENDA_VENUS_NO_IMAGE = VIEW_TYPE_WENDA_PLAIN_ALT;
    public static final int VIEW_TYPE_WENDA_VENUS_RIGHT_IMAGE = VIEW_TYPE_WENDA_HIDDEN_ALT;
    public static final int VIEW_TYPE_WENDA_VENUS_TRIPLE_IMAGE = VIEW_TYPE_WENDA_TINY_ALT;

    /**
     * The card types that CardFactory builds as BaseCardItems; those of a served cell type are the view type that
     * ItemViewTypeResolver gives it: breaking news (30), the double list (11), the topic tip (90).
     */
    public static final int CARD_TYPE_BREAKING_NEWS = VIEW_TYPE_BREAKING;
    public static final int CARD_TYPE_DISCOVERY = cellTypeCounter++;
    public static final int CARD_TYPE_DOUBLE_LIST = VIEW_TYPE_MEDIA_FOLLOW;
    public static final int CARD_TYPE_FOOTER = cellTypeCounter++;
    public static final int CARD_TYPE_HEADER = cellTypeCounter++;
    public static final int CARD_TYPE_LAST_READ_INFO = cellTypeCounter++;
    /** The last-read marker: the view types that its cell (cell type -1) resolves to, and its Venus form. */
    public static final int CARD_TYPE_LAST_READ_NOTIFY = VIEW_TYPE_MAYBE_LIKE;
    public static final int CARD_TYPE_LAST_READ_NOTIFY_CELL = VIEW_TYPE_MAYBE_LIKE_ALT;
    public static final int CARD_TYPE_SHORT_VIDEO_ENTRY = cellTypeCounter++;
    /** The short-video topic card: the view type that a forum cell (cell type 65) resolves to. */
    public static final int CARD_TYPE_SHORT_VIDEO_TOPIC = VIEW_TYPE_SIMPLE_RELATED;
    public static final int CARD_TYPE_SUBSCRIBE_TOPIC = cellTypeCounter++;
    public static final int CARD_TYPE_TOPIC = VIEW_TYPE_CAMPAIGN;
    public static final int CARD_TYPE_TOPIC_ENTRY = cellTypeCounter++;
    public static final int CARD_TYPE_VIDEO = cellTypeCounter++;

    /** Header types: the refresh tip bar, the search entry and the sub-category bar. */
    public static final int TYPE_TIP_BAR = 101;
    /**
     * isHeaderType also treats 104, 105 and 106 as header types, although no constant is declared
     * for them here.
     */
    public static final int TYPE_SEARCH_ENTRY = 102;
    public static final int TYPE_SUB_CATEGORY = 103;

    /**
     * Cast to Activity for the language dialog and to FragmentActivity for the upload view model,
     * so those paths need an Activity context.
     */
    private Context context;

    /**
     * One AtomicBoolean instance is handed to every card in bindArticle, so the cards read the
     * current scroll state without being rebound.
     */
    private AtomicBoolean scrolling = new AtomicBoolean(false);

    /**
     * Cleared once the language dialog has been shown in onAppDataReady.
     */
    private boolean showLanguageDialog = true;

    /**
     * 内容的种类
     */
    public CategoryItem category;
    /** The reporter handed to each cell it creates (for share events); none unless a host sets it. */
    public StatisticEventReporter detailState;

    /**
     * May be an ArticleListFragment; bindFeedItem checks for that to decide the own-post menu.
     */
    private final FeedItemActionListener actionListener;

    /**
     * 列表元素
     */
    private final List<CellRef> cells;

    /**
     * Shared with the cells and the impression params. getImpressionManager writes "category_name"
     * into it, so it must not be null when impressions start.
     */
    private EventParams eventParams;

    /**
     * 排版
     */
    public ListLayoutConfig layoutConfig = new ListLayoutConfig();

    private AppData appData;

    private DisplaySettings displaySettings;

    private RelativeTimeFormatter timeFormatter;

    /**
     * Thumbnail size for small-image cells: a third of the screen width, with the height kept to
     * the dimen aspect ratio.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * Set once in the constructor and copied into layoutConfig. maxWidth also feeds
     * ItemViewTypeResolver.
     */
    final int screenWidth;
    final int contentWidth;
    final int maxWidth;

    /**
     * Routes posted messages back to handleMsg on this adapter.
     */
    public MessageHandler2 messageHandler;

    private View.OnClickListener headerClickListener;
    private View.OnClickListener errorClickListener;

    /**
     * Keys are 0 to n-1 in insertion order, so the key is also the header's adapter position.
     */
    private SparseArray<FeedCellType> headerItems = new SparseArray<>();

    /**
     * When false, getItemCount and getItemViewType leave the footer row out.
     */
    private boolean footerEnabled = true;

    /**
     * Holds at most one footer view under key 0. It stays null until setExtraView is called, and
     * until then no footer row exists.
     */
    private SparseArray<View> extraViewCache;
    private int extraLayoutRes;
    private ItemViewCreatedListener viewCreatedListener;
    /** Told when a card has bound its cell (the ad card, once its ad shows); none by default. */
    public ItemBindListener itemBindListener;

    public interface ItemBindListener {
        void onItemBound(CellRef cell, View itemView);
    }

    /**
     * Lets only the first plain feed holder ever created install the one-time pre-draw init check.
     */
    private boolean needsPreDrawCheck = true;

    private ArticlePrefetcher prefetcher;

    private LanguageDialogManager languageDialogManager;

    /**
     * Passed to the type resolver and the holder factory, so the same cell can map to different
     * view types per list.
     */
    private int viewMode;

    private PageHost pageHost;

    public boolean selectMode;
    public boolean deleteMode;
    public boolean repinMode;
    public boolean favorDeleteMode;

    // 0: normal, 1/2: delete mode (2 once the list scrolled), 3/4: swipe mode (4 once the list scrolled)
    private int listMode;
    private VenusNotifyHelper notifyHelper;

    /**
     * Compared with the cell index (without headers) in bindFeedItem to mark the bound card
     * selected.
     */
    private int selectedPosition = -1;

    /** The selected cell's index (-1: none); new community cards start from it. */
    public int getCurrentIndex() {
        return selectedPosition;
    }

    public void setCurrentIndex(int index) {
        selectedPosition = index;
    }

    /**
     * onViewRecycled skips a second call in a row for the same holder.
     */
    private RecyclerView.ViewHolder lastRecycledHolder;

    /**
     * Lists in ad mode inflate their cells' ad layouts. The ad service is a stand-in that fills no
     * ads, so no list is in ad mode.
     */
    public boolean isAdMode() {
        return false;
    }

    /**
     * True while any of the three batch modes is on, whatever listMode says.
     */
    public boolean isBatchMode() {
        return deleteMode || favorDeleteMode || repinMode;
    }

    // -1106 means no upload cells are shown
    private int uploadCategory = -1106;

    /**
     * Feed language dialog style read in onAppDataReady; only style 1 lets the dialog show.
     */
    private int settingMode = 0;

    /**
     * Stored for the host to read back; nothing in the adapter checks it.
     */
    private boolean refreshLocked = false;

    protected View rootView;

    /**
     * The last cell of type -1 found by mergeCells, and the cell before it. onHeaderClick hides
     * that earlier cell.
     */
    private CellRef refreshMarkerCell;
    private CellRef markerPrevCell;

    /**
     * Fetched lazily from UgcUploadViewModel on the FragmentActivity context; it stays null for
     * any other context.
     */
    private LiveData<List<UgcUploadTask>> uploadTasksLiveData;

    /**
     * Registered only while uploadCategory is not -1106. Each emitted task list is merged into the
     * cells and diffed into the adapter.
     */
    private final androidx.lifecycle.Observer<List<UgcUploadTask>> uploadTasksObserver = new androidx.lifecycle.Observer() {
        @Override
        public void onChanged(Object o) {
            applyUploadTasks((List<UgcUploadTask>) o);
        }

        // Receives the raw task list, so FINISHED tasks still get a cell here. mergeCells then
        // schedules refreshCells, whose rebuildCells filters them out.
        void applyUploadTasks(List<UgcUploadTask> uploadTasks) {
            mergeCells(cells, uploadTasks);
            uploadDiffCallback.updateItems(uploadTasks);
            // The diff runs over the upload items only. offsetCallback shifts each reported
            // position by the header count, so the header rows are not disturbed.
            DiffUtil.calculateDiff(uploadDiffCallback).dispatchUpdatesTo(offsetCallback);
            // Posted on the default EventBus after every upload change so listeners can re-check
            // whether the tab is empty.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ProfileTabTypes.EmptyTabMarker());
        }
    };

    /**
     * Holds the current upload task list. rebuildCells and applyUploadTasks update it before each
     * diff is calculated.
     */
    private final UgcUploadTaskDiffCallback uploadDiffCallback = new UgcUploadTaskDiffCallback();
    /**
     * Built when headerItems is still empty (offset 0); addHeader keeps its offset equal to the
     * header count.
     */
    private OffsetListUpdateCallback offsetCallback = new OffsetListUpdateCallback(this, headerItems.size());

    public ImpressionAttacher impressionHost;

    /**
     * Registers with AppData, so onAppDataReady runs once the data is ready, and attaches to the
     * impression host when one is given.
     */
    public ArticleListAdapter(Context context, FeedItemActionListener actionListener, View rootView, PageHost pageHost, int viewMode, EventParams eventParams, ImpressionAttacher impressionHost) {
        super();
        this.impressionHost = impressionHost;
        this.context = context;
        this.eventParams = eventParams;
        this.messageHandler = new MessageHandler2(this);
        this.appData = AppData.getInstance();
        this.displaySettings = DisplaySettings.getInstance();
        this.viewMode = viewMode;
        this.rootView = rootView;
        this.pageHost = pageHost;
        this.actionListener = actionListener;
        this.cells = new ArrayList<>();
        Resources resources = context.getResources();
        this.prefetcher = new ArticlePrefetcher(context);
        // onAppDataReady removes this callback again, so the registration is used once.
        this.appData.addCallback(this);
        this.languageDialogManager = LanguageDialogManager.getInstance();
        int thumbnailImageHeight = resources.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_height);
        int thumbnailImageWidth = resources.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_width);
        screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        // Example: a 1080 px wide screen gives itemWidth 360. With dimens of 300 wide and 200
        // high, itemHeight is 360 × 200 / 300 = 240.
        itemWidth = screenWidth / 3;
        itemHeight = itemWidth * thumbnailImageHeight / thumbnailImageWidth;
        // Screen width minus the left and right ad pager margins.
        contentWidth = screenWidth - resources.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.feed_appad_pager_margin_left) - resources.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.feed_appad_pager_margin_right);
        // category is still unset while the constructor runs, so maxWidth takes the else branch
        // here.
        if (category != null && "0".equals(category.getCategory())) {
            maxWidth = screenWidth;
        } else {
            // A screen height of zero or less falls back to the width. For a 1080 × 1920 screen
            // maxWidth is 3840.
            if (screenHeight <= 0) {
                screenHeight = screenWidth;
            }
            maxWidth = screenHeight * 2;
        }

        timeFormatter = RelativeTimeFormatter.INSTANCE;

        // The impression host attaches before layoutConfig is filled in, so it gets the adapter as
        // it stands at that moment.
        if (this.impressionHost != null)
            this.impressionHost.attach(this);

        // Copies the measures so cells can read them from layoutConfig rather than from the
        // adapter.
        layoutConfig.timeFormatter = timeFormatter;
        layoutConfig.itemWidth = itemWidth;
        layoutConfig.itemHeight = itemHeight;
        layoutConfig.screenWidth = screenWidth;
        layoutConfig.maxWidth = maxWidth;
    }

    /**
     * Called when a holder's view is attached; it makes header and footer rows full width and
     * tells lifecycle-aware holders they are visible.
     */
    @Override
    public void onViewAttachedToWindow(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder instanceof FeedViewHolder) {
            if (viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                // In a staggered grid, header and footer holders (FeedViewHolder) span every
                // column instead of one cell slot.
                params.setFullSpan(true);
            }
        }
        // Holders that implement RecyclerItemLifecycle get onVisible here, onDetached when
        // detached and onRecycled when recycled.
        if (viewHolder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle) viewHolder).onVisible();
        }
    }

    /**
     * Takes a cell index, not an adapter position; callers subtract the header count first.
     */
    private int resolveViewTypeAt(int i) {
        CellRef cellRef = cells.get(i);
        return ItemViewTypeResolver.resolveViewType(cellRef, viewMode, screenWidth, maxWidth);
    }

    /**
     * Binds a plain feed card in order: menu flag, content, touch rect, selection, batch state,
     * then stay logging, impression, first-impression timestamp and prefetch.
     */
    private void bindFeedItem(FeedItemCard itemCard, int position, CellRef cellRef) {
        // the cards of the user's own posts (setSelected marks the card as one) offer the own-post menu
        itemCard.setSelected(actionListener instanceof ArticleListFragment && ((ArticleListFragment) actionListener).isMyPostList());

        itemCard.bindItem(cellRef, position);

        androidx.recyclerview.widget.RecyclerView feedView = getRecyclerView();
        if (null != feedView) {
            // Fills the card's touchRect with the feed view's on-screen bounds at bind time; the
            // rect is not refreshed on scroll.
            feedView.getGlobalVisibleRect(itemCard.touchRect);
        }

        // Each bind resets the highlight, so a recycled holder never keeps a stale selection.
        if (position == selectedPosition) {
            itemCard.mainViews.root.setSelected(true);
        } else {
            itemCard.mainViews.root.setSelected(false);
        }

        // Batch state is drawn only when the card has a delete layout and setListMode has moved
        // listMode off 0.
        if (deleteMode || favorDeleteMode || repinMode) {
            if (itemCard.mainViews.deleteLayout != null && listMode != 0) {
                bindCellState(itemCard, cellRef);
            }
        }

        Article article = cellRef.article;
        // A cell with no article is reported and left half bound, with no stay log, impression or
        // prefetch.
        if (article == null) {
            ErrorLogger.report(new Throwable(itemCard.getClass().getName()));
            return;
        }
        itemCard.logArticleStay(cellRef, eventParams);

        // Impression logging starts only while the page is resumed and the feed is visible (see
        // shouldImpress).
        if (shouldImpress()) {
            startImpression(itemCard.impressionManager);
        }

        // The impression time is set and saved to ArticleCache only on the first bind; a later
        // bind sees a positive timestamp and skips this.
        if (article.mImpressionTimestamp <= 0) {
            article.setImpressionTimestamp(System.currentTimeMillis());
            ArticleCache articleCache = ArticleCache.getInstance(context);
            if (articleCache != null) {
                articleCache.saveImpression(article);
            }
        }

        // Every bind asks the prefetcher for the article, whatever the batch or impression state.
        prefetcher.prefetchArticle(article);
    }

    /**
     * Draws a card's batch-delete or swipe state from listMode: 1 or 2 is delete mode, 3 or 4 is
     * swipe mode.
     */
    private void bindCellState(FeedItemCard holder, CellRef cellRef) {
        if (cellRef == null) {
            return;
        }
        // In delete mode clicks are delayed, and the checkbox shows whether the host's item list
        // holds a cell with the same cellKey.
        boolean delayEvent = listMode == 2 ||
                listMode == 1;

        holder.setClickDelay(delayEvent);

        if (delayEvent) {
            // The check compares cellKey with equals, so a listed copy with an equal key also
            // checks the box.
            ArrayList<CellRef> favorItems = actionListener.getVisibleItems();

            boolean checked = false;
            if (favorItems != null) {
                for (CellRef favorItem : favorItems) {
                    if (favorItem.cellKey != null && favorItem.cellKey.equals(cellRef.cellKey)) {
                        checked = true;
                        break;
                    }
                }
            }
            CheckBox checkBox = holder.mainViews.root.findViewById(com.ss.android.article.pagenewark.R.id.delete_check);
            checkBox.setChecked(checked);
        }

        // The card is compared with cells.size(). When they match in delete mode a spacer is
        // added, and otherwise any spacer from an earlier bind is removed.
        boolean showBottomTmpView = delayEvent && cells.size() == holder.getPosition();

        if (showBottomTmpView) {
            if (holder.mainViews.root.findViewById(com.ss.android.article.pagenewark.R.id.favor_list_tmp_bottom) == null) {
                View emptyView = new View(context);
                emptyView.setId(com.ss.android.article.pagenewark.R.id.favor_list_tmp_bottom);
                emptyView.setBackgroundColor(context.getResources().getColor(com.ss.android.media.R.color.ssxinmian3));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.my_favor_bottom_delete_height));
                // The spacer sits below bottomLayout, or below contents when the card has no
                // bottom layout. The id lookup above keeps it from being added twice.
                lp.addRule(RelativeLayout.BELOW, holder.mainViews.bottomLayout != null ? holder.mainViews.bottomLayout.getId() : holder.mainViews.contents.getId());
                holder.mainViews.root.addView(emptyView, lp);
            }
        } else {
            View emptyView = holder.mainViews.root.findViewById(com.ss.android.article.pagenewark.R.id.favor_list_tmp_bottom);
            if (emptyView != null) {
                holder.mainViews.root.removeView(emptyView);
            }
        }

        // The swipe branch deselects the delete layout and animates it hidden. Delete mode instead
        // shows it and animates it in.
        boolean swipable = listMode == 3 ||
                listMode == 4;

        // listMode 0 takes neither branch, so the card keeps whatever delete layout state it
        // already had.
        if (delayEvent) {
            ViewUtils.setVisibility(holder.mainViews.deleteLayout, View.VISIBLE);
            animateSwipe(holder, true);
        } else if (swipable) {
            holder.mainViews.deleteLayout.setSelected(false);
            animateSwipe(holder, false);
        }
    }

    /**
     * Example: listMode 1 or 3 (no scroll yet) waits 300 ms before the animation; after a scroll
     * (2 or 4) it starts at once.
     */
    private void animateSwipe(FeedItemCard holder, boolean visible) {
        int delay = listMode == 1 ||
                listMode == 3 ? 300 : 0;

        SwipeDeleteAnimator.animateSwipe(context, delay, holder, visible);
    }

    public int getCellCount() {
        return cells.size();
    }

    /**
     * Takes a cell index without headers and returns null when it is out of range, rather than
     * throwing.
     */
    public Object getItem(int i) {
        if (i < 0 || i >= cells.size()) {
            return null;
        } else {
            return cells.get(i);
        }
    }

    /**
     * Autoplay is switched off on the VideoCenter singleton, which affects video autoplay
     * everywhere, not just this list.
     */
    public void stopFeed() {
        pauseAllImpression();
        VideoCenter.getInstance().setAutoPlay(false);
    }

    /**
     * Only the change from scrolling to idle does work; repeated calls with the same value return
     * early.
     */
    public void setScrolling(boolean scrolling) {
        if (this.scrolling.get() == scrolling) {
            return;
        }

        this.scrolling.set(scrolling);

        // While scrolling, cards read the shared flag and hold back pending work. Nothing more
        // happens until scrolling stops.
        if (scrolling) {
            return;
        }

        RecyclerView feedView = null;
        if (recyclerViewRef != null) {
            feedView = recyclerViewRef.get();
        }

        if (feedView == null) {
            return;
        }

        if (recyclerViewRef == null || recyclerViewRef.get() == null) {
            return;
        }

        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, expose visible
        // ranges; a staggered grid gets no resume pass.
        if (!(feedView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager)) {
            return;
        }

        androidx.recyclerview.widget.LinearLayoutManager layoutManager = (androidx.recyclerview.widget.LinearLayoutManager) feedView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // Resumes held-back work on the visible animatable holders; off-screen holders keep theirs
        // until they are rebound.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            RecyclerView.ViewHolder holder = feedView.findViewHolderForAdapterPosition(i);
            if (holder instanceof AnimatableHolder) {
                AnimatableHolder animatableHolder = (AnimatableHolder) holder;
                if (animatableHolder.hasPendingWork()) {
                    animatableHolder.resumePendingWork();
                }

            }
        }
    }

    /**
     * Clears the category's last-read record and hides the cell before the refresh marker, then
     * forwards the click to the host listener.
     */
    public void onHeaderClick(View view) {
        // With no category the record is removed under an empty key.
        this.appData.getFeedSettingsCache().removeLastRead(this.category == null ? "" : this.category.getCategory());

        // markerPrevCell is set only when mergeCells found a refresh marker at index 2 or later.
        // Otherwise it is still null here.
        if (this.markerPrevCell != null) {
            this.markerPrevCell.isShown = false;
        }
        if (this.headerClickListener != null) {
            this.headerClickListener.onClick(view);
        }
    }

    /**
     * Rebinds every row so cards pick up the new category.
     */
    public void setCategory(CategoryItem category) {
        this.category = category;
        this.notifyDataSetChanged();
    }

    /**
     * Switching to a real category starts observing upload tasks. Switching back to -1106 stops
     * observing and drops the previous category's upload cells.
     */
    public void setUploadCategory(int uploadCategory) {
        if (this.uploadCategory == uploadCategory) {
            return;
        }
        int previousCategory = this.uploadCategory;
        this.uploadCategory = uploadCategory;
        // Upload cells only appear on the next LiveData emission or the next rebuild; nothing is
        // redrawn here.
        if (uploadCategory != -1106) {
            setupUploadLiveData();
            if (uploadTasksLiveData != null) {
                // Removing first keeps the observer registered once; LiveData rejects one observer
                // being observed under two owners.
                uploadTasksLiveData.removeObserver(uploadTasksObserver);
                uploadTasksLiveData.observe((FragmentActivity) context, uploadTasksObserver);
            }
        } else if (uploadTasksLiveData != null) {
            // Only reached if a LiveData was fetched before. Without one, the old upload cells
            // stay in the list.
            this.uploadTasksLiveData.removeObserver(uploadTasksObserver);
            List<CellRef> remaining = new ArrayList<>();
            for (CellRef cell : cells) {
                // Filters on the old category, because uploadCategory already holds the new value.
                if (cell.cellType != previousCategory) {
                    remaining.add(cell);
                }
            }
            this.rebuildCells(remaining);
            notifyDataSetChanged();
        }
    }

    /**
     * Only a FragmentActivity context can supply the view model; otherwise uploadTasksLiveData
     * keeps its previous value.
     */
    private void setupUploadLiveData(){
        if (this.context instanceof androidx.fragment.app.FragmentActivity) {
            this.uploadTasksLiveData = ViewModelProviders.of((FragmentActivity) context)
                    .get(UgcUploadViewModel.class).getTasks();
        }
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
    }

    public void setDeleteMode(boolean mode) {
        deleteMode = mode;
    }

    public void setRepinMode(boolean mode) {
        repinMode = mode;
    }

    public boolean isRefreshLocked() {
        return refreshLocked;
    }

    public void setRefreshLocked(boolean mode) {
        refreshLocked = mode;
    }

    public void setFavorDeleteMode(boolean mode) {
        favorDeleteMode = mode;
    }

    /**
     * Replaces the whole list and notifies a full change.
     */
    public void updateCells(final List<CellRef> cells) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return;
        }

        // notifyDataSetChanged during a layout pass makes RecyclerView throw, so the update is
        // dropped rather than queued.
        if (recyclerView.isComputingLayout()) {
            return;
        }

        rebuildCells(cells);
        notifyDataSetChanged();
    }

    public void updateCells(final List<CellRef> cells, boolean isNeedAnim) {
        // the animation flag is ignored
        updateCells(cells);
    }

    /**
     * Runs once when AppData is ready. It may show the language dialog, then unregisters itself.
     */
    @Override
    public void onAppDataReady() {
        settingMode = displaySettings.getFeedLanguageDialogStyle();
        // A language setting of 0 enables the dialog; settingMode must also be 1 and InitChecker
        // must report that init is needed.
        boolean showDialog = AppSettingsHolder.getInstance().languageSetting.getValue().intValue() == 0;
        showLanguageDialog = showDialog;

        if (showLanguageDialog && settingMode == 1) {
            // Showing the dialog casts the context to Activity and clears the flag.
            if (context != null && InitChecker.needsInit(context)) {
                showLanguageDialog = false;
                languageDialogManager.show((Activity) context, null, eventParams);
            }
        }

        // Unregistering after the first call keeps later AppData readiness events from showing the
        // dialog again.
        appData.removeCallback(this);
    }

    /**
     * Finds a cell by cellKey and returns its adapter position, or -1.
     */
    public int findCellPosition(CellRef item) {
        if (cells == null || cells.isEmpty()) {
            return -1;
        } else {
            int i;
            for (i = 0; i < cells.size(); ++i) {
                if (cells.get(i).cellKey.equals(item.cellKey)) {
                    break;
                }
            }
            if (i >= cells.size()) {
                i = -1;
            }
            // Example: with 2 headers and a match at cell index 3, this returns 5.
            return i < 0 ? -1 : i + getHeaderCount();
        }
    }

    /**
     * Rebuilds the list from the given cells. When an upload category is active, the current
     * unfinished upload tasks go in front.
     */
    public void rebuildCells(List<CellRef> originalCells) {
        List<UgcUploadTask> items = null;
        if (uploadCategory != -1106) {
            setupUploadLiveData();
            if (uploadTasksLiveData != null) {
                List<UgcUploadTask> oriItems = uploadTasksLiveData.getValue();
                if (oriItems != null) {
                    // Copies the LiveData value, so filtering never changes the list the view
                    // model holds.
                    items = new ArrayList<>(oriItems);
                    ListIterator<UgcUploadTask> itemListIterator = items.listIterator();
                    while (itemListIterator.hasNext()) {
                        UgcUploadTask task = itemListIterator.next();
                        UgcUploadStatus status = task.getStatus();
                        // FINISHED and DELETED tasks are left out, so only tasks still in progress
                        // or failed keep a row.
                        if (status == UgcUploadStatus.FINISHED || status == UgcUploadStatus.DELETED) {
                            itemListIterator.remove();
                        }
                    }
                }
                // Called even when the LiveData has no value yet; items is then null.
                uploadDiffCallback.updateItems(items);
            }
        }

        mergeCells(originalCells, items);
    }

    /**
     * Builds the list with upload cells first, then the given cells minus any old upload cells,
     * and records the refresh marker position.
     */
    public void mergeCells(List<CellRef> originalCells, List<UgcUploadTask> items) {
        List<CellRef> result = new ArrayList<>();
        int cellType = this.uploadCategory;
        if (cellType != -1106) {
            if (items != null) {
                // Each non-deleted task gets a fresh CellRef of the upload cell type that wraps
                // the task.
                for (UgcUploadTask item : items) {
                    UgcUploadStatus status = item.getStatus();
                    if (status != UgcUploadStatus.DELETED) {
                        CellRef task = new CellRef(cellType);
                        task.uploadTask = item;
                        result.add(task);
                        // A finished task keeps its row for now and schedules a rebuild 500 ms
                        // later; that rebuild filters finished tasks out.
                        if (status == UgcUploadStatus.FINISHED) {
                            scheduleRefresh(500L);
                        }
                    }
                }
            }

            if (originalCells != null) {
                for (CellRef item : originalCells) {
                    // Old upload cells are dropped here, so upload rows are never duplicated.
                    if (item.cellType != cellType) {
                        result.add(item);
                    }
                }
            }

            originalCells = result;
        }

        // copy first, clearing the list would also empty the source
        if (originalCells == this.cells) {
            originalCells = new ArrayList<>(originalCells);
        }

        // cells is final, so it is cleared and refilled in place; outside holders of this list see
        // the new contents.
        this.cells.clear();
        this.cells.addAll(originalCells);

        // Stops at the first cell of type -1 and keeps it as the refresh marker.
        int i = 0;
        for (; i < cells.size(); i++) {
            CellRef cell = cells.get(i);
            if (cell.cellType == -1) {
                refreshMarkerCell = cell;
                break;
            }
        }
        // Example: a marker at index 3 records cells[2] as markerPrevCell; a marker at index 0 or
        // 1 records nothing.
        if (refreshMarkerCell != null && i > 1) {
            markerPrevCell = cells.get(i - 1);
        }
    }

    /**
     * Posted on rootView, so the refresh runs on the main thread after the delay.
     */
    private void scheduleRefresh(long delay) {
        rootView.postDelayed(this::refreshCells, delay);
    }

    /**
     * Rebuilds from the current cells, which drops finished uploads, and diffs only the upload
     * items into the adapter.
     */
    private void refreshCells() {
        rebuildCells(cells);
        // A new callback takes the header count as it is now, so it stays correct even if headers
        // were added after the refresh was scheduled.
        OffsetListUpdateCallback callback = new OffsetListUpdateCallback(this, headerItems.size());
        DiffUtil.calculateDiff(this.uploadDiffCallback).dispatchUpdatesTo(callback);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (viewHolder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle) viewHolder).onDetached();
        }
    }

    /**
     * Passes recycling on to the superclass and to lifecycle-aware holders.
     */
    @Override
    public void onViewRecycled(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        // A second call in a row for the same holder only logs and returns, so super and
        // onRecycled run once.
        if (lastRecycledHolder != null && lastRecycledHolder.equals(viewHolder)) {
            Logger.debug("ArticleListAdapter", "onViewRecycled invoke: holders equal at pos " + position);
            return;
        }
        lastRecycledHolder = viewHolder;

        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle) viewHolder).onRecycled();
        }
    }

    /**
     * Once the list is dragged or settling, mode 1 becomes 2 and mode 3 becomes 4, which stops the
     * 300 ms animation delay.
     */
    public void onSelectionStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_DRAGGING
                || state == RecyclerView.SCROLL_STATE_SETTLING) {
            if (listMode != 0) {
                if (listMode ==
                        1) {
                    listMode =
                            2;
                }
                if (listMode ==
                        3) {
                    listMode =
                            4;
                }
            }
        }
    }

    /**
     * true starts delete mode (1) and false starts swipe mode (3); every row is rebound so it
     * shows the new state.
     */
    public void setListMode(boolean deleteMode) {
        listMode = deleteMode
                ? 1
                : 3;
        notifyDataSetChanged();
    }

    @Override
    public void onPageCreate() {

    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageStop() {

    }

    public void onPageHidden() {

    }

    @Override
    public void onPageResume() {
        // Impressions are turned on when the page resumes and off when it pauses.
        // shouldImpress checks this flag first.
        impressionEnabled = true;

        prefetcher.resumeLoading();
    }

    public void onPageShown() {

    }

    @Override
    public void pauseAllImpression() {
        super.pauseAllImpression();
    }

    @Override
    public void resumeAllImpression() {
        super.resumeAllImpression();
    }

    @Override
    public void onPagePause() {
        // Stops impressions; shouldImpress and shouldImpressItem return false until onPageResume.
        impressionEnabled = false;
    }

    @Override
    public void onPageDestroy() {
        // Releases the prefetcher. onPageResume still calls resumeLoading afterward, so the
        // prefetcher must handle a resume after release.
        prefetcher.release();
    }

    public void setNotifyHelper(VenusNotifyHelper notifyHelper) {
        this.notifyHelper = notifyHelper;
    }

    public void setErrorClickListener(View.OnClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    /**
     * Decides per item for the impression framework by the same rule as shouldImpress.
     */
    @Override
    public boolean shouldImpressItem(int position, ImpressionHelper helper) {
        if (!impressionEnabled) {
            return false;
        }
        return shouldImpress();
    }

    /**
     * Impressions count while the page is resumed and the feed is visible. A list with no action
     * listener is always treated as visible.
     */
    @Override
    public boolean shouldImpress() {
        if (!impressionEnabled) {
            return false;
        }

        if (actionListener == null || actionListener.isFeedVisible()) {
            return true;
        }

        return false;
    }

    /**
     * Creates the impression params once, for the category at that moment; a later category change
     * does not rebuild them.
     */
    @Override
    public ImpressionParams getImpressionManager() {
        if (impressionManager == null) {
            impressionManager = ImpressionManager.getInstance().createParams(context, 1, category == null ? null : category.getCategory(), eventParams);
            // Writes category_name into the shared eventParams only on this first creation.
            eventParams.putString("category_name", category != null ? category.getCategory() : null);
        }
        return impressionManager;
    }

    public void setHeaderClickListener(View.OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * Ignores every message while the page host is missing or inactive.
     */
    @Override
    public void handleMsg(Message msg) {
        if (pageHost == null || !pageHost.isActive()){
            return;
        }
        int msgWhat = msg.what;
        if (msg.obj instanceof CellRef) {
            CellRef cellRef = (CellRef) msg.obj;
            // Only a cover cell in a message with what 10 triggers logging of the impressions
            // visible in the feed.
            if (cellRef.isCoverCell() && msgWhat == 10) {
                StatisticParam eventLogger = null;
                if (actionListener != null) {
                    eventLogger = actionListener.getEventLogger();
                }
                FeedExposureLogger.logVisibleImpressions(cellRef, getRecyclerView(), eventLogger);
            }
        }
    }

    public void addHeader(Integer type, Boolean visible) {
        addHeader(type, visible, null);
    }

    /**
     * Appends a header row; its type picks the holder, and its visible flag only counts while the
     * list has no cells.
     */
    public void addHeader(Integer type, Boolean visible, ItemViewCallback callback) {
        FeedCellType cellType = new FeedCellType();
        cellType.type = type;
        cellType.visible = visible;
        cellType.callback = callback;

        // The key is the current size, so headers keep the order they were added in, starting at
        // 0.
        headerItems.put(headerItems.size(), cellType);
        // Keeps upload diff positions shifted past all headers. Example: with 2 headers, an upload
        // inserted at 0 lands at adapter position 2.
        offsetCallback.setOffset(headerItems.size());
    }

    /**
     * Sets the footer layout and a listener for each newly inflated footer view.
     */
    public void setExtraView(int layoutRes, ItemViewCreatedListener listener) {
        this.extraLayoutRes = layoutRes;
        this.viewCreatedListener = listener;

        if (extraViewCache == null) {
            extraViewCache = new SparseArray<>();
            // A null entry at key 0 makes the footer slot count right away; the view itself is
            // inflated in onCreateViewHolder.
            extraViewCache.put(0, null);
        }
    }

    /**
     * With cells: cells plus all headers plus one footer slot. Example: 10 cells, 2 headers and a
     * footer give 13 rows.
     */
    @Override
    public int getItemCount() {
        if (cells.size() > 0) {
            return cells.size() + getHeaderCount() + (footerEnabled && extraViewCache != null ? extraViewCache.size() : 0);
        } else {
            // With no cells, only headers marked visible count and no footer is shown.
            int count = 0;
            for (int i = 0; i < headerItems.size(); i++) {
                if (headerItems.get(i).visible) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Returns a header's own type, -2 for the footer, or the resolved type of the cell at position
     * minus the headers.
     */
    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        int footerCount = extraViewCache == null ? 0 : extraViewCache.size();

        // Example: with 13 rows and a footer slot, position 12 satisfies 1 + 12 == 13 and gets the
        // footer type -2.
        if (headerCount > 0 && position < headerCount) {
            return headerItems.get(position).type;
        } else if (footerEnabled && footerCount + position == getItemCount()) {
            return -2;
        }

        // getFeedViewType returns 13, so this branch always resolves the cell's type.
        if (getFeedViewType() > 1) {
            return resolveViewTypeAt(position - headerCount);
        } else {
            return 0;
        }
    }

    /**
     * Uses CellRef equality through indexOf, unlike findCellPosition, which compares cellKey.
     */
    public int getAdapterPosition(CellRef task) {
        int headerCount = getHeaderCount();
        int p = indexOfCell(task);
        return p < 0 ? -1 : p + headerCount;
    }

    /**
     * Builds a header holder, the footer holder, or a card holder, chosen by view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (isHeaderType(viewType)) {
            String categoryItemName = category == null ? null : category.getName();
            FeedViewHolder viewHolder = FeedViewHolderFactory.createViewHolder(viewGroup, viewType, headerItems, categoryItemName);

            // Type 101 binds the notify helper to its view, so notifyHelper must be set before
            // such a header is created.
            if (viewHolder.viewType == 101) {
                notifyHelper.bindView(viewHolder.contentView);
            } else if (viewHolder.viewType == 102) {
                viewHolder.contentView.setOnClickListener(new ThrottledClickListener(350L) {
                    @Override
                    public void onThrottledClick(View view) {
                        // Type 102 forwards clicks, throttled to 350 ms, to errorClickListener,
                        // which must be set.
                        errorClickListener.onClick(view);
                    }
                });
            }

            // Headers get full-width, wrap-content layout params whatever the factory gave them.
            viewHolder.contentView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return viewHolder;
        } else if (viewType == -2) { //footer
            // Reuses the cached footer view only while it has no parent, because a View can be in
            // one parent at a time.
            View extraView = extraViewCache.get(0);

            // A new view is inflated when the slot is empty or the cached view is still attached;
            // it replaces the cache and the listener is told.
            if (extraView == null || extraView.getParent() != null) {
                extraView = LayoutInflater.from(context).inflate(extraLayoutRes, recyclerViewRef.get(), false);
                extraViewCache.put(0, extraView);
                if (viewCreatedListener != null) {
                    viewCreatedListener.onViewCreated(extraView);
                }
            }

            extraView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The footer holder carries the -2 type and no callback.
            return new FeedViewHolder(viewType, extraView, null);
        } else {
            return createCardHolder(viewGroup, viewType);
        }
    }

    /**
     * 创建holder
     */
    private RecyclerView.ViewHolder createCardHolder(ViewGroup viewGroup, int viewType) {
        // Tries the Wenda factory first; a null result means the view type is not a Wenda type.
        WendaHolderFactory.WendaViewHolder wendaCardHolder = WendaHolderFactory.createHolder(viewGroup, context, viewType, actionListener, itemWidth, itemHeight);

        if (wendaCardHolder != null) {
            BaseFeedHolder feedHolder = wendaCardHolder.getFeedHolder();
            feedHolder.getRootView().setTag(feedHolder);
            return wendaCardHolder;
        }

        // Then CardFactory cards, each with its own EventParams built from the adapter's params
        // and the card class name.
        BaseCardItem item = CardFactory.createCard(viewType, viewGroup, context, this, actionListener, new EventParams(eventParams, BaseCardItem.class.getName()));
        if (item != null) {
            View itemView = item.getItemView();
            ImpressionHelper controller = item.getController();
            if (controller != null) {
                itemView.setTag(controller);
            }
            return item.getViewHolder();
        } else {
            // Anything else falls back to a plain feed holder, whose root view is tagged with its
            // impression manager.
            FeedItemHolder viewHolder = CardFactory.createHolder(viewType, viewGroup, this, context, actionListener, viewMode);
            View itemView = viewHolder.mainViews.root;
            itemView.setTag(viewHolder.impressionManager);
            // The first plain holder gets a one-shot pre-draw listener; later holders skip it.
            if (needsPreDrawCheck) {
                needsPreDrawCheck = false;
                itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed on the first pre-draw, so the init check runs once.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);

                        if (InitChecker.needsInit(context)) {
                            InitChecker.init(context, category == null ? "" : category.category);
                        }

                        // Returning true lets the frame draw.
                        return true;
                    }
                });
            }
            return viewHolder.getViewHolder();
        }
    }

    /**
     * Binds the holder by its class, with the position minus headers as the cell index. Header and
     * footer holders match no branch and are left as they are.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // Restores any height left collapsed by an earlier failed bind before this holder is
            // bound again.
            clearOriginalHeight(viewHolder);

            if (viewHolder instanceof WendaHolderFactory.WendaViewHolder) {
                // Header rows come first, so subtracting the header count gives the index into
                // cells.
                final int adjPosition = position - getHeaderCount();
                final CellRef cellRef = cells.get(adjPosition);
                bindWendaItem(viewHolder, cellRef);
            } else if (viewHolder instanceof FeedItemHolder.FeedItemViewHolder) {
                final int adjPosition = position - getHeaderCount();
                final CellRef cellRef = cells.get(adjPosition);
                FeedItemHolder itemCard = (((FeedItemHolder.FeedItemViewHolder) viewHolder).getFeedItem());
                if (itemCard instanceof FeedItemCard) {
                    bindFeedItem((FeedItemCard) itemCard, adjPosition, cellRef);
                }
            } else if (viewHolder instanceof BaseCardItem.CardViewHolder) {
                final int adjPosition = position - getHeaderCount();
                final CellRef cellRef = cells.get(adjPosition);
                BaseCardItem card = ((BaseCardItem.CardViewHolder) viewHolder).getItem();
                card.bindArticle(cellRef, adjPosition, scrolling);

                // The card's isAvailable result is not used here.
                card.isAvailable(eventParams);

                ImpressionHelper controller = card.getController();
                if (controller != null) {
                    // A card impression starts only when the card has a controller and
                    // shouldImpress allows it.
                    if (shouldImpress()) {
                        startImpression(controller);
                    }
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow so bad feed data shows up at once. Release builds collapse the
            // row to 1 px and log the error instead of crashing.
            if (StatisticConfig.isDebug()) {
                throw new IllegalFeedDataException(e);
            } else {
                // The original height, which may be a MATCH_PARENT or WRAP_CONTENT constant, is
                // saved in a tag so clearOriginalHeight can restore it.
                final ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                viewHolder.itemView.setTag(com.ss.android.article.pagenewark.R.id.view_holder_original_height, layoutParams.height);
                // 1 px rather than 0 keeps the row laid out, so the failed holder can still be
                // recycled and rebound.
                layoutParams.height = 1;
                viewHolder.itemView.setLayoutParams(layoutParams);
                Crashlytics.logException((new IllegalFeedDataException(e)));
                Logger.error("ArticleListAdapter", "Error data received.");
            }
        }
    }

    /**
     * Restores the height saved when binding the holder failed.
     */
    private void clearOriginalHeight(RecyclerView.ViewHolder viewHolder) {
        // Example: a row collapsed from WRAP_CONTENT gets -2 back here, and the tag is cleared so
        // the restore happens only once.
        final Object originalHeightObj = viewHolder.itemView.getTag(com.ss.android.article.pagenewark.R.id.view_holder_original_height);
        if (originalHeightObj != null) {
            if (originalHeightObj instanceof Integer) {
                int originalHeight = (Integer) originalHeightObj;
                final ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = originalHeight;
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
            // Non-Integer tags are cleared too, without touching the height.
            viewHolder.itemView.setTag(com.ss.android.article.pagenewark.R.id.view_holder_original_height, null);
        }
    }

    /**
     * Binds a Wenda cell only when it has feedQa; otherwise the holder keeps whatever it showed
     * before.
     */
    private void bindWendaItem(RecyclerView.ViewHolder viewHolder, CellRef cellRef) {
        if (cellRef.feedQa == null) {
            return;
        }

        WendaHolderFactory.WendaViewHolder holder = (WendaHolderFactory.WendaViewHolder) viewHolder;
        BaseFeedHolder feedHolder = holder.getFeedHolder();

        feedHolder.bindData(cellRef);
        // The stay report uses the adapter's shared eventParams.
        feedHolder.reportStay(cellRef, eventParams);
        if (shouldImpress()) {
            startImpression(feedHolder);
        }

        // Prefetches the answer detail by group_id on every bind.
        AnswerDetailCache.getInstance().prefetch(true, cellRef.feedQa.group_id);
    }

    /**
     * Returns 13, above the threshold of 1 checked in getItemViewType.
     */
    private int getFeedViewType() {
        return VIEW_TYPE_13;
    }

    /**
     * Returns a cell index without the header offset; getAdapterPosition adds the offset.
     */
    public int indexOfCell(CellRef cell) {
        if (cells == null) {
            return -1;
        }

        return cells.indexOf(cell);
    }

    /**
     * Returns the index of the first header of type 102, which is also its adapter position, or
     * -1.
     */
    public int findErrorHeaderIndex() {
        for (int i = 0; i < headerItems.size(); i++) {
            if (headerItems.get(i).type == 102) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 101 to 106 are header types; any other type goes to the footer or card path.
     */
    private boolean isHeaderType(int type) {
        if (type == 101
                || type == 102
                || type == 103
                || type == 104
                || type == 106
                || type == 105) {
            return true;
        }
        return false;
    }

    public int getHeaderCount() {
        return headerItems.size();
    }

    /**
     * Only applies to GridLayoutManager; other layout managers keep their own span handling.
     */
    public void setupSpanSize(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // cells take one span, headers and the footer take the whole row
                    boolean fullSpan = i >= getHeaderCount() && getItemViewType(i) != -2;

                    // Cell rows take one span; header and footer rows take the whole row.
                    return fullSpan ? 1 : layoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * Updates the first article with this group id and redraws it only if the stored count
     * changed.
     */
    public void updateCommentCount(long groupId, int commentCount) {
        for (CellRef item : cells) {
            if (item == null || item.article == null) {
                continue;
            }

            if (item.article.mGroupId == groupId) {
                int currentCommentCount = item.article.mCommentCount;
                // Negative counts are clamped. Example: a stored 5 set to -3 becomes 0, which
                // differs from 5, so the row is notified.
                item.article.mCommentCount = Math.max(0, commentCount);

                // An unchanged count stops the loop without a redraw.
                if (currentCommentCount == item.article.mCommentCount) {
                    break;
                }

                int position = getAdapterPosition(item);
                if (position >= 0) {
                    notifyItemChanged(position);
                }
                break;
            }
        }
    }

    /**
     * Returns the first article with this group id, or null.
     */
    public Article findArticle(long id) {
        for (CellRef item : cells) {
            if (item.article != null && item.article.mGroupId == id) {
                return item.article;
            }
        }
        return null;
    }

    /**
     * Removes the first cell whose article has this item id, notifies the removal and rebinds the
     * rows after it.
     */
    public CellRef removeCell(long groupId) {
        if (cells == null) {
            return null;
        }

        CellRef cellRef = null;

        Iterator<CellRef> iterator = cells.iterator();

        int index = 0;
        while (iterator.hasNext()) {
            CellRef element = iterator.next();
            // Every cell here needs a non-null article; the item id, not mGroupId, is compared
            // with the argument.
            if (element.article.mItemId == groupId) {
                cellRef = element;
                iterator.remove();
                notifyItemRemoved(index + getHeaderCount());
                // Example: 1 header, a match at index 4 and 10 cells left give
                // notifyItemRemoved(5) and a changed range of 6 rows from position 5.
                notifyItemRangeChanged(index + getHeaderCount(), cells.size() - index);
                break;
            }
            index++;
        }

        return cellRef;
    }

    /**
     * Wraps any exception thrown while binding; debug builds throw it and release builds log it to
     * Crashlytics.
     */
    public static class IllegalFeedDataException extends RuntimeException {
        IllegalFeedDataException(Throwable e) {
            super(e);
        }
    }
}
