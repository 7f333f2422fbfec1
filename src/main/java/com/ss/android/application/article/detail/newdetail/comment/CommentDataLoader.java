package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Context;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentRequest;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the comment pages of one item for the comment section, one page a call, and keeps the
 * list that the section shows. Local changes (a posted, changed or deleted comment) go through
 * edit(); each load or applied edit hands the whole list to the listener.
 */
public class CommentDataLoader {

    public interface DataListener {
        void onCommentsLoaded(CommentListData data);

        /** 1: no network, 2: any other failure (CommentAdapter's footer states). */
        void setFooterState(int state);

        boolean isAlive();
    }

    private final Context context;
    private final SpipeItem item;
    private final String sort;
    private final DataListener listener;
    private final CommentListData data = new CommentListData();
    private boolean loading;
    private boolean loaded;

    public CommentDataLoader(Context context, SpipeItem item, String sort, DataListener listener) {
        this.context = context.getApplicationContext();
        this.item = item;
        this.sort = sort;
        this.listener = listener;
    }

    /** Loads the next page; does nothing while a page is loading or after the last one. */
    public void load() {
        if (loading || (loaded && !data.hasMore)) {
            return;
        }
        loading = true;
        final CommentRequest request = new CommentRequest(0, item, sort, data.offset);
        Observable.fromCallable(() -> CommentListManager.fetchComments(context, request))
                .subscribeOn(ThreadPoolUtils.backgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> onPageLoaded(request, ok), e -> onPageLoaded(request, false));
    }

    private void onPageLoaded(CommentRequest request, boolean ok) {
        loading = false;
        if (!ok) {
            if (listener.isAlive()) {
                listener.setFooterState(request.errorCode == 12 ? 1 : 2);
            }
            return;
        }
        CommentListData page = request.result;
        if (!loaded) {
            data.topComments.addAll(page.topComments);
        }
        loaded = true;
        List<CommentItem> added = CommentListManager.filterNewComments(data.comments, page.comments);
        data.comments.addAll(added);
        data.allComments.addAll(added);
        data.offset += page.comments.size();
        data.hasMore = page.hasMore;
        data.totalCount = request.totalCount;
        if (listener.isAlive()) {
            listener.onCommentsLoaded(data);
        }
    }

    public ListBuilder edit() {
        return new ListBuilder();
    }

    /** How many of the comments count as loaded ones (CommentItem.isCountable). */
    public static int countLoadedComments(List<CommentItem> comments) {
        int count = 0;
        if (comments != null) {
            for (CommentItem comment : comments) {
                if (CommentItem.isCountable(comment)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A batch of changes to the loaded list. apply() makes them, tells the listener once and
     * keeps how much the count of comments changed.
     */
    public class ListBuilder {
        private final CommentListData next = new CommentListData();
        private int countDelta;

        ListBuilder() {
            next.copyFrom(data);
        }

        public ListBuilder insert(int index, CommentItem comment) {
            next.comments.add(Math.min(index, next.comments.size()), comment);
            next.allComments.add(Math.min(index, next.allComments.size()), comment);
            if (CommentItem.isCountable(comment)) {
                countDelta++;
            }
            return this;
        }

        /** Replaces the comment of the same id, or puts it first when the list doesn't hold it. */
        public ListBuilder put(CommentItem comment) {
            boolean replaced = replace(next.comments, comment) | replace(next.allComments, comment);
            return replaced ? this : insert(0, comment);
        }

        public ListBuilder remove(long commentId) {
            for (Iterator<CommentItem> it = next.comments.iterator(); it.hasNext(); ) {
                CommentItem comment = it.next();
                if (comment.mId == commentId) {
                    it.remove();
                    if (CommentItem.isCountable(comment)) {
                        countDelta--;
                    }
                }
            }
            for (Iterator<CommentItem> it = next.allComments.iterator(); it.hasNext(); ) {
                if (it.next().mId == commentId) {
                    it.remove();
                }
            }
            return this;
        }

        public ListBuilder apply() {
            if (next.totalCount >= 0) {
                next.totalCount = Math.max(0, next.totalCount + countDelta);
            }
            data.copyFrom(next);
            if (listener.isAlive()) {
                listener.onCommentsLoaded(data);
            }
            return this;
        }

        public int getCountDelta() {
            return countDelta;
        }

        private boolean replace(List<CommentItem> list, CommentItem comment) {
            boolean found = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).mId == comment.mId) {
                    list.set(i, comment);
                    found = true;
                }
            }
            return found;
        }
    }
}
