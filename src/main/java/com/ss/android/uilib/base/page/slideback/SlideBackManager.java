/*
 * Two static tables share the class lock: a list of activities in creation order, filled and
 * emptied by lifecycle callbacks that register installs once, and a weak map from each activity to
 * its SlideBackHelper. SlideBackHelper's constructor puts helpers in, and they are removed on
 * destroy. The weak keys let an entry go once its activity is collected, even when no destroy
 * callback was heard.
 */
package com.ss.android.uilib.base.page.slideback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the stack of live activities (oldest first) once SlideBackHelper.attach(application) has
 * run, and the slide-back helper of each activity.
 */
public class SlideBackManager {
    private static final List<Activity> stack = new ArrayList<>();
    private static final Map<Activity, SlideBackHelper> helpers = new WeakHashMap<>();
    /**
     * Process-wide flag so the callbacks are installed only once, whichever Application is passed
     * later.
     */
    private static boolean registered;

    static synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The callbacks lock the class object, which is the same monitor the static
                // synchronized methods use.
                synchronized (SlideBackManager.class) {
                    stack.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (SlideBackManager.class) {
                    stack.remove(activity);
                    helpers.remove(activity);
                }
            }
        });
    }

    /** Live activities, the oldest first; empty before the application attached. */
    public static synchronized Activity[] getActivityStack() {
        // Returns a copy, so callers can walk it while activities come and go.
        return stack.toArray(new Activity[0]);
    }

    /** The activity below the given one, or null. */
    public static synchronized Activity getPreviousActivity(Activity activity) {
        // An activity that is absent or at the bottom gives null. With stack [A, B, C], C gives B
        // and A gives null.
        int index = stack.indexOf(activity);
        return index > 0 ? stack.get(index - 1) : null;
    }

    static synchronized void putHelper(Activity activity, SlideBackHelper helper) {
        helpers.put(activity, helper);
    }

    public static synchronized SlideBackHelper getHelper(Activity activity) {
        // Null when no helper was built for the activity, or after it was destroyed.
        return helpers.get(activity);
    }
}
