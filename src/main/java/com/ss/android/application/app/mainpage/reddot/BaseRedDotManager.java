/*
 * Base for per-tab red-dot providers. Each keeps the tab's current value in LiveData and persists
 * it, along with per-item viewed flags, in one shared preferences file. A new value from
 * updateValue is saved, wipes the tab's viewed flags and is published with the old value as
 * previousValue. setViewed and republish re-emit the unchanged state so observers can re-evaluate.
 * Subclasses supply refresh.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Set;

public abstract class BaseRedDotManager implements RedDotProvider {

    private final MutableLiveData<RedDotState> state = new MutableLiveData<>();

    /**
     * Opened lazily by initPrefs; the constructor opens it before loading, so later calls find it
     * set.
     */
    private SharedPreferences prefs;

    public final int tabId;

    public BaseRedDotManager(Context context, int tabId) {
        this.tabId = tabId;

        initPrefs(context);
        String value = loadSavedValue(context);
        // Right after construction value and previousValue are equal, and both are an empty string
        // when nothing was saved.
        this.state.setValue(new RedDotState(tabId, value, value));
    }

    @Override
    public boolean updateValue(Context context, String userId) {
        RedDotState state = this.state.getValue();
        // Example: with "3" saved, updateValue("5") stores "5", removes the viewed_<tab>_ keys,
        // publishes a state with value "5" and previousValue "3", and returns true. Calling it
        // again with "5" returns false and changes nothing.
        if (state != null && state.value != userId
                && (state.value == null || !state.value.equals(userId))) {
            RedDotState newState = new RedDotState(tabId, userId, this.state.getValue().value);
            initPrefs(context);
            saveValue(context, userId);
            clearViewedFlags(context);
            this.state.setValue(newState);
            return true;
        }
        return false;
    }

    private String loadSavedValue(Context context) {
        return prefs.getString("data_" + tabId, "");
    }

    private void saveValue(Context context, String value) {
        prefs.edit().putString("data_" + tabId, value).apply();
    }

    private void clearViewedFlags(Context context) {
        Set<String> keySet = prefs.getAll().keySet();
        String prefix = viewedKeyPrefix();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keySet) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<RedDotState> o) {
        state.observe(owner, o);
    }

    @Override
    public void setViewed(Context context, String id, boolean viewed, boolean triggerChange) {
        initPrefs(context);
        prefs.edit().putBoolean(viewedKeyPrefix() + id, viewed).apply();
        if (triggerChange) {
            state.setValue(state.getValue());
        }
    }

    private String viewedKeyPrefix() {
        // The trailing underscore keeps tab 1's prefix "viewed_1_" from matching the keys of tab
        // 12.
        return "viewed_" + tabId + "_";
    }

    @Override
    public boolean isViewed(Context context, String id) {
        initPrefs(context);
        return prefs.getBoolean(viewedKeyPrefix() + id, false);
    }

    /**
     * Hands the current state to the observers again.
     */
    public void republish() {
        state.setValue(state.getValue());
    }

    @Override
    public RedDotState getState() {
        return this.state.getValue();
    }

    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("red_dot_local_data", Context.MODE_PRIVATE);
        }
    }
}
