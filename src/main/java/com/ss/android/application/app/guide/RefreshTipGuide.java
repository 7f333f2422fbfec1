/*
 * Before the bubble is scheduled, show() asks the TabTipBubble to place itself at the anchor. Only
 * when that succeeds does it pass the guide to the scheduler and record the tip in GuideModel. The
 * scheduler then calls onShow(), which attaches the views, slides them in and reports a show
 * event. If a BottomTabTip guide is on screen, or one whose rect overlaps, the scheduler queues
 * the guide instead. Each dismiss path names an action, goes through the scheduler and reports
 * that action. onDismiss() slides the bubble out and removes it only after the animation ends.
 */
package com.ss.android.application.app.guide;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.event.TabTipDismissInfo;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.article.feed.view.FeedTabItemHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventReporter;

/**
 * The "tap to refresh" bubble over the home tab, shown after several load-mores. attachTo() and
 * setAnchor() come before show().
 */
public class RefreshTipGuide extends BaseGuide {

    /**
     * The same id goes on both the show event and the dismiss event, so the two can be paired.
     */
    private static final String ALERT_ID = "Refresh Tab";

    private final TabTipBubble tipView;
    private final BottomTabMainActivity activity;
    private FeedTabItemHolder anchorView;

    public RefreshTipGuide(BottomTabMainActivity activity) {
        super(activity);
        this.activity = activity;
        tipView = new TabTipBubble(activity);
    }

    public void attachTo(ViewGroup parent) {
        tipView.attachTo(parent);
    }

    public void setAnchor(FeedTabItemHolder anchor) {
        anchorView = anchor;
    }

    public void show(String text) {
        if (anchorView == null) {
            return;
        }
        // When the bubble cannot be placed, nothing is scheduled and nothing is recorded.
        if (tipView.show(anchorView, text)) {
            GuideScheduler.getInstance().showGuide(this);
            GuideModel.getInstance().didShowBottomTabRefreshTip.setValue(true);
        }
    }

    public void hide() {
        dismiss("Auto");
    }

    /**
     * Hides the bubble when it is visible and reports why.
     */
    public void dismiss(String action) {
        // Only a bubble that is visible is dismissed, so hide(), a cell click or a category switch
        // do nothing while it is off screen.
        if (!tipView.isVisible()) {
            return;
        }
        // This leads to dequeue(), then doDismiss() and onDismiss() when the guide is shown, and
        // then any waiting guide is tried.
        GuideScheduler.getInstance().dismissGuide(this);
        ArticleEvents.AlertDismissEvent event = new ArticleEvents.AlertDismissEvent();
        event.mDismissAction = action;
        event.mAlertId = ALERT_ID;
        event.combineEvent(activity.getSourceParam());
        EventReporter.report(activity, event);
    }

    public void onClickCell(TabTipDismissInfo info) {
        dismiss("Click Cell");
    }

    public void onSwitchCategory() {
        dismiss("Switch Category");
    }

    @Override
    protected boolean onShow() {
        // The listener is told before the views are attached and animated.
        GuideManager.getInstance().onGuideShown();
        tipView.attachViews();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
        tipView.animate(animation);

        ArticleEvents.AlertShowEvent event = new ArticleEvents.AlertShowEvent();
        event.mAlertId = ALERT_ID;
        event.combineEvent(activity.getSourceParam());
        EventReporter.report(activity, event);
        return true;
    }

    @Override
    protected void onDismiss() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bubble is removed only once the slide-out has finished, so the animation is
                // not cut short.
                tipView.dismissDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tipView.animate(animation);
    }

    @Override
    protected GuidePosition getGuidePosition() {
        // The scheduler never shows two guides with this position at the same time.
        return GuidePosition.BottomTabTip;
    }

    @Override
    protected Rect getGuideRect() {
        // isBlocked() uses this rect to test for overlap. A null rect only blocks by position.
        return tipView.getBubbleRect();
    }
}
