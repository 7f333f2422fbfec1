/*
 * Answers everything the lock-screen library asks of the host app through the LockScreenHost
 * interface. It supplies identity values such as app id, user, device, install id and version
 * code, and fixed choices such as the channel and auto-show. It also provides services for opening
 * URLs, making GET and POST requests, loading images, sending analytics events and setting
 * activity transition animations. Each method either returns a constant or reads shared app
 * singletons, and the class keeps no state of its own. Failures in URL routing and network calls
 * are caught here and turned into an error report or a null result, so they do not reach the
 * library.
 */
package com.ss.android.application.app.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.CommonHttpException;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.retrofit.CustomNetworkUnavailableException;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.lockscreen.api.LockScreenHost;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SdkHostAdapter implements LockScreenHost {
    private static final String TAG = "a";

    @Override
    public String getAppId() {
        // A fixed number returned as text; it is separate from getAid, which comes from AppLog.
        return String.valueOf(1184);
    }

    @Override
    public String getAppName() {
        return BaseApplication.getInstance2().getString(R.string.app_name);
    }

    @Override
    public String getAid() {
        return String.valueOf(AppLog.getAppId());
    }

    @Override
    public String getUserId() {
        return EventTracker.getUid();
    }

    @Override
    public int getVersionCode() {
        return ActivityRouter.getVersionCode(BaseApplication.getInstance2());
    }

    @Override
    public String getDeviceId() {
        return EventTracker.getDeviceId();
    }

    @Override
    public String getInstallId() {
        return EventTracker.getInstallId();
    }

    @Override
    public String getChannel() {
        return "gp";
    }

    @Override
    public String getAbVersion() {
        // No A/B version is reported, so the library receives null.
        return null;
    }

    @Override
    public String getOpenUrl() {
        return ApiEndpoints.httpsOpenUrl;
    }

    @Override
    public Locale getLocale() {
        return AppData.getInstance().getAppLocale();
    }

    @Override
    public int getLogoResId() {
        return R.drawable.lockscreen_logo;
    }

    @Override
    public boolean shouldAutoShow() {
        // Constant true, so the host side never turns auto-show off.
        return true;
    }

    @Override
    public void openUrl(Context context, String url) {
        try {
            // The schema router gets the first chance at the URL. When it returns false, the
            // launch intent of the named package is started instead, with CLEAR_TOP so that any
            // activities above an existing instance in the task are removed.
            if (SchemaRouter.getInstance().handle(context, url, null, null)) {
                // handled
            } else {
                Intent mainIntent = ActivityRouter.getLaunchIntent(context, "com.ss.android.article.topbuzzvideo.en");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainIntent);
            }
        } catch (Throwable t) {
            // Any failure while routing or starting the activity is reported rather than thrown
            // back to the library.
            ErrorLogger.report(t);
        }
    }

    @Override
    public String executeGet(String url) {
        // A null or empty URL returns null without making a request.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            // http get
            return com.bytedance.common.utility.g.a().a(url);
        } catch (CommonHttpException e) {
            // Known HTTP errors and network-unavailable errors are logged under TAG, while any
            // other Throwable is dropped silently; every failure path ends in a null return.
            Logger.log(TAG, "onGet", e);
        } catch (CustomNetworkUnavailableException e) {
            Logger.log(TAG, "onGet", e);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String executePost(String url, Map<String, String> headers, byte[] postData, String contentType) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Headers and body are forwarded with a null last argument, and failures end in null
            // just as in executeGet.
            return com.bytedance.common.utility.g.a().a(url, postData, headers, null);
        } catch (CommonHttpException e) {
            Logger.log(TAG, "onGet CommonHttpException", e);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String imageUrl, int placeHolder) {
        // The argument order changes here: the loader takes the URL before the ImageView.
        GlideImageLoader.loadImage(context, imageUrl, imageView, placeHolder);
    }

    @Override
    public void onEvent(String event, JSONObject v3KvData) {
        // The event name and its JSON data go to EventTracker unchanged.
        EventTracker.sendEvent(event, v3KvData);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity != null) {
            // Only non-null activities get the transition override, which is called with 0 here
            // and in onActivityFinished.
            ArticleAbsActivity.overridePageEnterAnim(activity, 0);
        }
    }

    @Override
    public void onActivityFinished(Activity activity) {
        if (activity != null) {
            ArticleAbsActivity.overridePageExitAnim(activity, 0);
        }
    }

}
