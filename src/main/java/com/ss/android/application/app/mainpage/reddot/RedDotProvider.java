/*
 * Interface for a tab's red-dot source and the immutable state snapshot it publishes.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface RedDotProvider {

    void refresh(Context context, boolean showUnread);

    boolean updateValue(Context context, String userId);

    void setViewed(Context context, String id, boolean viewed, boolean updateLiveData);

    boolean isViewed(Context context, String id);

    void observe(LifecycleOwner owner, Observer<RedDotProvider.RedDotState> o);

    RedDotState getState();

    /**
     * Snapshot of one tab: value is the current stored value and previousValue is the one it
     * replaced. In BaseRedDotManager both are equal until the first change.
     */
    class RedDotState {
        public final int tabId;
        public final String value;
        public final String previousValue;

        public RedDotState(int tabId, String value, String previousValue) {
            this.tabId = tabId;
            this.value = value;
            this.previousValue = previousValue;
        }
    }

}
