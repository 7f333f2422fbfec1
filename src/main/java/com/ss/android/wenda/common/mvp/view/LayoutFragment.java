/*
 * Fragment base that inflates getLayoutId in onCreateView, passes the root to initViews and then
 * calls onLoadData. In onViewCreated it runs initVars, bindData and setListeners in that order.
 * The stopped flag, reset to false on each view creation, is checked between those steps so that
 * setup ends early once it is true.
 */
package com.ss.android.wenda.common.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutFragment extends BaseFragment {
    private boolean stopped;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        stopped = false;
        // attachToRoot is false because the fragment's container adds the returned view itself,
        // and attaching it here as well would give the view a parent twice.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        // Runs after initViews, so views found there are ready, and MvpFragment uses this hook to
        // attach its presenter and call its onCreate.
        onLoadData(savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected void onLoadData(Bundle savedInstanceState) {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(stopped) {
            return;
        }

        initVars();

        if(stopped) {
            return;
        }

        bindData(view, savedInstanceState);

        if(stopped) {
            return;
        }

        setListeners(view);

    }

    protected abstract void setListeners(View view);

    protected abstract void bindData(View view, Bundle savedInstanceState);

    protected abstract void initVars();

    /**
     * Searches only under the inflated root, and rootView is null until onCreateView has run, so
     * calls must come after it.
     */
    public <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

}
