/*
 * Decides whether the double-tap tip may be shown and keeps its state in the double_tap_sp
 * preferences, so the limits survive restarts. shouldShowTip both checks and uses up a show, and
 * markTriggered turns the tip off for good. The preferences are loaded lazily from
 * BaseApplication.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.guide.GuideManager;

/**
 * Manager for double tap tips
 */

public class DoubleTapTipManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static transient volatile DoubleTapTipManager instance;
    private DoubleTapTipManager(){
    }

    public static DoubleTapTipManager getInstance(){
        if(instance == null) {
            synchronized (DoubleTapTipManager.class) {
                if (instance == null) {
                    instance = new DoubleTapTipManager();
                }
            }
        }
        return instance;
    }

    boolean triggeredFlag = false;
    private SharedPreferences prefs;
    int maxShowTimes = 1;

    public boolean shouldShowTip(){
        return shouldShowTip(false);
    }

    /**
     * Returns true at most maxShowTimes times over the app's lifetime. With a stored count of 0 it
     * writes 1 and returns true; the next call sees 1 >= 1 and returns false. Without the flag or
     * isDorm it returns false before touching storage, and a showing guide blocks the tip without
     * counting a show.
     */
    public boolean shouldShowTip(boolean isDorm){
        if(!triggeredFlag && !isDorm){
            return false;
        }
        if(prefs == null){
            prefs = BaseApplication.getInstance2().getSharedPreferences("double_tap_sp",Context.MODE_PRIVATE);
        }
        if(prefs.getBoolean("double_tap_triggered",false)) return false;
        int showTimes = prefs.getInt("double_tap_tip_show_times",0);
        if(showTimes >= maxShowTimes) return false;

        if (GuideManager.getInstance().isGuideShowing()){
            return false;
        }

        prefs.edit().putInt("double_tap_tip_show_times",showTimes+1).apply();
        return true;
    }

    int delayMillis = 3000;
    public int getDelayMillis(){
        return delayMillis;
    }

    public boolean isForced(){
        return triggeredFlag;
    }

    public void markTriggered(){
        if(prefs == null){
            prefs = BaseApplication.getInstance2().getSharedPreferences("double_tap_sp",Context.MODE_PRIVATE);
        }
        if(!prefs.getBoolean("double_tap_triggered",false)){
            // Once this flag is stored, every later shouldShowTip returns false.
            prefs.edit().putBoolean("double_tap_triggered",true).apply();
        }
    }
}
