package com.ss.android.article.community.topic;

import com.ss.android.article.community.topic.square.view.AppBarStateChangeListener;

public final class AppBarStateMapping {
    /**
     * Maps AppBarStateChangeListener.State ordinals to case numbers: EXPANDED 1, COLLAPSED 2. Any
     * other state stays 0.
     */
    public static final int[] $SwitchMap$com$ss$android$article$community$topic$square$view$AppBarStateChangeListener$State = new int[AppBarStateChangeListener.State.values().length];

    static {
        $SwitchMap$com$ss$android$article$community$topic$square$view$AppBarStateChangeListener$State[AppBarStateChangeListener.State.EXPANDED.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$community$topic$square$view$AppBarStateChangeListener$State[AppBarStateChangeListener.State.COLLAPSED.ordinal()] = 2;
    }
}
