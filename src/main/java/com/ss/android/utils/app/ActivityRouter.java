/*
 * Static helpers that keep no state between calls. Most of them guard against a null context or
 * empty input and turn a failing system call into a neutral result (null, false, 0 or an empty
 * list) instead of throwing. Many names are aliases that forward to one implementation, so a
 * change to getLaunchIntent, isAppInstalled, startActivity, openMarket, dismissDialog, isHttpUrl
 * or mergeJson reaches every alias. The private toActivity unwraps a context to its activity and
 * is shared by the activity-state and dialog checks, and every url check reads the scheme through
 * schemeOf.
 */
package com.ss.android.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for starting activities and other apps, checking urls, packages and activity state,
 * dismissing dialogs and merging the json passed along with routes.
 */
public class ActivityRouter {

    // ---- launch intents and packages ----

    /** The launch intent of the package, or null when it is not installed. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        // A null context or an empty package name returns null before the package manager is
        // asked. Any exception from the lookup also gives null.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static Intent buildIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    /**
     * A package counts as installed when getPackageInfo finds it; the not-found exception, like
     * any other, is read as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * Reads this app's own versionCode. Any failure, including a null context, returns 0, so 0
     * means unknown rather than a real version.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The path of this app's installed apk. */
    public static String getDownloadPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static String getProcessName(Context context) {
        // From Android P the framework reports the process name directly; before that, the running
        // processes are searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // When no running process matches the pid, or the service or its list is missing, the
        // package name is returned. By default that is also the name of the app's main process.
        return context.getPackageName();
    }

    /**
     * Any exception from the settings lookup yields null, so callers must handle a missing id.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The phone type (none, gsm, cdma, sip) sent along with the cell location; -1 when unknown. */
    public static int getLocMode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The value is TelephonyManager's own phone type constant, passed through without
        // remapping.
        return tm == null ? -1 : tm.getPhoneType();
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(ActivityManager am, int maxNum, int flags) {
        // A null manager or a failing call gives an empty immutable list, so callers can iterate
        // without checks but must not add to it.
        if (am == null) {
            return Collections.emptyList();
        }
        try {
            return am.getRecentTasks(maxNum, flags);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    // ---- starting activities ----

    public static boolean startActivity(Context context, Intent intent, Bundle extras) {
        // A null context or intent returns false without starting anything.
        if (context == null || intent == null) {
            return false;
        }
        // The extras are written into the caller's own Intent object, which keeps them afterwards.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A context that is not an activity, such as an application or service context, cannot
        // start an activity without FLAG_ACTIVITY_NEW_TASK, so the flag is added here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException becomes false; other exceptions, such as
        // SecurityException, reach the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, null);
    }

    /** Opens the store page of the package; falls back to the web page when no store app is there. */
    public static void openGooglePlay(Context context, String packageName) {
        if (context == null) {
            return;
        }
        // An empty package name falls back to this app's own package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        // The market: scheme is handled by an installed store app. If none resolves, startActivity
        // returns false and the same id is opened on the store's https details page instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!startActivity(context, intent)) {
            startActivity(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Opens this app's store page. */
    public static void openMarket(Context context) {
        if (context != null) {
            openGooglePlay(context, context.getPackageName());
        }
    }

    public static void openAppMarket(Context context) {
        openMarket(context);
    }

    public static void openAppStore(Context context) {
        openMarket(context);
    }

    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // The application context is passed rather than the caller's, and the scan gets no mime
        // types and no completion callback.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    // ---- device state ----

    public static boolean isMediaPlaying(Context context) {
        // True only when the audio service exists and reports music playing.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the device is ready for user interaction, and that is what
        // counts as the screen being on here.
        return pm != null && pm.isInteractive();
    }

    /** Turns the screen on for the given number of seconds. */
    @SuppressWarnings("deprecation")
    public static void lightUpScreen(Context context, int seconds) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service or a duration of zero or less does nothing.
        if (pm == null || seconds <= 0) {
            return;
        }
        try {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, rather than only
            // keeping an already lit screen on.
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "app:light_up");
            // The lock is acquired with a timeout, so it releases itself; the long multiply keeps
            // large counts from overflowing, e.g. 5 seconds becomes 5000 ms.
            lock.acquire(seconds * 1000L);
        } catch (Exception e) {
            // no WAKE_LOCK permission
        }
    }

    // ---- activity state ----

    private static Activity toActivity(Object obj) {
        // Unwraps through getBaseContext until an Activity appears. A wrapper whose base is itself
        // stops the loop, and a base that is null or not a wrapper ends it with no activity.
        Object cur = obj;
        while (cur instanceof ContextWrapper && !(cur instanceof Activity)) {
            Context base = ((ContextWrapper) cur).getBaseContext();
            if (base == cur) {
                break;
            }
            cur = base;
        }
        return cur instanceof Activity ? (Activity) cur : null;
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isDestroyed(Activity activity) {
        // A finishing activity counts as gone even before onDestroy runs.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /** True when the object is null, or an activity (or a context over one) that is going away. */
    public static boolean isActivityInvalid(Object obj) {
        if (obj == null) {
            return true;
        }
        // A context with no activity beneath it, such as the application context, counts as valid
        // and gives false.
        Activity activity = toActivity(obj);
        return activity != null && isDestroyed(activity);
    }

    public static boolean isInvalid(Context context) {
        return isActivityInvalid(context);
    }

    /** Clears the input method manager's hold on the activity's views so the activity can go. */
    public static void onActivityDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each named private field of InputMethodManager is read by reflection. It is set to null
        // only when it holds a view whose context unwraps to this activity, so views of other
        // activities stay. A field missing on the running platform, or any access failure, skips
        // that field alone and the loop goes on.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof android.view.View
                        && toActivity(((android.view.View) view).getContext()) == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    // ---- dialogs ----

    /** Dismisses the dialog when it shows and its activity is still alive; never throws. */
    public static void dismissDialog(Dialog dialog) {
        // A null dialog or one that is not showing is left alone.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // The dialog's context is unwrapped to its activity. When that activity is finishing or
        // destroyed the dismiss is skipped, while a dialog with no activity behind its context is
        // still dismissed.
        Activity owner = toActivity(dialog.getContext());
        if (owner != null && isDestroyed(owner)) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public static void dismissDialogSafely(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    // ---- urls ----

    public static boolean isNotEmpty(String s) {
        // Only null and the empty string count as empty; a string of spaces is not empty.
        return s != null && s.length() > 0;
    }

    private static String schemeOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The url is trimmed before parsing and its scheme lowercased, so " HTTPS:..." counts
            // as https; a url without a scheme gives null.
            String scheme = Uri.parse(url.trim()).getScheme();
            return scheme == null ? null : scheme.toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    /** True for http and https urls. */
    public static boolean isHttpUrl(String url) {
        String scheme = schemeOf(url);
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isWebUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isValidUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isValid(String url) {
        return isHttpUrl(url);
    }

    public static boolean isActivityUrl(String url) {
        return isHttpUrl(url);
    }

    /** Urls the WebView loads itself: http(s) and local pages. */
    public static boolean canHandleUrl(String url) {
        // Unlike canHandle, which accepts only http and https, this also accepts file: and
        // content: urls.
        return isHttpUrl(url) || isLocalUrl(url);
    }

    public static boolean canHandle(String url) {
        // Accepts http and https only, the same as isHttpUrl.
        return isHttpUrl(url);
    }

    public static boolean shouldLoadDirectly(String url) {
        return canHandleUrl(url);
    }

    /** Urls with nothing to load or log: empty, about: and data: urls. */
    public static boolean isIgnoredUrl(String url) {
        String scheme = schemeOf(url);
        // A null scheme covers empty urls and those with no scheme at all, such as a bare relative
        // path, so those are ignored too.
        return scheme == null || "about".equals(scheme) || "data".equals(scheme);
    }

    /** The app's own schemes, "sslocal" and "snssdk<app id>". */
    public static boolean isAppSchema(String url) {
        String scheme = schemeOf(url);
        // Matching is by prefix, so any scheme that begins with snssdk passes, whatever follows
        // it.
        return scheme != null && (scheme.equals("sslocal") || scheme.startsWith("snssdk"));
    }

    /** Pages bundled with the app or stored on the device. */
    public static boolean isLocalUrl(String url) {
        String scheme = schemeOf(url);
        return "file".equals(scheme) || "content".equals(scheme);
    }

    /** A file path or file: url, as opposed to a network url. */
    public static boolean isLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A leading slash marks a raw file path, e.g. /sdcard/a.jpg. Unlike isLocalUrl, content:
        // urls are not counted here.
        return path.startsWith("/") || "file".equals(schemeOf(path));
    }

    private static String stripFragment(String url) {
        // Everything from the first '#' on is cut, so page#a and page#b compare equal, while urls
        // whose query strings differ still compare unequal.
        int index = url.indexOf('#');
        return index >= 0 ? url.substring(0, index) : url;
    }

    /** True when both urls name the same page, ignoring any fragment. */
    public static boolean isSameUrl(String a, String b) {
        // Two null urls give false, not true.
        if (a == null || b == null) {
            return false;
        }
        return stripFragment(a).equals(stripFragment(b));
    }

    public static boolean matchesUrl(String a, String b) {
        return isSameUrl(a, b);
    }

    // ---- json ----

    /** Copies every key of extra into target (overwriting) and returns target. */
    public static JSONObject mergeJson(JSONObject target, JSONObject extra) {
        // A null target becomes a fresh object, and that new object is what the caller gets back.
        if (target == null) {
            target = new JSONObject();
        }
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // A key already in target is replaced by the value from extra. A put that
                    // throws skips only that key, and the remaining keys are still copied.
                    target.put(key, extra.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
        return target;
    }

    /**
     * As mergeJson(JSONObject, JSONObject), with the extra keys given as a json string; an empty or
     * malformed string adds nothing.
     */
    public static JSONObject mergeJson(JSONObject target, String extraJson) {
        JSONObject extra = null;
        // A parse failure leaves extra null, so the merge returns target unchanged, or a new empty
        // object when target is null.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                extra = new JSONObject(extraJson);
            } catch (JSONException ignored) {
            }
        }
        return mergeJson(target, extra);
    }

    public static JSONObject appendParams(JSONObject target, String extraJson) {
        return mergeJson(target, extraJson);
    }

    public static JSONObject appendDetailSource(JSONObject target, String detailSource) {
        // The detail source string is parsed as json and merged the same way, so it adds nothing
        // unless it is the text of a json object.
        return mergeJson(target, detailSource);
    }

    public static JSONObject addSource(JSONObject target, String detailSource) {
        return mergeJson(target, detailSource);
    }
}
