/*
 * Parses a captcha-refresh reply, given as a JSON string. The result is a success only when
 * "message" equals "success"; the Base64 image text is then read from "captcha". getCaptchaBitmap
 * turns that text into a Bitmap.
 */
package com.milevik.android.login.phone.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaResponse {

    public boolean success;
    String captcha;

    public CaptchaResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            success = false;
            return;
        }

        try {
            JSONObject object = new JSONObject(json);
            // getString throws when "message" or "captcha" is absent, and the catch below turns
            // that into success=false.
            if ("success".equals(object.getString("message"))) {
                success = true;
                captcha = object.getString("captcha");
            } else {
                success = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
            captcha = null;
        }
    }


    public Bitmap getCaptchaBitmap() {
        if (TextUtils.isEmpty(captcha)) return null;

        try {
            // A Base64 decode error is caught here, the raw text is logged, and null is returned;
            // BitmapFactory itself also returns null for bytes it cannot decode.
            byte[] decodedString = Base64.decode(captcha, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            Log.e("CaptchaResp", captcha);
            return null;
        }
    }
}
