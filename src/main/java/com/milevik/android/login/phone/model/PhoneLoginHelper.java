/*
 * Static bridge between the login screens and the host app's PhoneLoginDelegate. PhoneLoginSdk
 * sets the delegate and authCallback fields. Each request builds its URL by appending a fixed path
 * to the delegate's base URL, then hands the URL to the delegate's requestPost or requestGet with
 * both User-Agent and common params enabled. The tracking methods map a send type and an outcome
 * to event names and fields, then pass them to delegate.trackEvent. Every method reads delegate,
 * so a call made before init throws a NullPointerException.
 */
package com.milevik.android.login.phone.model;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.milevik.android.login.phone.PhoneLoginDelegate;
import com.milevik.android.login.phone.PhoneLoginSdk;
import com.milevik.android.login.phone.util.PhoneUtils;

import java.util.Map;

@Deprecated
public class PhoneLoginHelper {

    public static PhoneLoginSdk.AuthCallback authCallback;
    public static PhoneLoginDelegate delegate;


    public static void sendSmsCode(PhoneNumber p, String captcha, PhoneLoginDelegate.NetCallback callback) {
        // appendEncodedPath adds the path without re-encoding it. For example, a base path of /api
        // becomes /api/passport/mobile/send_code/.
        String sendCodeUrl = Uri.parse(PhoneLoginHelper.delegate.getBaseUrl()).buildUpon().appendEncodedPath("passport/mobile/send_code/").build().toString();
        Map<String, String> param = new androidx.collection.ArrayMap<>();
        // The mobile is sent as "+" + country code + "-" + national number. For example, country
        // code "44" and number "7911123456" give "+44-7911123456".
        param.put("mobile", "+" + p.getCountryCode() + "-" + p.getPhoneNumber());
        param.put("type", "25");
        param.put("unbind_exist", "0");

        // The captcha field is sent only when an image code was entered, so a first send carries
        // no captcha key.
        if (!TextUtils.isEmpty(captcha)) {
            param.put("captcha", captcha);
        }

        PhoneLoginHelper.delegate.requestPost(sendCodeUrl, param, callback, true, true);
    }

    public static void quickLogin(PhoneNumber p, String code, PhoneLoginDelegate.NetCallback callback) {
        String quickLoginUrl = Uri.parse(PhoneLoginHelper.delegate.getBaseUrl()).buildUpon().appendEncodedPath("passport/mobile/quick_login/i18n/").build().toString();

        Map<String, String> param = new androidx.collection.ArrayMap<>();
        param.put("mobile", "+" + p.getCountryCode() + "-" + p.getPhoneNumber());
        param.put("code", code);

        PhoneLoginHelper.delegate.requestPost(quickLoginUrl, param, callback, true, true);
    }

    public static void refreshCaptcha(PhoneNumber p, PhoneLoginDelegate.NetCallback callback) {
        String captchaUrl = Uri.parse(PhoneLoginHelper.delegate.getBaseUrl()).buildUpon().appendEncodedPath("passport/mobile/refresh_captcha/").build().toString();
        PhoneLoginHelper.delegate.requestGet(captchaUrl, callback, true, true);
    }


    /**
     * 下发验证码类型
     */
    public static int[] getSendTypes(PhoneNumber p) {

        // The delegate's getNumberLengths result is used as the list of send types; putSendType
        // takes its first element as the default.
        return PhoneLoginHelper.delegate.getNumberLengths(p.getCountryCode());
    }


    /**
     * 提供所支持的所有国家
     */
    public static String[] getSupportedCountries() {
        return PhoneLoginHelper.delegate.getAllowedCountries();
    }


    /**
     * 提供 regionCode
     */
    public static String[] getSupportedRegions() {
        return PhoneLoginHelper.delegate.getSupportedRegions();
    }


    public static String getDevicePhoneNumber(Context context) {
        return PhoneUtils.getPhoneNumber(context);
    }


    /**
     * 打开指定App的登录页面，
     */
    public static void openLoginPage(Activity activity) {
        PhoneLoginHelper.delegate.openPage(activity, PhoneLoginHelper.delegate.getAppId());
    }


    ///---- 数据埋点----///

    private static void trackCaptchaResult(PhoneNumber p, int sendType, String imageCodeResult, String errorCode) {
        Map<String, Object> map = new androidx.collection.ArrayMap<>();
        putSendType(p, sendType, map);
        map.put("result", imageCodeResult);
        map.put("error_code", errorCode);

        PhoneLoginHelper.delegate.trackEvent("phone_login_image_code_result", map);
    }

    /**
     * The step "captcha_done" is reported as an image-code result of "success" or "change". The
     * steps "next" and "resend" go to their own click events. Any other step builds the map but
     * sends no event.
     */
    public static void trackStep(PhoneNumber p, int sendType, String step, boolean sendResult, String errorCode) {
        if ("captcha_done".equals(step)) {
            trackCaptchaResult(p, sendType, sendResult ? "success" : "change", errorCode);
        } else {
            Map<String, Object> map = new androidx.collection.ArrayMap<>();
            putSendType(p, sendType, map);
            map.put("send_result", sendResult ? "success" : "fail");
            map.put("error_code", errorCode);

            if ("next".equals(step)) {
                PhoneLoginHelper.delegate.trackEvent("phone_login_input_phone_next_click", map);

            } else if ("resend".equals(step)) {
                PhoneLoginHelper.delegate.trackEvent("phone_login_resend_click", map);

            }
        }
    }

    private static void putSendType(PhoneNumber p, int sendType, Map<String, Object> map) {
        // sendType  0:default  1:sms  2:phone_call
        if (0 == sendType) {
            int[] supported = PhoneLoginHelper.getSendTypes(p);
            if (null != supported && supported.length > 0) {
                sendType = supported[0];
            }
        }
        if (1 == sendType) {
            map.put("send_type", "message");

        } else if (2 == sendType) {
            map.put("send_type", "phone");

        } else {
            map.put("send_type", "none");
        }
    }

    public static void trackVerifyResult(PhoneNumber p, int sendType, boolean verifyResult, String errorCode) {
        Map<String, Object> map = new androidx.collection.ArrayMap<>();
        putSendType(p, sendType, map);
        map.put("send_result", verifyResult ? "success" : "fail");
        map.put("error_code", errorCode);

        PhoneLoginHelper.delegate.trackEvent("phone_login_input_verify_code_next_click", map);
    }

    /**
     * A number change is reported through the image-code result event, with the result "change".
     */
    public static void trackChangeNumber(PhoneNumber p, int sendType, boolean verifyResult, String errorCode) {
        trackCaptchaResult(p, sendType, "change", errorCode);
    }

    /**
     * A cancel is reported through the same image-code event, with the result "cancel" and the
     * error code "none".
     */
    public static void trackCancel(PhoneNumber p, int sendType) {
        trackCaptchaResult(p, sendType, "cancel", "none");
    }

}
