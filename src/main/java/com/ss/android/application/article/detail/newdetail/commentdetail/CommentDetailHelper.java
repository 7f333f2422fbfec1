package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Opens one comment's detail (a CommentDetailFragment) in a container of a page, on the back
 * stack, and closes it again.
 */
public class CommentDetailHelper {
    private static final String TAG = "comment_detail";

    public static void show(CommentItem comment, ArrayList<CommentItem> replies, Article article,
            DetailCommentHost host, String logExtra, boolean showKeyboard, FragmentManager fragmentManager,
            int containerId, int displayType, EventParams eventParams, CommentAreaPresenter presenter) {
        if (comment == null || fragmentManager == null) {
            return;
        }
        StatisticParam source = host != null ? host.getSourceParam() : null;
        String sourceParams = source != null ? new JSONObject(source.toMap()).toString() : null;
        CommentDetailFragment fragment = CommentDetailFragment.newInstance(comment, replies, showKeyboard,
                sourceParams, article, logExtra, displayType, eventParams, presenter);
        fragmentManager.beginTransaction()
                .add(containerId, fragment, TAG)
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    public static boolean isShowing(FragmentManager fragmentManager) {
        return fragmentManager != null && fragmentManager.findFragmentByTag(TAG) != null;
    }

    /** Closes an open comment detail; true when one was open. */
    public static boolean onBackPressed(FragmentManager fragmentManager) {
        if (!isShowing(fragmentManager)) {
            return false;
        }
        fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }

    /**
     * The result of a comment's detail (request code 255, from CommentDetailActivity or the
     * activity's comment panel): its posted replies and deleted comments go into the article's
     * comment list and count, and the host shows the new count. True when it was that result.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data,
            CommentListManager list, Article article, DetailView host) {
        if (requestCode != 255 || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        CommentDetailFragment.CommentChanges changes = new CommentDetailFragment.CommentChanges();
        ArrayList<CommentItem> added = data.getParcelableArrayListExtra("ext_comments");
        ArrayList<CommentItem> deleted = data.getParcelableArrayListExtra("ext_comments_deleted");
        if (added != null) {
            changes.addedComments.addAll(added);
        }
        if (deleted != null) {
            changes.deletedComments.addAll(deleted);
        }
        CommentChangeApplier.apply(changes, list);
        if (article != null) {
            article.mCommentCount = Math.max(0,
                    article.mCommentCount + changes.addedComments.size() - changes.deletedComments.size());
            if (host != null) {
                host.onArticleUpdated(article);
            }
        }
        return true;
    }

    public boolean dismissIfShown(FragmentManager fragmentManager) {
        return onBackPressed(fragmentManager);
    }

    /** Hands an activity result to the open comment detail, if any. */
    public void forwardActivityResult(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentByTag(TAG) : null;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
