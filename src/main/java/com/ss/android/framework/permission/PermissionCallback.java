package com.ss.android.framework.permission;

import java.util.List;

/**
 * Told the outcome of a permission request: granted when every asked permission is held, else
 * denied with the ones missing. Implement the pair of names you use.
 */
public interface PermissionCallback {

    default void onGranted() {
        onPermissionGranted();
    }

    default void onDenied(List<String> deniedPermissions) {
        onPermissionDenied(deniedPermissions);
    }

    default void onPermissionGranted() {
        onPermissionsGranted();
    }

    default void onPermissionDenied(List<String> deniedPermissions) {
        onPermissionsDenied(deniedPermissions);
    }

    default void onPermissionsGranted() {
    }

    default void onPermissionsDenied(List<String> deniedPermissions) {
    }
}
