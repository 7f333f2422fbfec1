package com.ss.android.uilib.base.page;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity of the app's pages: keeps the page's event params (from the intent, saved with
 * the instance state), knows whether it is active or alive, and tells registered observers of
 * its lifecycle.
 */
public abstract class AbsActivity extends AppCompatActivity implements PageHost, ActivityLauncher, BasePage {
    /** An intent extra: when true the page skips its start-up work. */
    public static final String EXTRA_SKIP_INIT = "extra_skip_init";
    /** An intent extra: true when the page was started again after the process came back. */
    public static final String EXTRA_RELAUNCHED = "extra_relaunched";

    /** The page's event params; eventParamHelper is the same object under the name some pages use. */
    protected EventParams eventParams;
    protected EventParams eventParamHelper;
    private boolean active;
    private boolean destroyed;
    private final List<PageLifecycleObserver> observers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventParams = new EventParams(getIntent() != null ? getIntent().getExtras() : null,
                savedInstanceState, getClass().getName());
        eventParamHelper = eventParams;
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onCreate();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onRestart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onDestroy();
        }
        observers.clear();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (PageLifecycleObserver observer : snapshot()) {
            observer.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (eventParams != null) {
            eventParams.saveState(outState);
        }
    }

    /** An observer added while the page is being created (or later) is told of its creation at once. */
    public void addPageLifecycleObserver(PageLifecycleObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            if (eventParams != null && !destroyed) {
                observer.onCreate();
            }
        }
    }

    public void removePageLifecycleObserver(PageLifecycleObserver observer) {
        observers.remove(observer);
    }

    private List<PageLifecycleObserver> snapshot() {
        return new ArrayList<>(observers);
    }

    public EventParams getEventParamHelper() {
        return eventParams;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** True while resumed. */
    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isViewValid() {
        return !isFinishing() && !isActivityDestroyed();
    }

    public boolean isAlive() {
        return !isFinishing() && !isActivityDestroyed();
    }

    public boolean isActivityDestroyed() {
        return destroyed || isDestroyed();
    }

    /** Whether page statistics are reported for this page; pages that report override it. */
    protected boolean isStatisticsEnabled() {
        return false;
    }

    /** Whether the page tells the activity-create listener that it was created. */
    protected boolean shouldNotifyCreate() {
        return false;
    }
}
