/*
 * Answers the push SDK's IMessageDepend callbacks with app-side behavior: events go to AppLog,
 * HTTP errors to HttpExceptionUtils, notification clicks to MessageHandler, token and status
 * responses to their reporters, and URL prefixes come from ApiEndpoints. A single lazily created
 * instance is shared through inst(). Several hooks give fixed answers, such as null Meizu and
 * Aliyun configs, an unchanged URL, and no-op onEventV3 and sendMonitor. The extra request
 * parameters are built fresh on each call from the app locale.
 */
package com.jalnelin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.jalnelin.token.SendGcmTokenUtil;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.MessageHandler;
import com.ss.android.application.app.notify.MessageHandlerV21;
import com.ss.android.application.app.notify.stats.PushStatsReporter;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.common.applog.HttpExceptionUtils;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.framework.config.TopicSectionRegistry;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.message.IPushLifeCycleListener;
import com.ss.android.pushmanager.IMessageDepend;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MessageDepend implements IMessageDepend {
    /**
     * isKeyEmpty treats the text "null" as unset, so with these values getMiPushConfig returns
     * null.
     */
    public static final String MI_PUSH_APP_ID = "null";
    public static final String MI_PUSH_APP_KEY = "null";

    private static final String TAG = "MessageDepend";

    /**
     * volatile makes the double-checked lock in inst() publish a fully constructed instance.
     */
    private volatile static MessageDepend sInstance;

    public static MessageDepend inst() {
        if (sInstance == null) {
            synchronized (MessageDepend.class) {
                // Rechecked under the lock so two threads that both saw null do not create two
                // instances.
                if (sInstance == null) {
                    sInstance = new MessageDepend();
                }
            }
        }
        return sInstance;
    }

    private MessageDepend() {
    }

    @Override
    public void tryHookInit(Context context) {
        try {
            // The topic section listener runs only in the main process; any exception is swallowed
            // so the SDK's init continues.
            if (ProcessCheck.isMainProcess()) {
                TopicSectionRegistry.TopicSectionListener listener = TopicSectionRegistry.getListener();
                if (listener != null) {
                    listener.onInit(context);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean allowInterceptRedbadgeMessage() {
        return false;
    }

    public String getSessionKey() {
        return AppLog.getSessionKey();
    }

    @Override
    public void onEvent(Context context, String category, String label, String action, long value, long extValue,
            JSONObject extJson) {
        AppLog.onEvent(context, category, label, action, value, extValue, extJson);
    }

    @Override
    public void onEventV3(String event, JSONObject jsonObj) {
    }

    @Override
    public Pair<String, String> getMiPushConfig() {
        // With both constants equal to "null", the first check is already true and null is
        // returned; a pair comes back only when neither value is empty or "null" in any letter
        // case.
        if (isKeyEmpty(MI_PUSH_APP_ID)
                || isKeyEmpty(MI_PUSH_APP_KEY)) {
            return null;
        }
        return new Pair<>(MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
    }

    @Override
    public String getGcmPayloadName() {
        return "message";
    }

    @Override
    public int checkHttpRequestException(Throwable throwable, String[] strings) {
        return HttpExceptionUtils.checkHttpRequestException(throwable, strings);
    }

    @Override
    public IPushLifeCycleListener getIPushLifeCycleListener() {
        return PushLifeCycleListener.getInstance();
    }

    @Override
    public void onClickNotPassThroughNotification(Context context, int action, String data, int openFlag, String appLog) {
        // action is not passed on, and the handler is always called with false as its last
        // argument.
        MessageHandler.handleNotificationClick(context, data, openFlag, appLog, false);
    }

    @Override
    public Map<String, String> extraCommonParams() {
        // A new map is built on each call, so a caller changing it does not affect later calls.
        return provideParamsForPushSdk();
    }

    public Map<String, String> localPushParamsNeeded() {
        return null;
    }

    @Override
    public String filterUrl(Context context, String url) {
        return url;
    }

    @Override
    public boolean usePushStaticReceivers() {
        return true;
    }

    @Override
    public void sendMonitor(Context context, String tag, JSONObject jsonObject) {

    }

    @Override
    public String iPrefix() {
        // Each prefix getter returns one fixed ApiEndpoints field; iPrefix and siPrefix read
        // different ones.
        return ApiEndpoints.httpsIUrlAlt;
    }

    public String siPrefix() {
        return ApiEndpoints.httpsIUrlBase;
    }

    public String apiPrefix() {
        return ApiEndpoints.httpsIsubUrl;
    }

    public String srvPrefix() {
        return ApiEndpoints.httpsChannelUrl;
    }

    @Override
    public Pair<String, String> getMzPushConfig() {
        return null;
    }

    @Override
    public void onTokenSendResponse(int retCode, int retType, String msg, int cnt, String token) {
        SendGcmTokenUtil.handleTokenSendResponse(retCode, retType, msg, cnt, token);
    }

    @Override
    public void handleUpdateSenderResponse(boolean success, String token, String pushUrl, String ladsServerId) {
        // Uses the application instance from BaseApplication, not a Context supplied by the SDK.
        PushStatsReporter.reportRequestResult(BaseApplication.getInstance2(), success, token, pushUrl, ladsServerId);
    }

    @Override
    public void handleNotifyStatusResponse(boolean success, String token, String value) {
        PushStatsReporter.reportResponse(BaseApplication.getInstance2(), success, token, value);
    }

    @Override
    public Pair<String, String> getAliyunPushConfig() {
        return null;
    }

    @Override
    public void handleException(Throwable throwable) {
        ErrorLogger.logException(throwable);
    }

    @Override
    public Class<?> getMessageHandlerV21Class() {
        return MessageHandlerV21.class;
    }

    /**
     * If any step throws, the error is logged and the entries added so far are returned, so the
     * map can hold zero, one or both keys.
     */
    private static Map<String, String> provideParamsForPushSdk() {
        Map<String, String> result = new HashMap<>();
        try {
            // app language
            Locale appLocal = AppData.getInstance().getAppLocale();
            String appLanguage = LocaleUtils.getLanguage(appLocal);
            if (!StringUtils.isEmpty(appLanguage)) {
                result.put("app_language", appLanguage);
            }

            // app region
            String appRegion = appLocal.getCountry();
            if (!StringUtils.isEmpty(appRegion)) {
                // The country code is lowercased, so a locale with region US gives app_region=us.
                result.put("app_region", appRegion.toLowerCase());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return result;
    }

    private static boolean isKeyEmpty(String key) {
        // Null, empty and "null" in any case, such as "NULL", all count as missing.
        return TextUtils.isEmpty(key) || "null".equalsIgnoreCase(key);
    }
    
}
