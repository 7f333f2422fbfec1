package com.ss.android.application.app.mainpage.init;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The main screen as other parts of the app find it: its class, whether an activity is it, and
 * the one-time initialization its first feed runs (the first launch flow and the location dialog
 * shown over the feed while that runs).
 */
public final class InitChecker {

    public static final Class<? extends Activity> MAIN_ACTIVITY_CLASS = BottomTabMainActivity.class;
    public static final Class<? extends Activity> mainActivity = MAIN_ACTIVITY_CLASS;
    public static final Class<? extends Activity> mainActivityClass = MAIN_ACTIVITY_CLASS;
    public static final Class<? extends Activity> targetActivity = MAIN_ACTIVITY_CLASS;
    public static final Class<? extends Activity> targetClass = MAIN_ACTIVITY_CLASS;
    public static final Class<? extends Activity> launchActivityClass = MAIN_ACTIVITY_CLASS;

    private static final String PREFS = "main_page_init";
    private static final String KEY_INIT_DONE = "init_done";
    private static final String KEY_INIT_CATEGORY = "init_category";

    private static final Map<Activity, Dialog> locationDialogs = new WeakHashMap<>();

    private InitChecker() {
    }

    public static boolean isMainActivity(Activity activity) {
        return activity instanceof BottomTabMainActivity;
    }

    public static boolean check(Activity activity) {
        return isMainActivity(activity);
    }

    /**
     * The main screen while it shows its first-launch location dialog.
     */
    public static boolean isInitActivity(Activity activity) {
        return isShowingLocationDialog(activity);
    }

    public static boolean needsInit(Context context) {
        return context instanceof BottomTabMainActivity
                && !prefs(context).getBoolean(KEY_INIT_DONE, false);
    }

    /**
     * Runs the one-time initialization from the first feed shown, remembering its category.
     */
    public static void init(Context context, String category) {
        prefs(context).edit()
                .putBoolean(KEY_INIT_DONE, true)
                .putString(KEY_INIT_CATEGORY, category)
                .apply();
    }

    public static boolean isShowingLocationDialog(Activity activity) {
        Dialog dialog = activity == null ? null : locationDialogs.get(activity);
        return dialog != null && dialog.isShowing();
    }

    public static void dismissLocationDialog(Activity activity) {
        Dialog dialog = activity == null ? null : locationDialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog waits for the feed: a finished refresh or an idle list ends it.
     */
    public static void onRefreshFinished(Activity activity) {
        dismissLocationDialog(activity);
    }

    public static void onListIdle(Activity activity) {
        dismissLocationDialog(activity);
    }

    /**
     * Screen position (x, y) of the centre of the location dialog's card, or null without one.
     */
    public static Pair<Integer, Integer> getFloatingCardPosition(Activity activity) {
        Dialog dialog = activity == null ? null : locationDialogs.get(activity);
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return null;
        }
        View decor = window.getDecorView();
        int[] location = new int[2];
        decor.getLocationOnScreen(location);
        return new Pair<>(location[0] + decor.getWidth() / 2, location[1] + decor.getHeight() / 2);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
