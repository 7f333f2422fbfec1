/*
 * Parses the quick-login reply, given as a JSON string, into public fields. On success the user
 * fields come from "data". On failure the error code and description come from "data". An empty or
 * malformed reply gets a fixed negative error code. toAuthResponse converts the result into the
 * SDK's public AuthResponse.
 */
package com.milevik.android.login.phone.model;

import android.text.TextUtils;

import com.milevik.android.login.phone.PhoneLoginSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginResponse {

    public boolean success;

    public long userId;
    public String name;
    public String screenName;
    public String mobile;
    public boolean newUser;

    public int errorCode;
    public String errorMsg;

    public QuickLoginResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            success = false;
            errorCode = -10241023;
            errorMsg = "empty response";
        } else {
            try {
                JSONObject object = new JSONObject(json);
                String message = object.getString("message");
                // "data" is required even for a failed login; when it is missing, the parse goes
                // to the JSONException path.
                JSONObject data = object.getJSONObject("data");
                if ("success".equals(message)) {
                    // success is set before the reads below. If any of them throws, the catch
                    // resets success to false and the user fields stay only partly filled.
                    success = true;
                    userId = data.getLong("user_id");
                    name = data.getString("name");
                    screenName = data.getString("screen_name");
                    mobile = data.getString("mobile");
                    // Only the value 1 counts as a new user; 0 or any other number gives false.
                    newUser =  data.getInt("new_user") == 1? true:false;
                } else {
                    success = false;
                    // optInt and optString do not throw, so a failure reply without these keys
                    // gives errorCode 0 and an empty errorMsg.
                    errorCode = data.optInt("error_code");
                    errorMsg = data.optString("description");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                errorCode = -10241024;
                // The exception text becomes errorMsg, so the caller can tell a parse failure
                // apart from the "empty response" case.
                errorMsg = e.getMessage();
            }
        }
    }


    @Override
    public String toString() {
        return "QuickLoginResp{" +
                "user_id=" + userId +
                ", name='" + name + '\'' +
                ", screen_name='" + screenName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", new_user=" + newUser +
                ", error_code=" + errorCode +
                ", error_msg='" + errorMsg + '\'' +
                ", is_success=" + success +
                '}';
    }

    /**
     * userInfo is filled only on success and stays null on failure. needBind is never set here, so
     * it stays false.
     */
    public PhoneLoginSdk.AuthResponse toAuthResponse() {
        PhoneLoginSdk.AuthResponse authResponse = new PhoneLoginSdk.AuthResponse();
        if (success) {
            authResponse.isSuccess = true;
            authResponse.userInfo = new PhoneLoginSdk.UserInfo();
            authResponse.userInfo.userId = userId;
            authResponse.userInfo.name = name;
            authResponse.userInfo.displayName = screenName;
            authResponse.userInfo.mobile = mobile;
            authResponse.userInfo.newUser = newUser;
        } else {
            authResponse.isSuccess = false;
            authResponse.errorCode = errorCode;
            authResponse.errorMsg = errorMsg;
        }
        return authResponse;
    }


}
