/*
 * Shows a guide tooltip over the video bottom tab. It runs as a BaseGuide under GuideScheduler and
 * draws through a TabTipBubble. A caller stores the container and anchor first; showTip then lays
 * out the bubble and, on success, asks the scheduler to show this guide. The onShow override adds
 * the views, slides them in and reports an alert-shown event. Each hide method goes through
 * hideTip, which asks the scheduler to dismiss this guide, then reports a dismiss event tagged
 * with its action. onDismiss slides the views out and removes them once the animation ends.
 */
package com.ss.android.application.app.guide;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.TabTipDismissInfo;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.article.feed.view.FeedTabItemHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.utils.kit.Logger;

public class VideoTabGuide extends BaseGuide {

    private TabTipBubble tipView;
    /**
     * Set through setAnchor; every show and hide path returns early while it is null.
     */
    private FeedTabItemHolder anchorView;
    private BottomTabMainActivity activity;
    private String tipText;

    public VideoTabGuide(BottomTabMainActivity activity) {
        super(activity);
        tipView = new TabTipBubble(activity);
        this.activity = activity;
    }

    /**
     * Does nothing unless the views are currently added. When the slide-out animation ends,
     * dismissDelayed removes the views, so they stay on screen for the whole animation.
     */
    @Override
    protected void onDismiss() {
        if (tipView == null || !tipView.isVisible()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
        // Forces the animation to start at once, whatever offset the animation resource defines.
        animation.setStartOffset(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.dismissDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tipView.animate(animation);
    }

    /**
     * Returns false when the bubble is not on screen, so callers can log the failure and skip
     * reporting. Otherwise it hands the dismissal to the scheduler and returns true.
     */
    public boolean hideTip() {
        if (tipView == null || !tipView.isVisible()) {
            return false;
        }
        GuideScheduler.getInstance().dismissGuide(this);
        return true;
    }

    /**
     * Must run before showTip, since the bubble's views are added to this container.
     */
    public void attachTo(ViewGroup parent) {
        tipView.attachTo(parent);
    }

    public void setAnchor(FeedTabItemHolder anchor) {
        anchorView = anchor;
    }

    public void showTip(String text) {
        if (tipView == null) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        // The guide is submitted to the scheduler only when the bubble could be laid out, which
        // needs a laid-out anchor with non-zero width. showing is set before the submission.
        if (tipView.show(anchorView, text)) {
            tipText = text;
            showing = true;
            GuideScheduler.getInstance().showGuide(this);
        }
    }

    @Override
    protected boolean onShow() {
        // Notifies GuideManager first, then adds and animates the views. It returns true after
        // reporting the "Video Tab" alert-shown event with both sets of the activity's source
        // parameters.
        GuideManager.getInstance().onGuideShown();
        showing = true;
        tipView.attachViews();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
        animation.setStartOffset(0);
        tipView.animate(animation);

        ArticleEvents.AlertShowEvent event = new ArticleEvents.AlertShowEvent();
        event.mAlertId = "Video Tab";
        event.combineEvent(activity.getSourceParam(true));
        event.combineEvent(activity.getSourceParam());
        EventReporter.report(activity, event);
        return true;
    }


    /**
     * Tags the dismissal "Click Cell" and takes its event parameters from info rather than from
     * the activity. info is dereferenced on both branches, so it must be non-null.
     */
    public void hideOnCellClick(TabTipDismissInfo info) {
        if (anchorView == null) {
            return;
        }
        if (hideTip()) {
            showing = false;
            Logger.debug("GuideTag", "hideTabTip successfully from " + info.source);
            ArticleEvents.AlertDismissEvent event = new ArticleEvents.AlertDismissEvent();
            event.mDismissAction = "Click Cell";
            event.mAlertId = "Video Tab";
            event.combineEvent(info.eventParams);
            event.combineEvent(info.sourceParams);
            EventReporter.report(activity, event);
        } else {
            Logger.debug("GuideTag", "hideTabTip failed from " + info.source);
        }
    }

    /**
     * Tags the dismissal "Click Tab" and logs the anchor's position instead of a source string.
     */
    public void hideOnTabClick() {
        if (anchorView == null) {
            return;
        }
        if (hideTip()) {
            showing = false;
            Logger.debug("GuideTag", "hideTabTip successfully from " + anchorView.getPosition());
            ArticleEvents.AlertDismissEvent event = new ArticleEvents.AlertDismissEvent();
            event.mDismissAction = "Click Tab";
            event.mAlertId = "Video Tab";
            event.combineEvent(activity.getSourceParam(true));
            event.combineEvent(activity.getSourceParam());
            EventReporter.report(activity, event);
        } else {
            Logger.debug("GuideTag", "hideTabTip failed from " + anchorView.getPosition());
        }
    }

    /**
     * Tags the dismissal "Auto" and reports it through the application instance rather than the
     * activity.
     */
    public void hideOnUnsubscribe() {
        if (anchorView == null) {
            return;
        }
        if (hideTip()) {
            showing = false;
            ArticleEvents.AlertDismissEvent event = new ArticleEvents.AlertDismissEvent();
            event.mDismissAction = "Auto";
            event.mAlertId = "Video Tab";
            event.combineEvent(activity.getSourceParam(true));
            event.combineEvent(activity.getSourceParam());
            EventReporter.report(BaseApplication.getInstance2(), event);
            Logger.debug(TabTipBubble.TAG, "hideTabTip successfully because of unsubscription");
        } else {
            Logger.debug(TabTipBubble.TAG, "hideTabTip failed because of unsubscription");
        }
    }

    @Override
    protected GuidePosition getGuidePosition() {
        return GuidePosition.BottomTabTip;
    }

    /**
     * Returns the bubble bounds from the last show, or null only when there is no tipView; the
     * result is also logged.
     */
    @Override
    protected Rect getGuideRect() {
        Rect guideRect = null;
        if (tipView != null) {
            guideRect = tipView.getBubbleRect();
        }
        Logger.debug("GuideTag", "guideRect = " + guideRect + "    guide = " + getClass().getSimpleName());
        return guideRect;
    }
}
