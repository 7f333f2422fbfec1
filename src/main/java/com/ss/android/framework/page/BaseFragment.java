package com.ss.android.framework.page;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.page.BasePageFragment;

import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment of the app's pages, with the state checks its subclasses make before touching
 * views or the host activity.
 */
public class BaseFragment extends BasePageFragment {

    private boolean viewDestroyed = true;
    private boolean started;

    /** Work the page started; whatever is still running is unsubscribed when the page is destroyed. */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Records how the user came to this page as its enter_from. Without force, an enter_from the
     * params already hold is kept.
     */
    public void setClickSource(String clickSource, boolean force) {
        if (eventParamHelper != null && (force || !eventParamHelper.contains("enter_from"))) {
            eventParamHelper.put("enter_from", clickSource);
        }
    }

    /** Lets the page consume a back press; true when it did. By default the page does not. */
    protected boolean handleBackPressed() {
        return false;
    }

    /** The page's event params, under the name some pages use. */
    public EventParams getStatisticHelper() {
        return eventParamHelper;
    }

    /** True while the fragment is not started (stopped, or not yet started). */
    public boolean isBackground() {
        return !started;
    }

    public boolean isAttached() {
        return isAdded() && getActivity() != null;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed || getView() == null;
    }

    public boolean isViewReady() {
        return isAdded() && !isViewDestroyed();
    }

    /** Resumed, visible and attached to a live activity. */
    public boolean isPageActive() {
        return isResumed() && !isHidden() && !isActivityInvalid();
    }

    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public boolean isFinishingOrDetached() {
        return !isAdded() || isFinishing();
    }

    public boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }

    public boolean isActivityInvalid() {
        return isFinishing() || isActivityDestroyed();
    }
}
