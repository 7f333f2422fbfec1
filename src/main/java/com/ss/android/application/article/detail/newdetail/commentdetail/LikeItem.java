/*
 * Builds a comment's detail model from the JSON data object of a response and grows it page by
 * page. parse reads the comment, the article fields, the liking users and two reply lists into a
 * new instance. update then folds each later page into the one held instance.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.application.article.comment.CommentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One comment's detail as the comment detail API returns it: the comment, the article it belongs
 * to, who liked it, and a page of its replies (hot ones and the rest).
 */
public class LikeItem {
    /** A user who liked the comment. */
    public static class LikeUser {
        public final long userId;
        public final String userName;
        public final String avatarUrl;
        public final boolean verified;
        public final String authInfo;

        public LikeUser(long userId, String userName, String avatarUrl, boolean verified, String authInfo) {
            this.userId = userId;
            this.userName = userName;
            this.avatarUrl = avatarUrl;
            this.verified = verified;
            this.authInfo = authInfo;
        }

        /**
         * Missing keys give optJSONObject defaults: 0 for the id, an empty string for texts and
         * false for verified.
         */
        public static LikeUser fromJson(JSONObject json) {
            return new LikeUser(json.optLong("user_id"), json.optString("user_name"),
                    json.optString("user_profile_image_url"), json.optBoolean("user_verified"),
                    json.optString("user_auth_info"));
        }
    }

    /**
     * Set by the constructor and replaced by update and setComment; the list fields below stay the
     * same objects, and only their contents change.
     */
    private CommentItem comment;
    private String articleTitle;
    private String articleImage;
    private String articleSchema;
    /**
     * The lists are the ones handed to the constructor, kept as given, so later changes to them
     * show here.
     */
    public final ArrayList<LikeUser> likeUsers;
    public final ArrayList<CommentItem> topReplies;
    public final ArrayList<CommentItem> otherReplies;
    private boolean hasMore;
    private int nextOffset;

    public LikeItem(CommentItem comment, String articleTitle, String articleImage, String articleSchema,
            ArrayList<LikeUser> likeUsers, ArrayList<CommentItem> topReplies, ArrayList<CommentItem> otherReplies,
            boolean hasMore, int nextOffset) {
        this.comment = comment;
        this.articleTitle = articleTitle;
        this.articleImage = articleImage;
        this.articleSchema = articleSchema;
        this.likeUsers = likeUsers;
        this.topReplies = topReplies;
        this.otherReplies = otherReplies;
        this.hasMore = hasMore;
        this.nextOffset = nextOffset;
    }

    /** Reads the data object of a comment detail response. */
    public static LikeItem parse(JSONObject data) {
        // The comment is always a new CommentItem, so parse never yields a null comment; without a
        // "comment" object it stays unparsed.
        CommentItem comment = new CommentItem();
        JSONObject commentJson = data.optJSONObject("comment");
        if (commentJson != null) {
            comment.parse(commentJson);
        }
        // Without an "article" object, title, image and schema are null; with one that lacks a
        // key, optString gives an empty string instead.
        JSONObject article = data.optJSONObject("article");
        ArrayList<LikeUser> users = new ArrayList<>();
        JSONArray diggs = data.optJSONArray("diggs");
        // A missing "diggs" array fails the null check on the first pass, giving an empty list;
        // entries that are not objects are skipped.
        for (int i = 0; diggs != null && i < diggs.length(); i++) {
            JSONObject user = diggs.optJSONObject(i);
            if (user != null) {
                users.add(LikeUser.fromJson(user));
            }
        }
        // A missing "reply_has_more" gives false and a missing "reply_cursor" gives 0.
        return new LikeItem(comment,
                article != null ? article.optString("title") : null,
                article != null ? article.optString("thumbnail") : null,
                article != null ? article.optString("link") : null,
                users, parseComments(data.optJSONArray("hot_reply")), parseComments(data.optJSONArray("reply")),
                data.optBoolean("reply_has_more"), data.optInt("reply_cursor"));
    }

    /**
     * Same rules as the likes: a null array gives an empty list, never null, and non-object
     * entries are skipped.
     */
    private static ArrayList<CommentItem> parseComments(JSONArray array) {
        ArrayList<CommentItem> comments = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                CommentItem item = new CommentItem();
                item.parse(json);
                comments.add(item);
            }
        }
        return comments;
    }

    /**
     * Takes in the next page: the comment, article and likes are replaced, the replies of the page
     * are added after those already held.
     */
    public void update(LikeItem page) {
        comment = page.comment;
        articleTitle = page.articleTitle;
        articleImage = page.articleImage;
        articleSchema = page.articleSchema;
        // The likes are replaced, while the replies are appended: with 10 other replies held and a
        // page of 5, otherReplies ends with 15, the new ones last.
        likeUsers.clear();
        likeUsers.addAll(page.likeUsers);
        topReplies.addAll(page.topReplies);
        otherReplies.addAll(page.otherReplies);
        // Both values come from the newest page, so the next request continues from the cursor
        // that page returned.
        hasMore = page.hasMore;
        nextOffset = page.nextOffset;
    }

    public CommentItem getComment() {
        return comment;
    }

    public void setComment(CommentItem comment) {
        this.comment = comment;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleImage() {
        return articleImage;
    }

    public String getArticleSchema() {
        return articleSchema;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getNextOffset() {
        return nextOffset;
    }
}
