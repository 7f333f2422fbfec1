/*
 * Base presenter that forwards Android lifecycle events to registered helpers. Creation and view
 * attach or detach go to PresenterPlugin instances, and start, resume, pause, stop, destroy, state
 * saving and activity results go to LifecycleCallbacks listeners. The attached view lives in one
 * field, so subclasses check isViewAttached before calling getView. Rx subscriptions collected
 * through addSubscription are cancelled together in onDestroy. Each helper is told in the order it
 * was added, and only of events raised after it was added.
 */
package com.ss.android.wenda.common.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BasePresenter<V extends MvpView> implements AnswerListModel<V> {
    private Context context;
    private V view;
    /**
     * Plugins get only onCreate, attachView and detachView, and the other events go to
     * lifecycleListeners, so a plugin hears those only if it is also added with
     * addLifecycleListener.
     */
    private List<PresenterPlugin> plugins = new ArrayList<>();
    private List<LifecycleCallbacks> lifecycleListeners = new ArrayList<>();
    /**
     * Built lazily by addSubscription, so it stays null until the first non-null subscription
     * arrives, which is why onDestroy checks for null.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle params, Bundle savedState) {
        if(!plugins.isEmpty()) {
            for(PresenterPlugin plugin : plugins) {
                plugin.onCreate(params, savedState);
            }
        }
    }

    @Override
    public void attachView(V view) {
        // The view is stored before plugins are told, so presenter code run from a plugin's
        // attachView already sees isViewAttached as true.
        this.view = view;
        if(!plugins.isEmpty()) {
            for(PresenterPlugin plugin : plugins) {
                plugin.attachView(view);
            }
        }
    }

    @Override
    public void detachView() {
        // Cleared before plugins are told, so from this point getView returns null and
        // isViewAttached is false.
        view = null;
        if(!plugins.isEmpty()) {
            for(PresenterPlugin plugin : plugins) {
                plugin.detachView();
            }
        }
    }

    @Override
    public void onStart() {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onDestroy();
            }
        }
        // CompositeSubscription.unsubscribe cancels every subscription added so far, and the field
        // is kept, so an RxJava composite that is already unsubscribed cancels any later addition
        // at once.
        if(subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!lifecycleListeners.isEmpty()) {
            for(LifecycleCallbacks listener : lifecycleListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void addPlugin(PresenterPlugin plugin) {
        plugins.add(plugin);
    }

    public void addLifecycleListener(LifecycleCallbacks listener) {
        lifecycleListeners.add(listener);
    }

    protected Context getContext() {
        return context;
    }

    protected boolean isViewAttached() {
        return view != null;
    }

    protected V getView() {
        return view;
    }

    protected void addSubscription(Subscription subscription) {
        // Null subscriptions are ignored, so a caller can pass whatever a subscribe call returned
        // without checking it.
        if(subscription == null) {
            return;
        }
        if(subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
}
