/*
 * Tracks a fragment's lifecycle in three protected flags that subclasses can read. resumed is true
 * from onResume until onPause or onStop, viewCreated from onViewCreated until onDestroyView or
 * onDestroy, and destroyed once onDestroy has run. onCreate resets all three, so a fragment object
 * that is created again starts from false.
 */
package com.ss.android.media.base.common;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class LifecycleFragment extends Fragment {

    protected boolean resumed;
    protected boolean viewCreated;
    protected boolean destroyed;

    private List<Object> pendingTasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = false;
        viewCreated = false;
        destroyed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The extra boolean entry is written before super saves the fragment's own state, and a
        // null bundle is passed through untouched.
        if (outState != null)
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewCreated = false;
        destroyed = true;

        if (pendingTasks != null) {
            pendingTasks.clear();
        }
    }

    public boolean isViewCreated() {
        return viewCreated;
    }
}
