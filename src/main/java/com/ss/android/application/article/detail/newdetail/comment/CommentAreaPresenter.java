/*
 * Keeps a CommentTracker timing the user's stay in an article's comment area, driven by the host
 * page's lifecycle callbacks that the constructor registers for. The stay duration is passed
 * between pages in three steps: saveState or saveStateToIntent writes it into a Bundle or Intent
 * and sets stayPending, postStayDuration sends it as a StayDurationEvent, and onStayDuration
 * applies it and clears the flag. pageType picks the behaviour. Types 10 and 12 pause instead of
 * stopping on stop, and post a CommentWriteEvent whenever tracking starts. Type 10 also starts
 * tracking straight from resume and reports its stay only once, on leave.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentTracker;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.page.PageLifecycleObserver;

import org.greenrobot.eventbus.EventBus;

public class CommentAreaPresenter implements PageLifecycleObserver {

    /**
     * Set when the duration has been handed to another page; while true, a non-10 resume zeroes
     * the tracker's duration instead of starting tracking, until onStayDuration clears it.
     */
    private boolean stayPending = false;
    /**
     * Makes onDetailLeave post at most once, and keeps onPrimaryEnter from starting tracking again
     * after that post.
     */
    private boolean stayReported = false;
    /**
     * Refreshed on each non-10 resume; when true, onPageStop pauses the tracker instead of
     * stopping it.
     */
    private boolean commentVisible = false;
    private byte pageType;
    /**
     * Raw stored write position read by ensureWritePosition; while it is empty the parameters are
     * read and rewritten again.
     */
    private String writePosition;
    private SpipeItem currentItem;
    private CommentTracker tracker;
    private final CommentHeader commentHeader = new CommentHeader();

    private CommentAreaPresenter() {

    }

    public CommentAreaPresenter(BaseFragment host, SpipeItem item, DetailCommentHost commentHost, String position,
                                byte pType) {
        currentItem = item;
        pageType = pType;
        // The host's lifecycle callbacks are what call onPageStop and onPageResume below.
        host.addPageLifecycleObserver(this);
        tracker = new CommentTracker(host.getEventParamHelper(), item, commentHost, position);
    }

    public void restoreState(Bundle savedState) {
        tracker.initStayTracking();
        if (savedState != null) {
            // Reads the key that saveState writes, falling back to 0 when it is missing.
            setStayDuration(savedState.getLong("DURATION_IN_ARTICLE_COMMENT_AREA_STAY", 0));
        }
    }

    @Override
    public void onPageStop() {
        if (tracker != null) {
            // Pausing keeps the tracker's state for a later resume; other page types stop unless
            // the comment area was visible when last resumed.
            if (pageType == 10
                || pageType == 12
                || commentVisible) {
                tracker.pauseTracking();
            } else {
                tracker.stopTracking();
            }
        }
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onPageResume() {
        // Type 10 goes through onPrimaryEnter, which skips tracking once the stay was reported;
        // every other type refreshes visibility first.
        switch (pageType) {
            case 10:
                onPrimaryEnter();
                break;

            default:
                refreshCommentState();
        }
    }

    private void refreshCommentState() {
        if (tracker != null) {
            commentVisible = tracker.isCommentAreaVisible();
            if (stayPending) {
                resetStayDuration();
            } else {
                openCommentEntry();
            }
        }
    }

    public void onDetailLeave() {
        switch (pageType) {
            case 10:
                if (stayReported) {
                    return;
                }
                stayReported = true;
                // Hands the current duration to whoever handles StayDurationEvent on the default
                // bus.
                postStayDuration();
                break;
        }
    }

    private void onPrimaryEnter() {
        if (!stayReported) {
            openCommentEntry();
        }
    }

    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Marks the duration as handed off, so the next non-10 resume zeroes it instead of
            // starting to track again.
            stayPending = true;
            savedInstanceState.putLong("DURATION_IN_ARTICLE_COMMENT_AREA_STAY", currentStayDuration());
        }
    }

    public void saveStateToIntent(Intent intent) {
        if (intent != null) {
            stayPending = true;
            intent.putExtra("DURATION_IN_ARTICLE_COMMENT_AREA_STAY", currentStayDuration());
        }
    }

    private void postStayDuration() {
        EventBus.getDefault().post(new StayDurationEvent(currentStayDuration()));
    }

    /**
     * Receiving end of a handed-off duration: applies it, tells the tracker, then clears
     * stayPending so later resumes start tracking again.
     */
    public void onStayDuration(StayDurationEvent event) {
        if (event != null) {
            applyStayDuration(event.getDurationMs());
            tracker.onStayDurationRestored();
            stayPending = false;
        }
    }

    @Override
    public void onPageViewCreated() {

    }

    @Override
    public void onPageCreate() {

    }

    private void postCommentWriteEvent() {
        EventBus.getDefault().post(new CommentWriteEvent());
    }

    /** The comment title kept above the comment list while the page scrolls through it. */
    public CommentHeader getCommentHeader() {
        return commentHeader;
    }

    public CommentTracker getTracker() {
        return tracker;
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onPageActivityCreated() {

    }

    private void openCommentEntry() {
        // Nothing is tracked when there is no item or it has no comments.
        if (currentItem == null || currentItem.mCommentCount == 0) {
            return;
        }
        // The write position parameter must be set before tracking starts.
        ensureWritePosition();
        if (tracker != null) {
            tracker.startTracking();
            if (pageType == 10
                || pageType == 12) {
                postCommentWriteEvent();
            }
        }
    }

    private long currentStayDuration() {
        return tracker.getStayDuration();
    }

    private void setStayDuration(long value) {
        tracker.setStayDuration(value);
    }

    private void resetStayDuration() {
        applyStayDuration(0L);
    }

    private void applyStayDuration(long value) {
        tracker.setStayDuration(value);
    }

    /**
     * Stops the tracker and also zeroes its duration, so a later start begins from 0.
     */
    public void suspendTracking() {
        tracker.stopTracking();
        resetStayDuration();
    }

    public void resumeTracking() {
        ensureWritePosition();
        // ensureWritePosition runs first, so the write position parameter is set before flushing.
        tracker.flushTracking();
    }

    /**
     * Reads the stored write position once and, unless it is "double_list_video",
     * sets the entrance position depending on the fullscreen flag.
     */
    private void ensureWritePosition() {
        if (TextUtils.isEmpty(writePosition)) {
            EventParams params = tracker.getEventParams();
            writePosition = params.getString("comment_write_position", "");
            // "double_list_video" is left as it is; any other value, including a missing one, is
            // rewritten. For example, an empty stored value with is_fullscreen 1 becomes
            // "fullscreen_comment_entrance", and the next call, if the field is still empty, reads
            // that value and stops.
            if (!TextUtils.equals("double_list_video", writePosition)) {
                if (params.getInt("is_fullscreen", 0) == 1) {
                    params.put("comment_write_position", "fullscreen_comment_entrance");
                } else {
                    params.put("comment_write_position", "list_comment_entrance");
                }
            }
        }
    }

    public void bindArticle(Article article, String position) {
        // Runs while the tracker is still bound to the previous article, before currentItem and
        // the tracker switch over.
        resumeTracking();
        currentItem = article;
        if (tracker != null) {
            tracker.bindArticle(article, position);
        }
    }

}
