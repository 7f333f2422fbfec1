/*
 * Shares text through the default SMS app, using a smsto: SENDTO intent with the text in the
 * sms_body extra. share and applyShareUrl fill the summary's content from the "system" template.
 * performShare puts ShareManager's default title in front, starts the app with request code 666,
 * and onResultReceived reports that result and finishes the activity. isAvailable and getAppIcon
 * resolve the same intent through ShareManager.appContext and cache the package name in a public
 * static field.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsShareHelper extends ShareHandler {

    private static String SMS_URI = "content://sms";

    /**
     * Filled lazily by getAppIcon. Once it is not null, it is reused for the life of the process,
     * and it is public, so other code can also change it.
     */
    public static String packageName = null;

    public SmsShareHelper() {
    }

    /**
     * 是否安装了短彩信应用
     */
    public static boolean isAvailable() {
        // Available only when a handler resolves and its application icon is not zero. On a cold
        // cache, findSmsPackage runs twice: once here and once inside getAppIcon.
        return !(findSmsPackage() == null || getAppIcon() == 0);
    }

    /**
     * Any Exception, including one caused by an unset appContext, is caught and returned as null,
     * the same as finding no handler.
     */
    private static String findSmsPackage() {
        try {
            Intent smsIntent = createSmsIntent();

            PackageManager pm = ShareManager.appContext.getPackageManager();
            ResolveInfo info = pm.resolveActivity(smsIntent, 0);
            String packageName = null;
            if (info != null) {
                packageName = info.activityInfo != null ? info.activityInfo.packageName : null;
            }
            return packageName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * performShare and the availability checks share this intent, so what isAvailable reports
     * matches what gets launched.
     */
    private static Intent createSmsIntent() {
        Uri smsToUri = Uri.parse("smsto:");
        return new Intent(Intent.ACTION_SENDTO, smsToUri);
    }

    /**
     * 返回系统默认短彩信应用的图标
     */
    public static int getAppIcon() {
        // A null result from findSmsPackage leaves the cache null, so the lookup runs again on the
        // next call.
        if (packageName == null) {
            packageName = findSmsPackage();
        }
        if (packageName != null) {
            PackageManager pm = ShareManager.appContext.getPackageManager();

            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                // Returns the icon resource id. The result is 0 when no package is found or when a
                // cached package can no longer be found, which raises NameNotFoundException.
                return (applicationInfo != null ? applicationInfo.icon : 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void share(final Context context, final SharableItem item, IShareSummary summary) {
        summary.setContent(buildShareText(context, summary));
    }

    private String buildShareText(final Context context, IShareSummary summary) {
        Map<String, String> extraMap = new HashMap<>();
        // An empty title is written back as "" on the summary, so the template and later readers
        // get a string instead of null.
        if (TextUtils.isEmpty(summary.getTitle())) {
            summary.setTitle("");
        }
        extraMap.put("title", summary.getTitle());
        extraMap.put("share_url", summary.getShareUrl());
        return ShareManager.getInstance().formatShareText("system", extraMap);
    }

    @Override
    protected void applyShareUrl(Activity activity, IShareSummary summary, String url) {
        super.applyShareUrl(activity, summary, url);
        summary.setContent(buildShareText(activity, summary));
    }

    /**
     * share
     *
     * @param context     context
     * @param summary     share summary
     * @param shareListener shareListener
     * @return <code>true</code> if perform share action correctly,
     * else <code>false</code> (Share may be done correctly if returned true.
     * It depends on where the application handle the share intent.)
     */
    @Override
    boolean performShare(final Activity context, final IShareSummary summary, final ShareListener shareListener) {
        Logger.debug("MessageShareHelper", "text-->" + summary.getContent());
        Logger.debug("MessageShareHelper", "subject-->" + summary.getTitle());

        // The default title always goes in front, followed by a space. For example, a default
        // title "News" and content "T url" give the SMS body "News T url".
        String description = ShareManager.getInstance().getDefaultTitle();

        String shareText = description + " " + summary.getContent();

        Intent msgIntent = createSmsIntent();
        msgIntent.putExtra("sms_body", shareText);

        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(msgIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Here the activity is started before onShareStart is sent. An empty or null match list
        // gives APP_NOT_INSTALL and false.
        if (list != null && list.size() != 0) {
            context.startActivityForResult(msgIntent, 666);
            if(shareListener != null){
                shareListener.onShareStart(summary);
            }
            return true;
        } else {
            if (shareListener != null) {
                shareListener.onShareError(summary, new ShareException(5,
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
    }

    /**
     * Only request 666 is handled. OK, canceled and other codes become success, cancel and
     * UNEXPECTED_RESULT, and the activity is finished even without a listener.
     */
    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 666:
                Log.d("MessageShareHelper", "resultCode = " + resultCode + "   data = " + data);
                if (shareListener != null) {
                    if (Activity.RESULT_OK == resultCode) {
                        shareListener.onShareSuccess(summary);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        shareListener.onShareCancel(summary);
                    } else {
                        shareListener.onShareError(summary, new ShareException(5,
                                ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
                    }
                }
                context.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getChannelKey() {
        return "message";
    }
}
