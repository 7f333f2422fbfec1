/*
 * Parses the send-code reply, given as a JSON string. On success it keeps the echoed mobile and
 * the wait time before a resend. On failure it keeps the error details and an optional Base64
 * captcha image, which getCaptchaBitmap decodes. An empty or malformed reply gets the same fixed
 * negative codes that QuickLoginResponse uses.
 */
package com.milevik.android.login.phone.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeResponse {

    public boolean success;

    public String mobile;
    public int retryTime;

    public int errorCode;
    public String errorMsg;
    public String captcha;

    public SendCodeResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            success = false;
            errorCode = -10241023;
            errorMsg = "empty response";
        } else {
            try {
                JSONObject object = new JSONObject(json);
                String message = object.getString("message");
                JSONObject data = object.getJSONObject("data");
                if ("success".equals(message)) {
                    success = true;
                    mobile = data.getString("mobile");
                    // The server's retry time, in seconds, is stored in milliseconds: 60 becomes
                    // 60000.
                    retryTime = data.getInt("retry_time") * 1000;
                } else {
                    success = false;
                    // These fields are read with getInt and getString, so a failure reply missing
                    // either key goes to the catch. Only captcha is optional.
                    errorCode = data.getInt("error_code");
                    errorMsg = data.getString("description");
                    // When captcha is absent, optString returns "", and getCaptchaBitmap then
                    // returns null.
                    captcha = data.optString("captcha");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                errorCode = -10241024;
                errorMsg = e.getMessage();
            }
        }
    }


    public Bitmap getCaptchaBitmap() {
        if (TextUtils.isEmpty(captcha)) return null;

        // Nothing catches errors here, so malformed Base64 throws an IllegalArgumentException to
        // the caller. Undecodable image bytes give null.
        byte[] decodedString = Base64.decode(captcha, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

}
