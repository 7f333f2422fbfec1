package com.ss.android.application.article.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one item as loaded so far: the pinned top comments, the listed comments with
 * their replies, the server's total and where the next page starts.
 */
public class CommentListData {
    public final List<CommentItem> topComments = new ArrayList<>();
    public final List<CommentItem> comments = new ArrayList<>();
    public final List<CommentItem> allComments = new ArrayList<>();
    public int totalCount = -1;
    public int offset;
    public boolean hasMore;

    public CommentListData() {
    }

    public CommentListData(CommentListData other) {
        copyFrom(other);
    }

    public void clear() {
        topComments.clear();
        comments.clear();
        allComments.clear();
        totalCount = -1;
        offset = 0;
        hasMore = false;
    }

    /**
     * Takes the other's lists as copies, so later changes to either side stay apart.
     */
    public void copyFrom(CommentListData other) {
        clear();
        topComments.addAll(other.topComments);
        comments.addAll(other.comments);
        allComments.addAll(other.allComments);
        totalCount = other.totalCount;
        offset = other.offset;
        hasMore = other.hasMore;
    }
}
