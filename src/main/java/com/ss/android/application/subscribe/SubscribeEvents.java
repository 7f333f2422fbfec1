package com.ss.android.application.subscribe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current user's subscriptions (followed sources) kept in memory, keyed by source id, and the
 * listeners told of each change. The subclass sends the follow requests (updateSubscription);
 * this class holds the state that they change. Several callers use other names for the same
 * members; those names lead to the same state.
 */
public abstract class SubscribeEvents {

    /**
     * Told when a source is followed or unfollowed. Listeners written against another name of
     * the callback get it through that name.
     */
    public interface SubscribeListener {

        default void dispatchSubscribeChange(long id, boolean subscribed) {
            onSubscribeChanged(id, subscribed);
            onSubscriptionChanged(id, subscribed);
            onSubscriptionUpdated(id, subscribed);
            onSourceSubscriptionChanged(id, subscribed);
            onFollowStateChanged(id, subscribed);
            onFollowStatusChanged(id, subscribed);
            onFollowChanged(id, subscribed);
        }

        default void onSubscribeChanged(long id, boolean subscribed) {
        }

        default void onSubscriptionChanged(long id, boolean subscribed) {
        }

        default void onSubscriptionUpdated(long id, boolean subscribed) {
        }

        default void onSourceSubscriptionChanged(long id, boolean subscribed) {
        }

        default void onFollowStateChanged(long id, boolean subscribed) {
        }

        default void onFollowStatusChanged(long id, boolean subscribed) {
        }

        default void onFollowChanged(long id, boolean subscribed) {
        }
    }

    public interface SubscriptionChangeListener extends SubscribeListener {
    }

    /** Posted on the EventBus when the subscription list has been loaded; type 1 is a refresh. */
    public static class RefreshEvent {
        public final int type;

        public RefreshEvent(int type) {
            this.type = type;
        }
    }

    protected Context context;
    protected Gson gson;

    private final LinkedHashMap<Long, SubscribeItem> subscribeMap = new LinkedHashMap<>();
    private final List<SubscribeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SubscribeCallbacks.Provider provider;
    private volatile boolean loaded;
    private volatile boolean needRefresh;
    private volatile boolean changed;

    /** Sends the follow (true) or unfollow request for item and reports through callback. */
    public abstract void updateSubscription(boolean subscribe, SubscribeItem item,
            SubscribeCallbacks.ToggleCallback callback);

    public void changeSubscription(boolean subscribe, SubscribeItem item,
            SubscribeCallbacks.ToggleCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public void setSubscribe(boolean subscribe, SubscribeItem item,
            SubscribeCallbacks.ToggleCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public void setProvider(SubscribeCallbacks.Provider provider) {
        this.provider = provider;
    }

    // listeners

    public void addListener(SubscribeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SubscribeListener listener) {
        listeners.remove(listener);
    }

    public void register(SubscribeListener listener) {
        addListener(listener);
    }

    public void registerListener(SubscribeListener listener) {
        addListener(listener);
    }

    public void unregister(SubscribeListener listener) {
        removeListener(listener);
    }

    // loading

    /**
     * Fetches the subscription list through the provider (on the calling thread) when it isn't
     * loaded yet, when a refresh is due, or when force is set; then posts a RefreshEvent.
     */
    public void loadSubscriptions(boolean force) {
        if (!force && loaded && !needRefresh) {
            return;
        }
        SubscribeCallbacks.Provider p = provider;
        String json = p != null ? p.provide() : null;
        if (json == null) {
            return;
        }
        List<SubscribeItem> items = parseItems(json);
        if (items == null) {
            return;
        }
        synchronized (subscribeMap) {
            subscribeMap.clear();
            for (SubscribeItem item : items) {
                subscribeMap.put(item.getId(), item);
            }
        }
        loaded = true;
        needRefresh = false;
        EventBus.getDefault().post(new RefreshEvent(1));
    }

    /** Reloads only when a refresh is due or force is set. */
    public void refresh(boolean force) {
        if (force || needRefresh || !loaded) {
            loadSubscriptions(true);
        }
    }

    /**
     * Reads {"message":"success","data":...} where data is the list of sources, or an object
     * holding it under "source" or "data". Returns null when the answer isn't a success.
     */
    private List<SubscribeItem> parseItems(String json) {
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            if (!root.has("message") || !"success".equals(root.get("message").getAsString())) {
                return null;
            }
            JsonElement data = root.get("data");
            if (data != null && data.isJsonObject()) {
                JsonObject obj = data.getAsJsonObject();
                data = obj.has("source") ? obj.get("source") : obj.get("data");
            }
            List<SubscribeItem> items = new ArrayList<>();
            if (data != null && data.isJsonArray()) {
                Gson g = gson != null ? gson : new Gson();
                for (JsonElement e : (JsonArray) data) {
                    SubscribeItem item = g.fromJson(e, SubscribeItem.class);
                    if (item != null) {
                        item.setFollowStatus(1);
                        items.add(item);
                    }
                }
            }
            return items;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // state

    /** Marks the list as stale (or not), so the next refresh fetches it again. */
    public void onSubscribeStateChanged(boolean stale) {
        needRefresh = stale;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Set when the user's subscriptions changed since the list was last shown elsewhere. */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** True once the subscription list has been loaded. */
    public boolean isDataReady() {
        return loaded;
    }

    public boolean hasSubscriptionChanged() {
        return changed;
    }

    public boolean isSubscriptionDirty() {
        return changed;
    }

    public boolean hasPendingChanges() {
        return changed;
    }

    /** The start-reading button shows once the user follows something new. */
    public boolean shouldShowStartReading() {
        return changed;
    }

    public boolean isSubscribed(long id) {
        synchronized (subscribeMap) {
            return subscribeMap.containsKey(id);
        }
    }

    public int getSubscribedCount() {
        synchronized (subscribeMap) {
            return subscribeMap.size();
        }
    }

    public boolean hasSubscribed() {
        return getSubscribedCount() > 0;
    }

    public boolean isEmpty() {
        return getSubscribedCount() == 0;
    }

    /** True while the user follows nothing, so the follow suggestions stay open. */
    public boolean isEnabled() {
        return isEmpty();
    }

    /** A copy of the subscriptions by source id, in the order they were added. */
    public HashMap<Long, SubscribeItem> getSubscribeMap() {
        synchronized (subscribeMap) {
            return new LinkedHashMap<>(subscribeMap);
        }
    }

    public HashMap<Long, SubscribeItem> getSubscribedItems() {
        return getSubscribeMap();
    }

    public HashMap<Long, SubscribeItem> getSubscribedIds() {
        return getSubscribeMap();
    }

    public List<SubscribeItem> getSubscriptions() {
        synchronized (subscribeMap) {
            return new ArrayList<>(subscribeMap.values());
        }
    }

    /** Records that item is followed now and tells the listeners. */
    public void addSubscribed(SubscribeItem item) {
        if (item == null) {
            return;
        }
        item.setFollowStatus(1);
        synchronized (subscribeMap) {
            subscribeMap.put(item.getId(), item);
        }
        changed = true;
        notifyListeners(item.getId(), true);
    }

    /** Records that the source id is no longer followed and tells the listeners. */
    public void removeSubscribed(long id) {
        SubscribeItem removed;
        synchronized (subscribeMap) {
            removed = subscribeMap.remove(id);
        }
        if (removed != null) {
            removed.setFollowStatus(0);
        }
        changed = true;
        notifyListeners(id, false);
    }

    public void addSubscription(SubscribeItem item) {
        addSubscribed(item);
    }

    public void removeSubscription(long id) {
        removeSubscribed(id);
    }

    public void subscribe(SubscribeItem item) {
        addSubscribed(item);
    }

    public void unsubscribe(long id) {
        removeSubscribed(id);
    }

    /** Listeners are told on the main thread. */
    protected void notifyListeners(final long id, final boolean subscribed) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(id, subscribed);
                }
            });
            return;
        }
        for (SubscribeListener listener : listeners) {
            listener.dispatchSubscribeChange(id, subscribed);
        }
    }
}
