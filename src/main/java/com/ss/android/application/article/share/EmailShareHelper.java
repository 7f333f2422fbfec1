/*
 * Shares an article summary through an email client picked by a mailto: SENDTO intent. share and
 * applyShareUrl fill the summary's content from the "email" template that ShareManager formats,
 * with any extra text placed in front. performShare turns the summary into intent extras and
 * starts the client with request code 888. onResultReceived maps the result of that request back
 * to the listener and finishes the activity. isAvailable is a static check that resolves the same
 * intent through the application context, so callers can hide the channel when no client exists.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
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

public class EmailShareHelper extends ShareHandler {

    private static String contentUri = "content://email";

    public EmailShareHelper() {
    }

    /**
     * Builds a SENDTO intent with an empty mailto: URI, so only handlers of the mailto scheme
     * match. performShare and findEmailPackage both use this intent, which keeps the availability
     * check and the real launch in agreement.
     */
    private static Intent createEmailIntent() {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        return emailIntent;
    }

    /**
     * Only fills in the summary's content and subject; nothing is launched until performShare
     * runs.
     */
    @Override
    public void share(final Context context, final SharableItem item, IShareSummary summary) {
        summary.setContent(buildShareText(context, summary));
        summary.setSubject(ShareManager.getInstance().getEmailSubject());
    }

    /**
     * An empty or null title is set to "" on the summary itself and left out of the template map,
     * while share_url is always passed. With extra text "Read this" and formatted text "T url",
     * the result is "Read this\nT url". Without extra text, only the formatted text is returned.
     */
    private String buildShareText(final Context context, IShareSummary summary) {
        Map<String,String> extraMap = new HashMap<>();
        if(TextUtils.isEmpty(summary.getTitle())){
            summary.setTitle("");
        }else{
            extraMap.put("title",summary.getTitle());
        }
        extraMap.put("share_url",summary.getShareUrl());
        String shareText = ShareManager.getInstance().formatShareText("email", extraMap);

        if(!TextUtils.isEmpty(summary.getExtraText())){
            return summary.getExtraText() + "\n" + shareText;
        }

        return shareText;
    }

    /**
     * The base class records the new URL first, then the content is rebuilt so the body carries
     * that URL instead of the one that share used.
     */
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
    public boolean performShare(final Activity context, final IShareSummary summary, final ShareListener shareListener) {
        Logger.debug("SystemShare", "content-->" + summary.getContent());
        Logger.debug("SystemShare", "title-->" + summary.getTitle());

        Intent intent = createEmailIntent();
        // The subject falls back to the global email subject when the summary has none. The
        // description falls back again to the title only when that global subject is empty as
        // well.
        String subject;
        if(TextUtils.isEmpty(summary.getSubject())){
            subject = ShareManager.getInstance().getEmailSubject();
        }else{
            subject = summary.getSubject();
        }

        String description;
        if(!TextUtils.isEmpty(subject)){
            description = subject;
        }else{
            description = summary.getTitle();
        }

        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, description);
        // EXTRA_HTML_TEXT exists from API 16 on, so older devices get only the plain EXTRA_TEXT
        // copy of the same content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.putExtra(Intent.EXTRA_HTML_TEXT, summary.getContent());
        }
        intent.putExtra(Intent.EXTRA_TEXT, summary.getContent());

        PackageManager manager = context.getPackageManager();
        // Querying first keeps startActivityForResult from failing when there is no handler. An
        // empty list is reported as APP_NOT_INSTALL and returns false without a start callback.
        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list == null || list.size() == 0) {
            if (shareListener != null) {
                shareListener.onShareError(summary, new ShareException(summary.getShareChannel(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        } else {
            if (shareListener != null) {
                shareListener.onShareStart(summary);
            }
            // onResultReceived matches on this 888 request code, so the two must change together.
            context.startActivityForResult(intent, 888);
            return true;
        }
    }

    /**
     * Only request 888 is handled. RESULT_OK becomes success, RESULT_CANCELED becomes cancel, and
     * any other code becomes an UNEXPECTED_RESULT error. The activity is finished even when there
     * is no listener.
     */
    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 888:
                Log.d("EmailShareHelper", "resultCode = " + resultCode + "   data = " + data);
                if (shareListener != null) {
                if (Activity.RESULT_OK == resultCode) {
                    shareListener.onShareSuccess(summary);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    shareListener.onShareCancel(summary);
                } else {
                    shareListener.onShareError(summary, new ShareException(summary.getShareChannel(),
                            ShareException.UNEXPECTED_RESULT,
                            "UNEXPECTED_RESULT: " + resultCode));
                }
            }
                context.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 是否安装了邮件应用
     */
    public static boolean isAvailable() {
        return findEmailPackage() != null;
    }

    /**
     * Resolves the mailto intent through ShareManager.appContext, which must be set before this
     * runs. Any Throwable from the package manager is swallowed and treated as no client, and a
     * match without activityInfo also gives null.
     */
    private static String findEmailPackage() {
        Intent emailIntent = createEmailIntent();
        PackageManager pm = ShareManager.appContext.getPackageManager();
        ResolveInfo info = null;
        try {
            info = pm.resolveActivity(emailIntent, 0);
        } catch (Throwable e) {}
        String packageName = null;
        if (info != null) {
            packageName = info.activityInfo != null ? info.activityInfo.packageName : null;
        }
        return packageName;
    }

    @Override
    protected String getChannelKey(){
        return "email";
    }
}
