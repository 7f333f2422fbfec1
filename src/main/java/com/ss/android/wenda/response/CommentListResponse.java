package com.ss.android.wenda.response;

import com.ss.android.wenda.model.Comment;

import java.util.List;

/**
 * One page of an answer's comments.
 */
public class CommentListResponse {
    public List<Comment> comments;
    public int comment_count;
    public int offset;
    public int has_more;
}
