/*
 * Holds one feed list request together with its answer in a single mutable object. A caller fills
 * the query inputs through one of five public constructors, and each of them delegates to the
 * private constructor. The loading code then writes the result fields (data, hasMore, error,
 * times, costs) back onto the same instance. The result listener is attached afterwards through
 * setArticleResultHook. copyQueryState moves part of a finished result from one query object onto
 * another. No field is guarded by a lock, so whoever hands an instance between threads must order
 * the writes and reads.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.app.core.tip.RefreshTipInfo;
import com.ss.android.application.app.event.ClickPushArticleEvent;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.cache.FeedResponseCache;
import com.ss.android.application.article.feed.contract.FeedChangeListener;
import com.ss.android.application.article.feed.contract.FeedStatusProvider;
import com.ss.android.application.article.feed.prefetch.ArticleSource;

import java.util.List;
import java.util.Map;

/**
 * 文章查询对象，封装文章查询请求的参数
 */
public class ArticleQueryObj {

    // 查询条件
    public final int listType;
    /**
     * tryLocalFirst and offset can change after construction. The other query inputs are fixed
     * once built.
     */
    public final int reqId;
    public final String category;
    public final boolean fetchLocal;
    public final long minBehotTime;
    public final long maxBehotTime;
    public final int count;
    public final String from;
    public boolean tryLocalFirst;//使用过程中会进行改变，不一定是final
    public final String tag;
    public final String city;
    public final long listBottomTime;
    public final long mediaId;
    public final String bottomTab;
    /**
     * Both flags start false. Nothing in this class changes them after construction, so they keep
     * whatever the caller assigns.
     */
    public boolean hasLocalLoaded = false;
    public boolean forceRefreshAfterLocalLoaded = false;
    public int offset;
    public int seq;
    /**
     * These are boxed Long fields that start at 0L. If one is set to null and later unboxed into a
     * long, that read throws NullPointerException.
     */
    public Long lastRemoteTime = 0L;
    public Long lastLocalTime = 0L;

    public Long lastLoadTime = 0L;

    public Long lastSaveTime = 0L;

    // 查询结果
    public boolean hasMore;
    public int totalCount;
    /**
     * Holds a reference to the caller's list, not a copy. copyQueryState makes two query objects
     * share the same list instance.
     */
    public List<CellRef> data;
    public boolean clean;
    public boolean dataFromLocal;
    public long topTime;
    public int extraFlag;
    public long bottomTime;
    public int error;
    public int errorStatus;
    public String message;
    public String errorMessage;
    public boolean isLogin;
    public String extra;
    public String categoryParameter;
    public String categoryConfigMark;
    public int feedFlag;
    public String tip;
    public boolean loadedFromLocal;
    public ClickPushArticleEvent clickPushArticleEvent;
    public boolean didRequestApi;
    public AdsItem adsItem;
    public int storyEntry;
    public String need;
    /**
     * Stays null until a caller assigns a map, so readers must check for null first.
     */
    public Map<String, String> extraParams = null;
    public boolean isRefreshing;
    public long lastQueryTime;
    public long timeCost;
    public ArticleSource articleSource;
    public boolean  hasFullData;
    /** The paging cursor of lists that page by cursor rather than by time. */
    public int cursor;
    public int permissionStatus;
    public RefreshTipInfo tipsInfo;
    public Map<String, String> responseHeaders;
    /** Milliseconds spent reading the response cache, writing it, and on the network. */
    public long cacheReadCost;
    public long cacheWriteCost;
    public long networkCost;
    private FeedResponseCache responseCache;
    /** Where the list asked from, and what it asked for; the list reads them back with the result. */
    public String requestSource;
    public boolean hasLoadedCache;
    public boolean forceClear;
    /** The list refreshes from the network after a result read from the local store. */
    public boolean refreshAfterLoad = true;
    public boolean recordFirstRefresh;
    public boolean isOffline;
    public boolean footerVisible;
    public String failureType;
    /**
     * Set only through setArticleResultHook; no constructor assigns it. It is printed by toString,
     * so its own toString appears in logs.
     */
    private FeedChangeListener articleResultHook;
    private FeedStatusProvider articleLocalHook;

    /**
     * Every public constructor ends up here, so tag is fixed to "news" on every instance. Result
     * fields keep Java defaults (false, 0, null) until the loader fills them.
     */
    private ArticleQueryObj(int listType, int reqId, String category, boolean fetchLocal, long minBehotTime, long maxBehotTime, int offset, int count, boolean tryLocalFirst, boolean isLogin, String from, String city, long listBottomTime, long mediaId, String bottomTab) {
        this.listType = listType;
        this.reqId = reqId;
        this.category = category;
        this.fetchLocal = fetchLocal;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.offset = offset;
        this.count = count;
        this.from = from;
        this.tryLocalFirst = tryLocalFirst;
        this.isLogin = isLogin;
        this.tag = "news";
        this.city = city;
        this.listBottomTime = listBottomTime;
        this.mediaId = mediaId;
        this.bottomTab = bottomTab;
    }

    public ArticleQueryObj(int listType, int reqId, String category, String categoryConfigMark, boolean fetchLocal, long minBehotTime, long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin, String from, String city,
                           String extra, final String _fromSub, String _bottomTab) {
        // Delegates with offset 0, listBottomTime -1 and mediaId 0. extra, categoryParameter
        // (taken from _fromSub) and categoryConfigMark are assigned only after the chained
        // constructor returns.
        this(listType, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count, tryLocalFirst, isLogin, from, city, -1L, 0L, _bottomTab);
        this.extra = extra;
        this.categoryParameter = _fromSub;
        this.categoryConfigMark = categoryConfigMark;
    }

    public ArticleQueryObj(int reqId, String category, boolean fetchLocal, long minBehotTime, long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin, String from, String city, String bottomTab) {
        // listType is fixed to 1, and the list bottom time is -1 as in the constructor above.
        this(1, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count, tryLocalFirst, isLogin, from, city, -1L, 0L, bottomTab);
    }

    public ArticleQueryObj(int listType, int reqId, boolean fetchLocal, long minBehotTime, long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin, long listBottomTime) {
        // category becomes the empty string rather than null. from, city and bottomTab are null,
        // so toString prints them as 'null'.
        this(listType, reqId, "", fetchLocal, minBehotTime, maxBehotTime, 0, count, tryLocalFirst, isLogin, null, null, listBottomTime, 0L, null);
    }

    public ArticleQueryObj(int listType, int reqId, String category, boolean fetchLocal, long minBehotTime, long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin, long listBottomTime) {
        // The same as the constructor above, except that the caller supplies the category.
        this(listType, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count, tryLocalFirst, isLogin, null, null, listBottomTime, 0L, null);
    }

    public ArticleQueryObj(int listType, int reqId, String category, long maxBehotTime, int offset, int count, int seq) {
        // Used for offset and seq paging. fetchLocal, tryLocalFirst and isLogin are false,
        // minBehotTime is 0, and listBottomTime is 0 instead of the -1 the other public
        // constructors use.
        this(listType, reqId, category, false, 0L, maxBehotTime, offset, count, false, false, null, null, 0L, 0L, null);
        this.seq = seq;
    }

    public void setArticleResultHook(FeedChangeListener hook) {
        // Replaces any hook set earlier; passing null detaches it.
        this.articleResultHook = hook;
    }

    public FeedChangeListener getArticleResultHook() {
        return this.articleResultHook;
    }

    public FeedResponseCache getResponseCache() {
        return this.responseCache;
    }

    public FeedStatusProvider getArticleLocalHook() {
        return this.articleLocalHook;
    }

    /**
     * Copies only seven result fields: loadedFromLocal, dataFromLocal, topTime, bottomTime, data,
     * clean and lastQueryTime. hasMore, error, tip and every query input stay as they already are
     * on this object.
     */
    public void copyQueryState(final ArticleQueryObj obj) {
        this.loadedFromLocal = obj.loadedFromLocal;
        this.dataFromLocal = obj.dataFromLocal;
        this.topTime = obj.topTime;
        this.bottomTime = obj.bottomTime;

        // The list reference is shared, not copied. Later changes through either object's data are
        // seen by both.
        this.data = obj.data;
        this.clean = obj.clean;
        this.lastQueryTime = obj.lastQueryTime;
    }

    @Override
    public String toString() {
        // Prints the query inputs and then the result fields. data is printed with the list's own
        // toString, so a long feed makes a long string, and a null list prints as null.
        return "ArticleQueryObj{" +
                "  query parameters \n" +
                "mListType=" + listType +
                ", mReqId=" + reqId +
                ", mCategory='" + category + '\'' +
                ", mFetchLocal=" + fetchLocal +
                ", mTag='" + tag + '\'' +
                ", mMinBehotTime=" + minBehotTime +
                ", mMaxBehotTime=" + maxBehotTime +
                ", mOffset=" + offset +
                ", mCount=" + count +
                ", mFrom='" + from + '\'' +
                ", mTryLocalFirst=" + tryLocalFirst +
                ", mCity='" + city + '\'' +
                ", mListBottomTime=" + listBottomTime +
                ", mMediaId=" + mediaId +
                ", mBottomTab='" + bottomTab + '\'' +
                ", mHasLocalLoaded=" + hasLocalLoaded +
                ", mForceRefreshAfterLocalLoaded=" + forceRefreshAfterLocalLoaded +
                ", mSeq=" + seq +
                "\n query result \n" +
                ", mHasMore=" + hasMore +
                ", mTotalCount=" + totalCount +
                ", mData=" + data +
                ", mClean=" + clean +
                ", mLastQueryTime=" + lastQueryTime +
                ", mDataFromLocal=" + dataFromLocal +
                ", mTopTime=" + topTime +
                ", mBottomTime=" + bottomTime +
                ", mError=" + error +
                ", mErrorStatus=" + errorStatus +
                ", message='" + message + '\'' +
                ", error_message='" + errorMessage + '\'' +
                ", mIsLogin=" + isLogin +
                ", extra='" + extra + '\'' +
                ", mFeedFlag=" + feedFlag +
                ", mTip='" + tip + '\'' +
                ", mCategoryParameter='" + categoryParameter + '\'' +
                ", mCategoryConfigMark='" + categoryConfigMark + '\'' +
                ", mLoadedFromLocal=" + loadedFromLocal +
                ", mDidRequestApi=" + didRequestApi +
                ", mClickPushArticleEvent=" + clickPushArticleEvent +
                ", mAdsItem=" + adsItem +
                ", mTimeCost=" + timeCost +
                ", mStoryEntry=" + storyEntry +
                ", _need='" + need + '\'' +
                ", mArticleResultHook=" + articleResultHook +
                '}';
    }
}
