// Stands in for the maker's callback registry (com.bytedance.common.callback.CallbackCenter): callbacks by type, weakly held.
package com.bytedance.common.callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CallbackCenter {

    public static class CallbackType {
        private final String name;

        public CallbackType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final Map<CallbackType, Map<Callback, Boolean>> callbacks = new HashMap<>();

    public static synchronized void addCallback(CallbackType type, Callback callback) {
        if (type == null || callback == null) return;
        Map<Callback, Boolean> set = callbacks.get(type);
        if (set == null) {
            set = new WeakHashMap<>();
            callbacks.put(type, set);
        }
        set.put(callback, Boolean.TRUE);
    }

    public static synchronized void removeCallback(CallbackType type, Callback callback) {
        Map<Callback, Boolean> set = callbacks.get(type);
        if (set != null) {
            set.remove(callback);
        }
    }

    public static void notifyCallback(CallbackType type, Object... args) {
        List<Callback> targets;
        synchronized (CallbackCenter.class) {
            Map<Callback, Boolean> set = callbacks.get(type);
            if (set == null) return;
            targets = new ArrayList<>(set.keySet());
        }
        for (Callback c : targets) {
            c.onCallback(args);
        }
    }
}
