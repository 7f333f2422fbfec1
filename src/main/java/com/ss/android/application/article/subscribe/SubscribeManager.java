/*
 * Holds app-wide subscription state as a lazily created singleton. It performs follow and unfollow
 * through BatchActionHelper, records successful results with addSubscribed and removeSubscribed,
 * and caches the subscribe page rows built by the presenter. init must run before
 * updateSubscription, since the action helper is only created there. A login change resets the
 * subscribe state and drops the cached rows.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;

import com.google.gson.Gson;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.detailaction.ActionItem2;
import com.ss.android.detailaction.DetailActionHelper;

import java.util.List;

public class SubscribeManager extends SubscribeEvents implements LoginView {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SubscribeManager instance;

    protected List<SubscribeInfo> subscribeItems;
    private BatchActionHelper batchActionHelper;

    /**
     * Registers for login changes as soon as the singleton is created.
     */
    private SubscribeManager() {
        AccountManager2.getInstance().addListener(this);
    }

    public static SubscribeManager getInstance() {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, AppData appData, Gson gson) {
        // context and gson are fields inherited from SubscribeEvents.
        this.context = context;
        batchActionHelper = new BatchActionHelper(context, appData);
        this.gson = gson;
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn, int type) {
        // Dropping the cache makes the next loadSubscriptions fetch the page again.
        onSubscribeStateChanged(true);
        setSubscribeItems((List<SubscribeInfo>)null);
    }

    @Override
    public void updateSubscription(
            final boolean subscribe, final SubscribeItem item, final SubscribeCallbacks.ToggleCallback callback) {
        // A null item returns without calling the callback.
        if (item == null) {
            return;
        }
        final long id = item.getId();
        // 23 subscribes, 24 unsubscribes
        batchActionHelper.performAction(
                subscribe ? 23 : 24,
                String.valueOf(id),
                new DetailActionHelper.DetailActionListener() {
                    @Override
                    public void onActionResult(boolean success, ActionItem2 actionItem,
                            int errMsgId) {
                        // private account: only a follow request was sent
                        if (errMsgId == 403) {
                            if (callback != null) {
                                callback.onPrivateAccount();
                            }
                            return;
                        }
                        // On success the local record follows the request. On failure the reported
                        // state is the opposite of the request, so a failed subscribe gives
                        // onResult(false, id, false).
                        boolean nowSubscribed;
                        if (success) {
                            nowSubscribed = subscribe;
                            if (subscribe) {
                                addSubscribed(item);
                            } else {
                                removeSubscribed(id);
                            }
                        } else {
                            nowSubscribed = !subscribe;
                        }
                        if (callback != null) {
                            callback.onResult(success, id, nowSubscribed);
                        }
                    }
                });
    }

    public List<SubscribeInfo> getSubscribeItems() {
        return subscribeItems;
    }

    /**
     * Passing null clears the old list in place before dropping it, so every holder of that
     * instance, such as a presenter, sees it empty.
     */
    public void setSubscribeItems(List<SubscribeInfo> subscribeItems) {
        if (subscribeItems == null && this.subscribeItems != null) {
            this.subscribeItems.clear();
        }
        this.subscribeItems = subscribeItems;
    }

}
