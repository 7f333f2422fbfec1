package com.milevik.android.login.phone;

import android.app.Activity;

import java.util.Map;

public interface PhoneLoginDelegate {
    /**
     * Null here means no country restriction. An empty array makes PhoneLoginSdk.isReady return
     * false, so login never starts.
     */
    String[] getAllowedCountries();  //国家allowed

    String getBaseUrl();  //基础url

    String getAppId();

    String getLocale();

    /**
     * 支持的地区
     */
    String[] getSupportedRegions();

    /**
     * 提供 下发验证码类型
     *
     * @param country_code 区号
     * @return 下发验证码类型
     */
    int[] getNumberLengths(String country_code);

    /**
     * 打开指定App的登录页面，
     */
    void openPage(Activity activity, String app_id);

    /**
     * POST 请求
     *
     * @param params   请求参数
     * @param callback 成功或失败超时的回调
     * @param with_ua  是否携带 User-Agent
     * @param with_common_param 是否携带 Common-Params
     */
    void requestPost(String url, Map<String, String> params, NetCallback callback, boolean with_ua, boolean with_common_param);

    /**
     * GET 请求
     *
     * @param callback 成功或失败超时的回调
     * @param with_ua  是否携带 User-Agent
     * @param with_common_param 是否携带 Common-Params
     */
    void requestGet(String url, NetCallback callback, boolean with_ua, boolean with_common_param);

    /**
     * 数据埋点
     */
    void trackEvent(String event, Map<String, Object> map);

    /**
     * Plain holder filled by the host. Its body is what the response classes parse.
     */
    class NetResponse {
        public boolean isSuccess;
        public String body;
        public String errorCode;
        public String errorMsg;

        public NetResponse() {
        }

        @Override
        public String toString() {
            return "NetResp{" +
                    "isSuccess=" + isSuccess +
                    ", body='" + body + '\'' +
                    ", errorCode='" + errorCode + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }

    interface NetCallback {
        void onResponse(NetResponse resp);
    }
}
