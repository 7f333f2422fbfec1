package com.ss.android.framework.page;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.page.BasePageFragment;

/**
 * Base fragment of the app's pages, with the state checks its subclasses make before touching
 * views or the host activity.
 */
public class BaseFragment extends BasePageFragment {

    private boolean viewDestroyed = true;
    private boolean started;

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
