/*
 * Wraps the framework PermissionManager with small integer codes for permission groups. Both
 * checks and requests expand each code into Android manifest permission strings. The request
 * overloads all funnel into the five-argument form; by default it shows a rationale and uses no
 * dialog listeners. The rationale is built only from the codes still missing. An empty or null
 * code list counts as granted, for both checks and requests.
 */
package com.ss.android.application.app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.permission.PermissionManager.Rationale;
import com.ss.android.utils.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Context passed to the manager on every check; nothing here assigns it.
     */
    public static Application application;

    // Permission group codes: 1 contacts, 2 phone, 3 camera, 4 location, 5 storage, 6 record audio, 7 SMS
    public static SparseArray<Integer> descriptionIds = new SparseArray<>();

    static {
        // Only camera, storage and record audio have descriptions, so the other codes add nothing
        // to the joined rationale text.
        descriptionIds.put(3, R.string.REQUEST_PERMISSION_DESCRIPT_CAMERA);
        descriptionIds.put(5, R.string.REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE);
        descriptionIds.put(6, R.string.REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO);
    }

    /**
     * An empty or null list returns true without consulting the manager. Otherwise all codes are
     * expanded and checked together in one call.
     */
    public static boolean hasPermissions(int... permissions) {
        if (permissions == null || permissions.length == 0) return true;
        return PermissionManager.getInstance().hasPermissions(application, toManifestPermissions(permissions));
    }

    public static boolean hasPermission(int permission) {
        return hasPermissions(permission);
    }

    /**
     * Keeps the rationale on, with no dialog listeners.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, int... permissions) {
        requestPermissions(activity, callback, null, null, permissions);
    }

    /**
     * Lets the caller turn the rationale off; no dialog listeners are set.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, boolean showRationale, int... permissions){
        requestPermissions(activity, callback, null, null, showRationale, permissions);
    }

    /**
     * Passes both dialog listeners through with the rationale turned on.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener secondListener, int... permissions) {
        requestPermissions(activity, callback, listener, secondListener, true, permissions);
    }

    /**
     * With no codes, the callback, if any, gets onGranted at once and the manager is never called.
     * The manager gets a null rationale when showRationale is false or when buildRationale finds
     * nothing to show.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener secondListener, boolean showRationale, int... permissions) {
        if (permissions == null || permissions.length == 0) {
            if (callback != null) callback.onGranted();
            return;
        }
        Rationale rationale = null;
        if (showRationale) {
            rationale = buildRationale(activity, permissions, listener, secondListener);
        }
        PermissionManager.getInstance().requestPermissions(activity, toManifestPermissions(permissions), callback, rationale);
    }

    /**
     * Builds the explanation only from groups not yet granted. Returns null when every group is
     * held, when the single missing group is contacts, phone or an unknown code, and when several
     * groups are missing but none has a description.
     */
    private static Rationale buildRationale(Activity activity, int[] permissions, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener secondListener) {
        List<Integer> discardedPermissions = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        // Each code is checked on its own, so only the groups still missing feed the rationale.
        for (int permission : permissions) {
            if (!hasPermissions(permission)) {
                discardedPermissions.add(permission);
                if (descriptionIds.get(permission) != null) descriptions.add(activity.getString(descriptionIds.get(permission)));
            }
        }
        if (discardedPermissions.size() == 0) return null;

        Rationale rationale = null;

        if (discardedPermissions.size() == 1) {
            switch (discardedPermissions.get(0)) {
                // With one missing group, the descriptions list holds just its text. Example:
                // camera alone missing formats permission_multi_tip with the camera description.
                case 3:
                case 6:
                    String joinDescription = TextUtils.join(",", descriptions);
                    String message = activity.getString(R.string.permission_multi_tip, joinDescription);
                    rationale = new Rationale(message);
                    break;
                // Storage uses its own fixed message instead of the shared tip.
                case 5:
                    rationale = new Rationale(R.string.storage_permission_missing);
                    break;
                case 4:
                    rationale = new Rationale(R.string.permission_location_tip);
                    break;
                case 7:
                    rationale = new Rationale(R.string.permission_sms_tip);
                    break;
                default:
                    break;
            }
        } else {
            if (!descriptions.isEmpty()) {
                // Several missing descriptions are joined with the ideographic comma U+3001.
                // Example: camera and storage missing give "camera、storage" in the tip.
                String joinDescription = TextUtils.join("\u3001", descriptions);
                String message = activity.getString(R.string.permission_multi_tip, joinDescription);
                rationale = new Rationale(message);
            } else {
                // Example: location and SMS both missing gives no descriptions, so there is nothing
                // to fill the tip with and no rationale is shown.
                rationale = null;
            }
        }

        // Listeners are attached only when a rationale exists; either one may be null.
        if (rationale != null) {
            rationale.setPositiveListener(listener);
            rationale.setNegativeListener(secondListener);
        }
        return rationale;
    }

    /**
     * One code can expand to several strings: contacts to two, location to three and storage to
     * two. Unknown codes add nothing, and repeated codes add their strings again.
     */
    public static String[] toManifestPermissions(int... bubblePermissions) {
        List<String> manifestPermissions = new ArrayList<>();
        for (int permission : bubblePermissions) {
            switch (permission) {
                case 1:
                    manifestPermissions.add(Manifest.permission.READ_CONTACTS);
                    manifestPermissions.add(Manifest.permission.GET_ACCOUNTS);
                    break;
                case 2:
                    manifestPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    break;
                case 3:
                    manifestPermissions.add(Manifest.permission.CAMERA);
                    break;
                case 4:
                    manifestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    manifestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    manifestPermissions.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
                    break;
                case 5:
                    manifestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    manifestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case 6:
                    manifestPermissions.add(Manifest.permission.RECORD_AUDIO);
                    break;
                case 7:
                    manifestPermissions.add(Manifest.permission.READ_SMS);
                    break;
                default:
                    break;
            }
        }

        return manifestPermissions.toArray(new String[bubblePermissions.length]);
    }

}
