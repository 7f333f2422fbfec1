/*
 * Holds one comment or reply read from a JSON object, and hands it to other code in several forms.
 * parse fills the fields from the comment list keys, and extractFields and parseJson both lead to
 * it. The copy constructor makes an independent copy. toImpressionItem wraps the comment for
 * impression logging. writeToParcel and CREATOR move it between components as Gson text. The
 * static checks decide whether a comment counts towards a total and whether the signed-in user
 * wrote it.
 */
package com.ss.android.application.article.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.article.common.impression.ImpressionItem;
import com.google.gson.reflect.TypeToken;
import com.ss.android.buzz.BzImage;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.GsonProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment or reply as the comment lists show it, read from the server's JSON. It is parcelled as
 * its JSON form.
 */
public class CommentItem implements Parcelable {
    public long mId;
    public long mGroupId;
    public long mItemId;
    public int mAggrType;
    public long mUserId;
    public String mUserName;
    public String mAvatar;
    public String mUserProfileUrl;
    public boolean mUserVerified;
    public String mCommentAuthorVeriry;
    public String mAuthorTag;
    public String mContent;
    public long mPublishTime;
    public int mDiggCount;
    public int mBuryCount;
    public boolean mUserDigg;
    public boolean mUserBury;
    public int mCommentCount;
    public int mAnonymousDiggCount;
    public long mReplyId;
    public int mReplyIndex;
    public List<BzImage> mImageList;
    public String mPlatform;
    public int isCrawled;
    public int mIsHot;
    public ImprItem mImprItem;

    public CommentItem() {
    }

    /**
     * A copy that can be changed apart from the original (the image list is copied too).
     */
    public CommentItem(CommentItem other) {
        mId = other.mId;
        mGroupId = other.mGroupId;
        mItemId = other.mItemId;
        mAggrType = other.mAggrType;
        mUserId = other.mUserId;
        mUserName = other.mUserName;
        mAvatar = other.mAvatar;
        mUserProfileUrl = other.mUserProfileUrl;
        mUserVerified = other.mUserVerified;
        mCommentAuthorVeriry = other.mCommentAuthorVeriry;
        mAuthorTag = other.mAuthorTag;
        mContent = other.mContent;
        mPublishTime = other.mPublishTime;
        mDiggCount = other.mDiggCount;
        mBuryCount = other.mBuryCount;
        mUserDigg = other.mUserDigg;
        mUserBury = other.mUserBury;
        mCommentCount = other.mCommentCount;
        mAnonymousDiggCount = other.mAnonymousDiggCount;
        mReplyId = other.mReplyId;
        mReplyIndex = other.mReplyIndex;
        // Only the list is new; the BzImage objects in it are shared with the original.
        mImageList = other.mImageList == null ? null : new ArrayList<>(other.mImageList);
        mPlatform = other.mPlatform;
        isCrawled = other.isCrawled;
        mIsHot = other.mIsHot;
        // The ImprItem is shared, which is harmless because its only field is final.
        mImprItem = other.mImprItem;
    }

    /**
     * The impression batch a comment was served in.
     */
    public static class ImprItem {
        private final String imprId;

        public ImprItem(String imprId) {
            this.imprId = imprId;
        }

        public String getImprId() {
            return imprId;
        }
    }

    /**
     * Reads a comment of the comment list API; a missing key keeps the field's default.
     */
    public void parse(JSONObject json) {
        // A missing "id" falls back to "comment_id", and a missing key gives 0. For example
        // {"comment_id":5} gives 5, and {} gives 0.
        mId = json.optLong("id", json.optLong("comment_id"));
        // Missing keys yield 0, false or the empty string, and these replace whatever the fields
        // held before the call.
        mGroupId = json.optLong("group_id");
        mItemId = json.optLong("item_id");
        mAggrType = json.optInt("aggr_type");
        mUserId = json.optLong("user_id");
        mUserName = json.optString("user_name");
        // "user_profile_image_url" wins, and "avatar_url" is read only when it is absent.
        mAvatar = json.optString("user_profile_image_url", json.optString("avatar_url"));
        mUserProfileUrl = json.optString("user_profile_url");
        mUserVerified = json.optBoolean("user_verified");
        mCommentAuthorVeriry = json.optString("user_auth_info");
        mAuthorTag = json.optString("author_tag");
        mContent = json.optString("text");
        mPublishTime = json.optLong("create_time");
        mDiggCount = json.optInt("digg_count");
        mBuryCount = json.optInt("bury_count");
        // The server flags come as numbers, so any positive value counts as set. A 1 gives true,
        // and 0 or a missing key gives false.
        mUserDigg = json.optInt("user_digg") > 0;
        mUserBury = json.optInt("user_bury") > 0;
        mCommentCount = json.optInt("reply_count");
        mAnonymousDiggCount = json.optInt("anonymous_digg_count");
        mReplyId = json.optLong("reply_to_comment_id");
        mPlatform = json.optString("platform");
        isCrawled = json.optInt("is_crawled");
        mIsHot = json.optInt("is_hot");
        // A missing "image_list", or one that is not an array, leaves mImageList null rather than
        // empty.
        JSONArray images = json.optJSONArray("image_list");
        mImageList = images == null ? null
                : GsonProvider.getGson().<List<BzImage>>fromJson(images.toString(), new TypeToken<List<BzImage>>() {}.getType());
        String imprId = json.optString("impr_id");
        // A missing or empty "impr_id" leaves no impression batch.
        mImprItem = imprId.isEmpty() ? null : new ImprItem(imprId);
    }

    public void parseJson(JSONObject json) {
        parse(json);
    }

    /**
     * Reads the fields from a comment's JSON text; text that is no JSON object leaves them as they are.
     */
    public void extractFields(String json) {
        try {
            // The JSONObject constructor throws before parse runs, so bad text changes no field.
            parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isHotComment() {
        // Any positive "is_hot" counts, so 2 is as hot as 1.
        return mIsHot > 0;
    }

    public boolean isHot() {
        return isHotComment();
    }

    /**
     * What a reply to this comment starts with: a mention of its author.
     */
    public String getReplyTarget() {
        // With a null mUserName, string concatenation gives "@null ".
        return "@" + mUserName + " ";
    }

    /**
     * The comment as an impression item, with the area it is seen in and the page's enter_from.
     */
    public ImpressionItem toImpressionItem(final String area, final EventParams eventParams) {
        // A new object is built on every call. It reads mId and mGroupId when the impression
        // system asks, so later changes to this comment show up.
        return new ImpressionItem() {
            @Override
            public String getImpressionId() {
                return String.valueOf(mId);
            }

            @Override
            public int getImpressionType() {
                return 2;
            }

            @Override
            public JSONObject getImpressionExtras() {
                JSONObject extras = new JSONObject();
                // Failures of put are swallowed, so the extras keep only the keys put before the
                // failure.
                try {
                    extras.put("area", area);
                    extras.put("group_id", mGroupId);
                    if (eventParams != null) {
                        // A missing "enter_from" gives the empty string. A null eventParams leaves
                        // the key out.
                        extras.put("enter_from", eventParams.getStringOr("enter_from", ""));
                    }
                } catch (Exception ignored) {
                }
                return extras;
            }
        };
    }

    public ImpressionItem buildImpression(String area, EventParams eventParams) {
        return toImpressionItem(area, eventParams);
    }

    public ImpressionItem toImpressionExtra(String area, EventParams eventParams) {
        return toImpressionItem(area, eventParams);
    }

    /**
     * Only comments the server has given an id count towards the list's total.
     */
    public static boolean isCountable(CommentItem comment) {
        // A null comment, or one whose id parsed as 0, is not counted.
        return comment != null && comment.mId > 0;
    }

    /**
     * Written by the signed-in user (AccountManager2 hands the user id to AppLog on sign-in).
     */
    public static boolean isOwnComment(CommentItem comment) {
        // The check mUserId > 0 keeps a comment without a user id from matching a user id of 0.
        return comment != null && comment.mUserId > 0 && comment.mUserId == AppLog.getUserId();
    }

    public static boolean isMyComment(CommentItem comment) {
        return isOwnComment(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as a single Gson string, and flags is ignored.
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            // This reads back the string written by writeToParcel, with the same Gson.
            return GsonProvider.getGson().fromJson(in.readString(), CommentItem.class);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
