// Stands in for the maker's push SDK (com.ss.android.pushmanager): what the app hands the SDK, its callbacks, urls and parameters.
package com.ss.android.pushmanager;

import android.content.Context;
import android.util.Pair;

import com.ss.android.message.IPushLifeCycleListener;

import org.json.JSONObject;

import java.util.Map;

public interface IMessageDepend {
    void tryHookInit(Context context);

    boolean allowInterceptRedbadgeMessage();

    void onEvent(Context context, String category, String label, String action, long value, long extValue,
            JSONObject extJson);

    void onEventV3(String event, JSONObject jsonObj);

    Pair<String, String> getMiPushConfig();

    String getGcmPayloadName();

    int checkHttpRequestException(Throwable throwable, String[] strings);

    IPushLifeCycleListener getIPushLifeCycleListener();

    void onClickNotPassThroughNotification(Context context, int action, String data, int openFlag, String appLog);

    Map<String, String> extraCommonParams();

    String filterUrl(Context context, String url);

    boolean usePushStaticReceivers();

    void sendMonitor(Context context, String tag, JSONObject jsonObject);

    /** The api host prefix the SDK's urls are built on. */
    String iPrefix();

    Pair<String, String> getMzPushConfig();

    void onTokenSendResponse(int retCode, int retType, String msg, int cnt, String token);

    void handleUpdateSenderResponse(boolean success, String token, String pushUrl, String ladsServerId);

    void handleNotifyStatusResponse(boolean success, String token, String value);

    Pair<String, String> getAliyunPushConfig();

    void handleException(Throwable throwable);

    Class<?> getMessageHandlerV21Class();
}
