/*
 * Lets the user delete their own comments through a single shared instance. A page first shows
 * showDeleteDialog, and its confirm listener usually goes on to call deleteComment. deleteComment
 * posts the comment id as JSON on a pool thread. The shared deletedIds set blocks a second request
 * for the same id while one has been sent or is still running.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Deleting one's own comments: the confirm dialog, and the delete request sent to the server.
 * The pages call it under several names; each hands on to one of the two jobs.
 */
public class CommentActionTracker {
    private static final String TAG = "CommentActionTracker";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CommentActionTracker instance;
    /**
     * Synchronized because pages add ids on their own threads and pool threads remove them after a
     * failure.
     */
    private final Set<Long> deletedIds = Collections.synchronizedSet(new HashSet<Long>());

    private CommentActionTracker() {
    }

    public static CommentActionTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (CommentActionTracker.class) {
                if (instance == null) {
                    instance = new CommentActionTracker();
                }
            }
        }
        return instance;
    }

    public static CommentActionTracker of(Context context) {
        return getInstance(context);
    }

    /**
     * Asks before a comment is deleted; onConfirm runs on the positive button only.
     */
    public void showDeleteDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        // The message and the positive button both show the action_delete text; the cancel button
        // has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(com.ss.android.article.pagenewark.R.string.action_delete)
                .setPositiveButton(com.ss.android.article.pagenewark.R.string.action_delete, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showDeleteConfirm(Context context, DialogInterface.OnClickListener onConfirm) {
        showDeleteDialog(context, onConfirm);
    }

    public void showDeleteConfirmDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        showDeleteDialog(context, onConfirm);
    }

    /**
     * Sends the delete once per comment, off the main thread.
     */
    public void deleteComment(final long commentId) {
        // Ids of zero or below are ignored. add returns false for an id already in the set, so
        // deleteComment(42) called twice sends one request.
        if (commentId <= 0 || !deletedIds.add(commentId)) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("comment_id", commentId);
                    HttpClient.getInstance().post(ExtendedApiUrls.DELETE_COMMENT, body.toString());
                } catch (Exception e) {
                    Logger.w(TAG, "delete failed: " + e);
                    // The id is freed only when the post throws, so a later call for the same
                    // comment can try again.
                    deletedIds.remove(commentId);
                }
            }
        });
    }

    public void requestDelete(long commentId) {
        deleteComment(commentId);
    }

    public void trackDelete(long commentId) {
        deleteComment(commentId);
    }

    public void onCommentDeleted(long commentId) {
        deleteComment(commentId);
    }
}
