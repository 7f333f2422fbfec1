// Stands in for the Dailymotion player SDK (com.dailymotion.android), which no registry serves: a plain stand-in player view
// with no web player inside; initialize() reports an "error" event.
// com.dailymotion.android.a: makes player views.
package com.dailymotion.android;

import android.content.Context;

import com.dailymotion.android.view.IDailyMotionPlayer;

public class a_2 {
    public static IDailyMotionPlayer a(Context context) {
        return new IDailyMotionPlayer(context);
    }
}
