package com.ss.android.framework.permission;

/**
 * A PermissionCallback under the name some callers use.
 */
public interface PermissionResultCallback extends PermissionCallback {
}
