package com.ss.android.lockscreen.config.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds who is told of lock screen config changes: the one listener set by the manager, and the
 * screens that watch the config while they are open.
 */
public class ConfigListenerHolder {

    public interface ConfigChangeListener {
        void onConfigChanged();
    }

    private volatile ConfigChangeListener listener;
    private final List<ConfigChangeListener> watchers = new CopyOnWriteArrayList<>();

    public void setListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    public void addWatcher(ConfigChangeListener watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeWatcher(ConfigChangeListener watcher) {
        watchers.remove(watcher);
    }

    public void notifyConfigChanged() {
        ConfigChangeListener current = listener;
        if (current != null) {
            current.onConfigChanged();
        }
        for (ConfigChangeListener watcher : watchers) {
            watcher.onConfigChanged();
        }
    }
}
