/*
 * Fragment base that wraps the attaching context in a FragmentContext, builds a main-thread
 * Handler on first use and reports whether the host activity is gone or finishing.
 */
package com.ss.android.wenda.common.mvp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseFragment extends com.ss.android.framework.page.BaseFragment {
    private volatile Handler mainHandler;
    private FragmentContext contextWrapper;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new wrapper is made only when the fragment attaches to a different context, and
        // attaching to the same one again keeps it.
        if(contextWrapper == null || contextWrapper.getBaseContext() != context) {
            contextWrapper = new FragmentContext(context, this);
        }
    }

    protected Handler getMainHandler() {
        // Double-checked locking on a volatile field ensures only one Handler is created even when
        // threads ask at once.
        if(mainHandler == null) {
            synchronized (this) {
                if(mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    protected boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

}
