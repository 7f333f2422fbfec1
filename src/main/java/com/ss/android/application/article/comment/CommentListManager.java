/*
 * Keeps the paged comment list for one SpipeItem in a single CommentListData and mirrors it into a
 * CommentAdapter, a FeedStateController and an empty-state view. loadComments fetches a page off
 * the main thread through fetchComments and parseComments, then on the main thread drops ids
 * already held, appends the rest, advances the offset, and either shows the result or defers it
 * until the view is visible again. addComment, insertReply, removeComment and updateComment edit
 * that same list in place on the main thread. They keep mCommentTotal and reply counters in step,
 * refresh the adapter and post CommentPayload events on the default EventBus.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.AppUrls;
import com.ss.android.application.article.detail.newdetail.comment.CommentPayload;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListManager {
    /**
     * The one list object every load and edit mutates; each response's data and the adapter point
     * at it, so later edits show through earlier responses.
     */
    private CommentListData mCommentData;
    private CommentAdapter mAdapter;
    private Context mContext;
    private SpipeItem mItem;
    private boolean mLoading = false;
    /**
     * Latest load outcome; showResult renders from it and needsLoad checks its success flag.
     */
    private CommentListResponse2 mLastResult;
    /**
     * Running count of comments for which CommentItem.isCountable is true, kept locally rather
     * than taken from the server's total_count; it decides whether updateEmptyState shows the
     * comment tip.
     */
    private int mCommentTotal;
    private boolean mVisible = true;
    /**
     * Set when a load finished but was not rendered; onVisibilityChanged(true) then calls
     * showResult, which clears it only on success.
     */
    private boolean mPendingRefresh = false;
    private boolean mLoadFailed;
    private View mEmptyView;
    private FeedStateController mStatusView;

    public static int sModeFirst = 1;
    public static int sModeSecond = 2;
    public static int sCounter = 0;

    public CommentListManager(Context context, SpipeItem item, CommentAdapter adapter, FeedStateController statusView, View emptyView) {
        mContext = context;
        mCommentData = new CommentListData();
        mItem = item;
        mAdapter = adapter;
        mStatusView = statusView;
        mEmptyView = emptyView;
    }

    /**
     * Sets mLoading at call time, not at subscription; only the main-thread step clears it, so a
     * chain that never reaches that step leaves isLoading() true.
     */
    public rx.Observable<CommentListResponse2> loadComments() {
        mLoading = true;
        // The offset is captured now, so two loads created before either completes request the
        // same page; filterNewComments then removes the overlap.
        final CommentRequest request = new CommentRequest(0, mItem, "hot", mCommentData.offset);

        // defer delays the network work until subscription, so nothing is fetched unless the
        // caller subscribes.
        return rx.Observable.defer((rx.functions.Func0<rx.Observable<CommentListResponse2>>) () -> rx.Observable.just(request)
                .observeOn(ThreadPoolUtils.backgroundScheduler())
                .map((rx.functions.Func1<CommentRequest, List<CommentItem>>) request1 -> {
                    // request1 and request are the same object: fetchComments fills result,
                    // totalCount and errorCode on it, and the later steps read them back.
                    boolean ok = fetchComments(mContext, request1);

                    // Keeps the item's comment count and the ArticleCache copy in line with the
                    // server total; a missing total_count stores -1.
                    if(ok && request.item.mCommentCount != request.totalCount) {
                        request.item.mCommentCount = request.totalCount;
                        ArticleCache.getInstance(mContext)
                                .saveCommentCount(request.item.mGroupId, request.item.mItemId, request.totalCount);
                    }

                    // A null list is what tells the main-thread step that the fetch failed.
                    return ok ? request1.result.comments : null;
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map((rx.functions.Func1<List<CommentItem>, CommentListResponse2>) list -> {
                    // Debug-only guard: mCommentData is only ever mutated on the main thread, so
                    // this catches scheduler mistakes during development.
                    if(Logger.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
                        throw new IllegalStateException("Edit commentList at wrong thread");
                    }

                    if(list != null) {
                        // Drops ids already present; for example existing ids {1,2} and fetched
                        // {2,3,3} leave only [3].
                        list = filterNewComments(mCommentData.comments, list);
                    }

                    CommentListResponse2 response = new CommentListResponse2();
                    response.success = list != null;
                    response.errorCode = request.errorCode;
                    response.data = mCommentData;
                    // The response is stored before branching so a failed load is still recorded
                    // and showResult can pick the matching error state later.
                    mLastResult = response;

                    if(response.success) {
                        mCommentData.comments.addAll(list);
                        mCommentTotal += countTopComments(list);
                        // The offset grows by the kept count, not the fetched count: 20 fetched
                        // with 2 duplicates adds 18.
                        mCommentData.offset += list.size();
                        mCommentData.hasMore = request.result.hasMore;
                        mCommentData.totalCount = request.totalCount;

                        if(mVisible) {
                            showResult();
                        } else {
                            // Data is already appended; only rendering waits until the view is
                            // visible again.
                            mPendingRefresh = true;
                        }
                    } else {
                        // A failure is not rendered here even when visible; its error state
                        // appears only when onVisibilityChanged(true) later calls showResult.
                        mPendingRefresh = true;
                    }

                    mLoading = false;
                    return response;
                }));
    }

    /**
     * If the view is invisible, the result will not be displayed but cached.
     * The UI will be refreshed when it goes back to the visible status.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * Unlike setVisible, this also clears or restores the UI. Hiding empties the adapter and
     * status view but leaves mCommentData intact.
     */
    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
        if(!visible) {
            mAdapter.setComments(null);
            mAdapter.notifyDataSetChanged();
            if(mStatusView != null) {
                mStatusView.hideAll();
            }
        } else if(mPendingRefresh) {
            showResult();
        }
    }

    private void showResult() {
        if(mLastResult == null) {
            return;
        }

        if(mAdapter == null) {
            return;
        }

        // With no status view a failure falls to the else branch, so the adapter is still
        // refreshed with whatever data is held.
        if(!mLastResult.success && mStatusView != null) {
            // 12 is the error code set when no network is available
            if(mLastResult.errorCode == 12) {
                mStatusView.showNoConnection();
            } else {
                mStatusView.showUnknownError();
            }
        } else {
            mAdapter.setComments(mCommentData);
            mAdapter.notifyDataSetChanged();
            mPendingRefresh = false;
            updateEmptyState();
        }
    }

    /**
     * Returns true only for a response whose message is "success"; on every false path it sets
     * errorCode instead of result.
     */
    public static boolean fetchComments(Context context, CommentRequest reqest) {
        int err;

        try {
            // Defaults to true so an exception from the connectivity check lets the request go
            // ahead.
            boolean connected = true;
            try {
                connected = NetworkUtils.isNetworkAvailable(context);
            } catch(Exception e) {
                // A failing connectivity check does not stop the request.
            }

            if(!connected) {
                err = 12;
            } else {
                String url = AppUrls.COMMENT_LIST_URL;
                StringBuilder sb = new StringBuilder(url);
                // group_id comes from the item when one is set, otherwise from the request's own
                // groupId; item_id and aggr_type are sent only with an item.
                sb.append("?group_id=").append(reqest.item != null ? reqest.item.mGroupId : reqest.groupId);
                if(reqest.item != null) {
                    sb.append("&item_id=").append(reqest.item.mItemId);
                    sb.append("&aggr_type=").append(reqest.item.mAggrType);
                }
                sb.append("&count=").append(reqest.count);
                sb.append("&offset=").append(reqest.offset);
                sb.append("&sort=").append(reqest.sort);

                url = sb.toString();

                String resp = HttpClient.getInstance().get(url);

                // A null or empty body, or any message other than "success", falls through to
                // error code 18.
                if(resp != null && resp.length() != 0) {
                    JSONObject item1 = new JSONObject(resp);
                    String status = item1.getString("message");
                    if("success".equals(status)) {
                        CommentListData list = new CommentListData();
                        JSONObject data = item1.optJSONObject("data");

                        // Comments missing a group or item id inherit the request's groupId and
                        // the item's id, or 0 when there is no item.
                        parseComments(data.optJSONArray("data"), list.comments, reqest.groupId, reqest.item != null ? reqest.item.mItemId : 0L);
                        parseComments(data.optJSONArray("top_comments"), list.topComments, reqest.groupId, reqest.item != null ? reqest.item.mItemId : 0L);
                        list.hasMore = AbsApiThread.getHasMore(data, false);
                        // total_count defaults to -1 when absent; loadComments copies it to the
                        // item and the cache either way.
                        reqest.totalCount = data.optInt("total_count", -1);
                        reqest.result = list;
                        return true;
                    }

                    Logger.d("comments", "get_comments status: " + status);
                }
                err = 18;
            }
        } catch(Throwable t) {
            // Any thrown error, including JSON parsing failures or a missing data object, is
            // turned into a code by NetworkErrorReporter.
            err = NetworkErrorReporter.getErrorCode(context, t);
        }

        reqest.errorCode = err;
        return false;
    }

    /**
     * A null array adds nothing; entries are appended in server order to the given list.
     */
    private static void parseComments(JSONArray array, List<CommentItem> list, long groupId, long itemId) throws JSONException {
        if(array != null) {
            int size = array.length();

            for(int i = 0; i < size; ++i) {
                JSONObject item = array.getJSONObject(i);
                CommentItem commentItem = new CommentItem();
                commentItem.parse(item);
                // Only non-positive ids are replaced, so ids the server sent are kept.
                if(commentItem.mGroupId <= 0L) {
                    commentItem.mGroupId = groupId;
                }

                if(commentItem.mItemId <= 0L) {
                    commentItem.mItemId = itemId;
                }

                list.add(commentItem);
            }
        }
    }

    /**
     * Returns a new list and never null: null or empty input gives an empty list, and the existing
     * comments list is not modified.
     */
    public static List<CommentItem> filterNewComments(List<CommentItem> comments, List<CommentItem> newComments) {
        ArrayList filterdComments = new ArrayList();
        if(newComments != null && !newComments.isEmpty()) {
            if(comments == null) {
                comments = new ArrayList();
            }

            // The map works as a set of seen ids. Putting accepted new ids into it too drops
            // duplicates within the same batch, keeping the first.
            Object mapV = new Object();
            HashMap map = new HashMap();

            for(CommentItem newComment : comments) {
                map.put(newComment.mId, mapV);
            }

            for(CommentItem comment : newComments) {
                if(!map.containsKey(comment.mId)) {
                    map.put(comment.mId, mapV);
                    filterdComments.add(comment);
                }
            }

            return filterdComments;
        } else {
            return filterdComments;
        }
    }

    public rx.Observable<CommentListResponse2> load() {
        return loadComments();
    }

    /**
     * Nothing has loaded yet, or the last load failed.
     */
    public boolean needsLoad() {
        return mLastResult == null || !mLastResult.success || mLoadFailed;
    }

    public void setLoadFailed(boolean failed) {
        mLoadFailed = failed;
    }

    /**
     * Without the footer the status view shows nothing.
     */
    public void setShowFooter(boolean show) {
        // Passing true changes nothing here; the status view is shown again only by showResult or
        // updateEmptyState.
        if (!show && mStatusView != null) {
            mStatusView.hideAll();
        }
    }

    public boolean hasMore() {
        return mCommentData != null && mCommentData.hasMore;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void addComment(CommentItem comment) {
        if(Logger.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Edit commentList at wrong thread");
        }

        // New comments go to the head of the list, above loaded pages; the offset is not changed.
        mCommentData.comments.add(0, comment);
        if(CommentItem.isCountable(comment)) {
            mCommentTotal++;
        }

        if(mAdapter != null) {
            mAdapter.setComments(mCommentData);
            mAdapter.notifyDataSetChanged();
        }

        updateEmptyState();

        // Tagged 0 here; removals in this class post 1 and in-place updates post 2.
        CommentPayload payload = new CommentPayload(0, comment, this);
        org.greenrobot.eventbus.EventBus.getDefault().post(payload);
    }

    public void removeComment(CommentItem comment) {
        if(Logger.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Edit commentList at wrong thread");
        }

        // Comments without a positive id are ignored, with no adapter refresh and no events.
        if(comment != null && comment.mId > 0L) {
            // A zero mReplyId marks a top-level comment; removing one also removes every reply
            // that points at it.
            boolean topComment = comment.mReplyId == 0L;
            boolean found = false;
            int count = 0;
            CommentItem e = null;
            Iterator iter = mCommentData.comments.iterator();

            while(true) {
                while(true) {
                    while(iter.hasNext()) {
                        CommentItem i = (CommentItem)iter.next();
                        if(topComment) {
                            // Each removed item gets its own payload, so removing a top comment
                            // with two replies posts three events.
                            if(i.mId == comment.mId || i.mReplyId == comment.mId) {
                                iter.remove();
                                if(CommentItem.isCountable(i)) {
                                    --mCommentTotal;
                                }

                                ++count;
                                CommentPayload payload = new CommentPayload(1, i, this);
                                org.greenrobot.eventbus.EventBus.getDefault().post(payload);
                            }
                        } else {
                            // Remembers the parent so its reply count can be decreased; this only
                            // works when the parent comes before the reply in the list.
                            if(i.mReplyId == 0L && i.mId == comment.mReplyId) {
                                e = i;
                            }

                            // Replies to the same parent after the removed one shift their
                            // mReplyIndex down by one, closing the gap.
                            if(found && i.mReplyId == comment.mReplyId) {
                                --i.mReplyIndex;
                            }

                            if(i.mId == comment.mId) {
                                iter.remove();
                                found = true;
                                if(e != null) {
                                    --e.mCommentCount;
                                }

                                if(CommentItem.isCountable(i)) {
                                    --mCommentTotal;
                                }

                                ++count;
                                CommentPayload payload = new CommentPayload(1, i, this);
                                org.greenrobot.eventbus.EventBus.getDefault().post(payload);
                            }
                        }
                    }

                    // The adapter and empty state refresh only when something was removed.
                    if(count > 0 && mAdapter != null) {
                        mAdapter.setComments(mCommentData);
                        mAdapter.notifyDataSetChanged();
                        updateEmptyState();
                    }

                    return;
                }
            }
        }
    }

    private void updateEmptyState() {
        boolean hasMore = this.hasMore();
        // The list counts as empty only when nothing more can be loaded; an empty list with more
        // pages still shows the load-more state.
        boolean empty = !hasMore && this.mCommentData.comments.isEmpty();
        if(!hasMore) {
            if(empty) {
                if(this.mEmptyView != null) {
                    this.mEmptyView.setVisibility(View.VISIBLE);
                }
            } else if(this.mEmptyView != null) {
                this.mEmptyView.setVisibility(View.GONE);
            }
        }

        // Examples: hasMore true shows showMore; no more pages with items and mCommentTotal 0
        // shows the comment tip; no more pages and no items hides the status view.
        if(this.mStatusView != null) {
            if(empty) {
                this.mStatusView.hideAll();
            } else if(hasMore) {
                this.mStatusView.showMore();
            } else if(this.mCommentTotal <= 0) {
                this.mStatusView.showCommentTip();
            } else {
                this.mStatusView.hideAll();
            }
        }

    }

    public boolean isAdapterEmpty() {
        return this.mAdapter == null || this.mAdapter.getCount() == 0;
    }

    /**
     * Returns false when the list is empty or no anchor is found. Replying to a reply attaches the
     * new item to that reply's top-level parent, not to the reply itself.
     */
    public boolean insertReply(CommentItem replyTo, CommentItem reply) {
        if(Logger.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Edit commentList at wrong thread");
        } else if(this.mCommentData.comments.isEmpty()) {
            return false;
        } else {
            // first ends as the parent's position and last as its last reply's position; later
            // matches overwrite earlier ones.
            boolean topComment = replyTo.mReplyId == 0L;
            int first = -1;
            int last = -1;

            for(int i = 0; i < this.mCommentData.comments.size(); ++i) {
                CommentItem item = this.mCommentData.comments.get(i);
                if(topComment) {
                    if(item.mId == replyTo.mId) {
                        first = i;
                    }

                    if(item.mReplyId == replyTo.mId) {
                        last = i;
                    }
                } else {
                    // The parent's count is raised during the scan, before insertion is certain;
                    // the parent always matches the condition below too.
                    if(item.mId == replyTo.mReplyId) {
                        ++item.mCommentCount;
                        first = i;
                    }

                    if(item.mReplyId == replyTo.mReplyId) {
                        last = i;
                    }
                }
            }

            // Either anchor suffices: a parent with no replies gives last = -1, and replies
            // without their parent give first = -1.
            if(first != -1 || last != -1) {
                reply.mCommentCount = 0;
                reply.mReplyId = topComment ? replyTo.mId : replyTo.mReplyId;
                // With parent at 0 and replies at 1 and 2, index is 2 - 0 = 2 and the reply goes
                // in at 3. A parent at 0 with no replies gives index 0 and insertion at 1.
                reply.mReplyIndex = topComment && last == -1 ? 0 : last - first;
                if(topComment) {
                    ++replyTo.mCommentCount;
                }

                // Inserting after the later anchor keeps the new reply right below the existing
                // reply group.
                this.mCommentData.comments.add(Math.max(first, last) + 1, reply);
                if(CommentItem.isCountable(reply)) {
                    ++this.mCommentTotal;
                }

                if(this.mAdapter != null) {
                    this.mAdapter.setComments(this.mCommentData);
                    this.mAdapter.notifyDataSetChanged();
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns how much the reply count changed for the matching id; 0 when nothing matches or
     * comment is null.
     */
    public int updateComment(CommentItem comment) {
        int delta = 0;
        if(comment != null) {
            CommentPayload payload;
            long removedId = -1L;
            Iterator iter = this.mCommentData.comments.iterator();

            label79: {
                while(true) {
                    while(true) {
                        if(!iter.hasNext()) {
                            break label79;
                        }

                        CommentItem i = (CommentItem)iter.next();
                        if(i != null) {
                            // removedId is set only once the edited item is removed, so only
                            // replies that come after it in the list are dropped with it.
                            if(removedId > 0L && i.mReplyId == removedId) {
                                iter.remove();
                                if(CommentItem.isCountable(i) && this.mCommentTotal > 0) {
                                    --this.mCommentTotal;
                                }

                                payload = new CommentPayload(1, i, this);
                                org.greenrobot.eventbus.EventBus.getDefault().post(payload);
                            } else if(comment.mId == i.mId) {
                                // Measured against the old value before it is overwritten: 3 held
                                // and 5 incoming gives 2.
                                delta = comment.mCommentCount - i.mCommentCount;
                                i.mAnonymousDiggCount = comment.mAnonymousDiggCount;
                                i.mBuryCount = comment.mBuryCount;
                                i.mDiggCount = comment.mDiggCount;
                                i.mCommentCount = comment.mCommentCount;
                                i.mReplyIndex = comment.mReplyIndex;
                                i.mReplyId = comment.mReplyId;
                                i.mContent = comment.mContent;
                                i.mUserBury = comment.mUserBury;
                                i.mUserDigg = comment.mUserDigg;
                                i.mUserId = comment.mUserId;
                                i.mUserName = comment.mUserName;
                                i.mUserProfileUrl = comment.mUserProfileUrl;
                                i.mUserVerified = comment.mUserVerified;
                                // A liked comment shows at least one like even if the incoming
                                // like count is zero or below.
                                if(i.mUserDigg && i.mDiggCount <= 0) {
                                    i.mDiggCount = 1;
                                }

                                // A negative comment count marks the item for removal; the fields
                                // were still copied first and go out in the removal payload.
                                if(comment.mCommentCount < 0) {
                                    iter.remove();
                                    if(CommentItem.isCountable(i) && this.mCommentTotal > 0) {
                                        --this.mCommentTotal;
                                    }

                                    removedId = comment.mId;
                                    payload = new CommentPayload(1, i, this);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(payload);
                                } else {
                                    payload = new CommentPayload(2, i, this);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(payload);
                                }
                            }
                        }
                    }
                }
            }

            if(this.mAdapter != null) {
                this.mAdapter.setComments(this.mCommentData);
                this.mAdapter.notifyDataSetChanged();
            }

            this.updateEmptyState();
        }

        return delta;
    }

    /**
     * Counts items for which CommentItem.isCountable is true, whether top-level or not; for
     * example 3 items with 2 countable give 2, and null or empty input gives 0.
     */
    private int countTopComments(List<CommentItem> list) {
        if(list != null && list.size() != 0) {
            int count = 0;

            int i;
            for(Iterator iter = list.iterator(); iter.hasNext(); count += i) {
                CommentItem comment = (CommentItem)iter.next();
                i = CommentItem.isCountable(comment)?1:0;
            }

            return count;
        } else {
            return 0;
        }
    }
}
