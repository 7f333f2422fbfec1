/*
 * Requests runtime permissions for a page and reports each request's outcome to its callback.
 * requestPermissions keeps only the permissions not yet held. If none are missing, it reports
 * granted at once. Otherwise it may show the rationale dialog, and ask() records a Request in
 * pending before the system dialog opens. The page must then forward its result to
 * onRequestPermissionsResult (or one of its aliases). That call settles and removes the matching
 * pending requests. pending is the only shared state and is guarded by locking on the list itself.
 */
package com.ss.android.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and tells each request's callback the outcome. Pages pass every
 * permission result on to onRequestPermissionsResult (or one of its other names). When a
 * rationale is given and the system says to explain, it is shown first; declining it denies, and
 * its OK does what the rationale's positive listener does, or else asks.
 */
public class PermissionManager {

    /**
     * Every ask uses this one code, and the result methods take no request code, so results are
     * matched to requests by activity alone.
     */
    private static final int REQUEST_CODE = 0x5e;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PermissionManager instance;

    /**
     * Holds requests that were asked but not yet settled. An entry stays until a result for its
     * page is forwarded.
     */
    private final List<Request> pending = new ArrayList<>();

    /** What to tell the user before asking. */
    public static class Rationale {
        /**
         * Each constructor sets one of message and messageRes; getMessage prefers message, then
         * the resource, else an empty string (e.g. new Rationale(0) shows "").
         */
        private final String message;
        private final int messageRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Rationale(String message) {
            this.message = message;
            this.messageRes = 0;
        }

        public Rationale(int messageRes) {
            this.message = null;
            this.messageRes = messageRes;
        }

        public void setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
        }

        public void setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
        }

        CharSequence getMessage(Context context) {
            return message != null ? message : (messageRes != 0 ? context.getText(messageRes) : "");
        }
    }

    private static final class Request {
        final Activity activity;
        final String[] permissions;
        final PermissionCallback callback;

        Request(Activity activity, String[] permissions, PermissionCallback callback) {
            this.activity = activity;
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionUtils.isGranted(context, permission);
    }

    public boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback,
                                   Rationale rationale) {
        // If the fragment has no activity, the activity overload returns at once, so the callback
        // is never called.
        requestPermissions(fragment.getActivity(), permissions, callback, rationale);
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment, permissions, callback, null);
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, callback, null);
    }

    public void requestPermissions(final Activity activity, String[] permissions,
                                   final PermissionCallback callback, Rationale rationale) {
        // With no activity nothing is asked and the callback hears nothing.
        if (activity == null) {
            return;
        }
        // A null permissions array gives an empty list here, so the callback is told granted.
        final List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        final String[] toAsk = missing.toArray(new String[0]);
        boolean explain = false;
        // The |= does not short-circuit, so every missing permission is checked; one true flag is
        // enough to show the rationale.
        for (String permission : toAsk) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationale == null || !explain) {
            ask(activity, toAsk, callback);
            return;
        }
        final Rationale r = rationale;
        new AlertDialog.Builder(activity)
            .setMessage(r.getMessage(activity))
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A positive listener replaces asking: ask is not called, so nothing is added
                    // to pending and the callback is not told unless the listener asks itself.
                    if (r.positiveListener != null) {
                        r.positiveListener.onClick(dialog, which);
                    } else {
                        ask(activity, toAsk, callback);
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative listener runs first, then the callback is denied with every
                    // missing permission.
                    if (r.negativeListener != null) {
                        r.negativeListener.onClick(dialog, which);
                    }
                    if (callback != null) {
                        callback.onDenied(missing);
                    }
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog (back or outside touch) also denies, but without
                    // calling the negative listener.
                    if (callback != null) {
                        callback.onDenied(missing);
                    }
                }
            })
            .show();
    }

    private void ask(Activity activity, String[] permissions, PermissionCallback callback) {
        // The request is recorded before the system dialog opens, so a result arriving later finds
        // it.
        synchronized (pending) {
            pending.add(new Request(activity, permissions, callback));
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionUtils.isGranted(context, permission)) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    /**
     * Settles the page's waiting requests: a permission named in the result counts as the result
     * says, any other as the system says now.
     */
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // Matches are collected under the lock and their callbacks run after it. This lets a
        // callback start a new request without changing pending while it is being iterated.
        List<Request> settled = new ArrayList<>();
        synchronized (pending) {
            Iterator<Request> it = pending.iterator();
            while (it.hasNext()) {
                Request request = it.next();
                // Matches the same page, or a destroyed page of the same class, which covers a
                // page recreated between asking and its result. Every request from that page is
                // settled by this one result, even if it asked for other permissions.
                if (request.activity == activity || (request.activity.getClass() == activity.getClass()
                        && request.activity.isDestroyed())) {
                    settled.add(request);
                    it.remove();
                }
            }
        }
        for (Request request : settled) {
            List<String> denied = new ArrayList<>();
            for (String permission : request.permissions) {
                // For example, if the request asked for CAMERA and RECORD_AUDIO and the result
                // lists only CAMERA as granted, CAMERA counts as granted and RECORD_AUDIO is
                // checked against the current state.
                if (!isGranted(activity, permission, permissions, grantResults)) {
                    denied.add(permission);
                }
            }
            // A request without a callback is still removed from pending.
            if (request.callback == null) {
                continue;
            }
            if (denied.isEmpty()) {
                request.callback.onGranted();
            } else {
                request.callback.onDenied(denied);
            }
        }
    }

    /** The same, for a page that forwards a result on behalf of another (fromProxy). */
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults,
                                           boolean fromProxy) {
        // fromProxy does not change the handling.
        onRequestPermissionsResult(activity, permissions, grantResults);
    }

    public void handleResult(Activity activity, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, permissions, grantResults);
    }

    public void dispatchResult(Activity activity, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, permissions, grantResults);
    }

    public void handlePermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, permissions, grantResults);
    }

    private static boolean isGranted(Context context, String permission, String[] permissions, int[] results) {
        if (permissions != null && results != null) {
            // The loop stops at the shorter array and the first matching name wins. An empty
            // result array (for example an interrupted request) falls through to the current
            // state.
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (permission.equals(permissions[i])) {
                    return results[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return PermissionUtils.isGranted(context, permission);
    }
}
