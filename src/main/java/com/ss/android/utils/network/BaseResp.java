package com.ss.android.utils.network;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every api answer shares: {"message": "success"|"error", "error_code": n,
 * "permission_status": n, "data": ...}. Callers read "data" themselves.
 */
public class BaseResp {
    @SerializedName("message")
    private String message;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("permission_status")
    private int permissionStatus;

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** 403 when the user may not do what was asked. */
    public int getPermissionStatus() {
        return permissionStatus;
    }

    public boolean isSuccess() {
        return "success".equals(message);
    }
}
