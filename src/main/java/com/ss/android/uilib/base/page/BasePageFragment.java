/*
 * A fragment base for app pages that passes each lifecycle callback on to three registries:
 * LifecycleListeners, LifeCycleMonitors and PageLifecycleObservers. Where more than one is told,
 * they are told in that order, and the loops run over copies of the lists. LifecycleListeners that
 * are PageLifecycleListeners also get extra page callbacks. The fragment also keeps the page's
 * EventParams, built from its arguments and saved state. It tracks a visibility flag from the
 * resumed, hidden and user-visible-hint state and reports changes to a single PageListener.
 * onDestroy empties all three registries, and a per-id cache of found views is dropped together
 * with the view hierarchy.
 */
package com.ss.android.uilib.base.page;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base fragment of the app's pages: keeps the page's event params (from the arguments, saved with
 * the instance state) and tells the listeners, monitors and observers added to it of its
 * lifecycle.
 */
public class BasePageFragment extends Fragment implements Page, PageHost, PageLauncher, BasePage {
    /** Posted on the EventBus for page-wide actions; back is true for a back key release. */
    public static class PageEvent {
        public boolean back;
    }

    /**
     * The page's event params; mEventParamHelper and eventParams are the same object under the
     * names some pages use.
     */
    protected EventParams eventParamHelper;
    /**
     * Set only through setEventParamHelper, which keeps all three aliases pointing at one object;
     * assigning one of them alone would make them differ.
     */
    protected EventParams mEventParamHelper;
    protected EventParams eventParams;
    /** Values describing the page, e.g. "is_fullscreen". */
    protected final Map<String, Object> pageParams = new HashMap<>();

    /**
     * The add methods keep nulls and duplicates out of these lists, and onDestroy empties them.
     */
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private final List<LifeCycleMonitor> monitors = new ArrayList<>();
    private final List<PageLifecycleObserver> observers = new ArrayList<>();
    /**
     * Set in onDestroy and never reset; isDestroyed reports it.
     */
    private boolean destroyed;
    /** Told when the page becomes visible or invisible to the user; see setCallback. */
    private PageListener pageListener;
    /**
     * The last visibility reported to pageListener; it starts false, so the first change to
     * visible fires onPageVisible.
     */
    private boolean pageVisible;
    /** Views found by findViewCached, by id; dropped with the view hierarchy. */
    private SparseArray<View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params made early by getEventParamHelper are kept on a first creation, but a restore
        // always rebuilds them, so the saved values are read back.
        if (eventParamHelper == null || savedInstanceState != null) {
            setEventParamHelper(new EventParams(getArguments(), savedInstanceState, getClass().getName()));
        }
        // Iterating over copies lets a callback add or remove registrants without breaking the
        // loop.
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onCreate();
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onCreate();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageCreate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onViewCreated();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageViewCreated();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageActivityCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onStart();
            // A PageLifecycleListener also gets onPageStart right after onStart.
            if (l instanceof PageLifecycleListener) {
                ((PageLifecycleListener) l).onPageStart();
            }
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onStart();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onResume();
            // A listener is told the page is shown only when the page is not hidden and its
            // visible hint is set; a hidden page tells it later, in onHiddenChanged, if it is
            // unhidden while resumed.
            if (l instanceof PageLifecycleListener && !isHidden() && getUserVisibleHint()) {
                ((PageLifecycleListener) l).onUserVisible();
                ((PageLifecycleListener) l).onPageShow();
            }
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onResume();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageResume();
        }
        // Visibility is updated last, after every registrant has heard onResume.
        setPageVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Visibility drops before any registrant hears of the pause.
        setPageVisible(false);
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onPause();
            // Checks the same condition that onResume used for onPageShow, evaluated again now.
            if (l instanceof PageLifecycleListener && !isHidden() && getUserVisibleHint()) {
                ((PageLifecycleListener) l).onPageHide();
            }
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onPause();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPagePause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onStop();
            if (l instanceof PageLifecycleListener) {
                ((PageLifecycleListener) l).onPageStop();
            }
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onStop();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageStop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When not resumed, showing and hiding are left to onResume and onPause, which check
        // isHidden themselves.
        if (!isResumed()) {
            return;
        }
        setPageVisible(!hidden && getUserVisibleHint());
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            if (l instanceof PageLifecycleListener) {
                if (hidden) {
                    ((PageLifecycleListener) l).onPageHide();
                } else {
                    ((PageLifecycleListener) l).onUserVisible();
                    ((PageLifecycleListener) l).onPageShow();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, onResume picks up the hint instead. The hint alone notifies only
        // pageListener, not the LifecycleListeners.
        if (isResumed()) {
            setPageVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the old hierarchy; clearing them keeps findViewCached from
        // returning them after the view is made again.
        if (viewCache != null) {
            viewCache.clear();
        }
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onDestroyView();
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Activity activity = getActivity();
        // A missing activity counts as finishing, so listeners then also get onActivityDestroy.
        boolean activityFinishing = activity == null || activity.isFinishing();
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onDestroy();
            if (l instanceof PageLifecycleListener) {
                ((PageLifecycleListener) l).onPageDestroy();
                if (activityFinishing) {
                    ((PageLifecycleListener) l).onActivityDestroy();
                }
            }
        }
        for (LifeCycleMonitor m : new ArrayList<>(monitors)) {
            m.onDestroy();
        }
        for (PageLifecycleObserver o : new ArrayList<>(observers)) {
            o.onPageDestroy();
        }
        // Cleared only after notifying, so each registrant hears onDestroy once and none is held
        // after it.
        lifecycleListeners.clear();
        monitors.clear();
        observers.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written into the saved state so that onCreate's restore path reads the params back
        // through the EventParams constructor.
        if (eventParamHelper != null) {
            eventParamHelper.saveState(outState);
        }
    }

    /** The page's event params; made from the arguments when asked for before onCreate. */
    private void setEventParamHelper(EventParams params) {
        eventParamHelper = params;
        mEventParamHelper = params;
        eventParams = params;
    }

    public EventParams getEventParamHelper() {
        // Built from the arguments when asked for before onCreate; onCreate keeps this object
        // unless it is restoring.
        if (eventParamHelper == null) {
            setEventParamHelper(new EventParams(getArguments(), null, getClass().getName()));
        }
        return eventParamHelper;
    }

    // ---- listeners ----

    public void addLifecycleListener(LifecycleListener listener) {
        // Null and duplicates are ignored. addPageListener feeds the same list, so a listener
        // added both ways is held only once.
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void addPageListener(PageLifecycleListener listener) {
        addLifecycleListener(listener);
    }

    public void removePageListener(PageLifecycleListener listener) {
        removeLifecycleListener(listener);
    }

    @Override
    public void registerLifeCycleMonitor(LifeCycleMonitor monitor) {
        // Null and duplicate monitors are ignored, as with listeners.
        if (monitor != null && !monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    @Override
    public void unregisterLifeCycleMonitor(LifeCycleMonitor monitor) {
        monitors.remove(monitor);
    }

    public void addPageLifecycleObserver(PageLifecycleObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removePageLifecycleObserver(PageLifecycleObserver observer) {
        observers.remove(observer);
    }

    /**
     * Sets the listener told when this page becomes visible (resumed, not hidden, its pager page
     * the current one) or stops being visible.
     */
    public void setCallback(PageListener listener) {
        pageListener = listener;
    }

    private void setPageVisible(boolean visible) {
        // Only real changes fire, so for example onHiddenChanged(true) followed by onPause
        // produces a single onPageInvisible.
        if (visible == pageVisible) {
            return;
        }
        pageVisible = visible;
        if (pageListener != null) {
            if (visible) {
                pageListener.onPageVisible();
            } else {
                pageListener.onPageInvisible();
            }
        }
    }

    // ---- views ----

    /**
     * The view with this id in the page's view, looked up once and remembered until the view is
     * destroyed; null before the view exists.
     */
    public View findViewCached(int id) {
        // The cache is created on first use and reused until the view is destroyed or
        // clearViewCache is called.
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is stored too, but it reads back as missing, so the
        // lookup runs again on the next call.
        if (view == null) {
            View root = getView();
            if (root == null) {
                // There is no view before onCreateView or after onDestroyView, so nothing is
                // cached.
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /** Forgets the views found by findViewCached. */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // ---- state ----

    /** True once onDestroy has run. */
    public boolean isDestroyed() {
        return destroyed;
    }

    /** True while resumed and meant to be seen (its pager page is the current one). */
    public boolean isPageVisible() {
        // Unlike the flag kept by setPageVisible, this ignores isHidden.
        return isResumed() && getUserVisibleHint();
    }

    /** True while resumed and not hidden. */
    @Override
    public boolean isActive() {
        // Unlike isPageVisible, this ignores the user-visible hint.
        return isResumed() && !isHidden();
    }

    @Override
    public boolean isViewValid() {
        Activity activity = getActivity();
        // Needs the fragment to be added, its view to exist, and its activity to be present and
        // not finishing.
        return isAdded() && getView() != null && activity != null && !activity.isFinishing();
    }
}
