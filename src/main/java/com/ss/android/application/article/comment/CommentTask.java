/*
 * Runs as an AbsApiThread. It builds a JSON body from the item, text and options, posts it to the
 * write-comment URL and parses the reply. The result always comes back as exactly one message on
 * the handler. That message carries either the posted comment or the error details.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.core.AppUrls;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.api.AbsApiThread;

import org.json.JSONObject;

/**
 * Posts a comment, a reply or a share action of an item, then tells the handler: what 1009 with
 * the posted CommentItem, or what 1010 with the server's error code in arg1 and its message in obj.
 */
public class CommentTask extends AbsApiThread {
    public static final int MSG_OK = 1009;
    public static final int MSG_ERROR = 1010;

    private final Handler handler;
    private final String content;
    private final SpipeItem item;
    private final long groupId;
    private final String action;
    private final boolean isShare;
    private final int flags;
    private final long replyToId;

    public CommentTask(Context context, Handler handler, String content, SpipeItem item, long groupId,
                       String action, boolean isShare, int flags, long replyToId) {
        this.handler = handler;
        this.content = content;
        this.item = item;
        this.groupId = groupId;
        this.action = action;
        this.isShare = isShare;
        this.flags = flags;
        this.replyToId = replyToId;
    }

    @Override
    public void run() {
        // The message starts as an error. Any path that does not reach the success branch, such as
        // a null response or an exception, therefore still sends MSG_ERROR.
        Message msg = handler.obtainMessage(MSG_ERROR);
        try {
            JSONObject body = new JSONObject();
            // The item's group id wins when it is positive, and the constructor's groupId is used
            // otherwise.
            body.put("group_id", item != null && item.mGroupId > 0 ? item.mGroupId : groupId);
            if (item != null) {
                body.put("item_id", item.mItemId);
                body.put("aggr_type", item.mAggrType);
            }
            // Null content is sent as the empty string.
            body.put("text", content == null ? "" : content);
            body.put("action", action);
            body.put("is_share", isShare ? 1 : 0);
            body.put("flags", flags);
            // The reply target is sent only when it is positive, so 0 posts a top-level comment.
            if (replyToId > 0) {
                body.put("reply_to_comment_id", replyToId);
            }
            String response = HttpClient.getInstance().post(AppUrls.CommentApi.WRITE_COMMENT_URL, body.toString());
            JSONObject json = response == null ? null : new JSONObject(response);
            if (isApiSuccess(json)) {
                CommentItem comment = new CommentItem();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A nested "comment" object is parsed when present, and otherwise the "data"
                    // object itself is parsed.
                    comment.parse(data.optJSONObject("comment") != null ? data.optJSONObject("comment") : data);
                }
                // A reply without a group id gets the one this task was built with.
                if (comment.mGroupId <= 0) {
                    comment.mGroupId = groupId;
                }
                msg.what = MSG_OK;
                msg.obj = comment;
            } else if (json != null) {
                JSONObject data = json.optJSONObject("data");
                // The error code in "data" is preferred, then the top-level one, and 0 is used
                // when neither is present.
                msg.arg1 = data != null ? data.optInt("error_code", json.optInt("error_code")) : json.optInt("error_code");
                msg.obj = json.optString("message");
            }
        } catch (Exception e) {
            // An exception reports error code 0.
            msg.arg1 = 0;
        }
        handler.sendMessage(msg);
    }
}
