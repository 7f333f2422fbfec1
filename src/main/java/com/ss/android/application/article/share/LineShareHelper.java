package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineShareHelper extends ShareHandler {

    public static boolean shareToLine(Context context, String content,
                                      int channelType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        //LINE的分行需要把"\n"替换成"%0D%0A"
        String newContent = Uri.encode(content).replaceAll("%0A","%0D%0A");

        // The content is encoded before substitution, so slashes and spaces stay inside the path
        // segment. For "a\nb", Uri.encode gives "a%0Ab", and the replacement turns it into
        // "a%0D%0Ab".
        String uri = "line://msg/text/<CONTENT_KEY>".replace("<CONTENT_KEY>", newContent);
        intent.setData(Uri.parse(uri));

        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list == null || list.size() <= 0) {
            // channelType 2: open the store page, 1: fall back to the web link
            if (channelType == 2) {
                return shareToMarket(context, "jp.naver.line.android");
            } else if (channelType == 1) {
                uri = "http://line.me/R/msg/text/?<CONTENT_KEY>".replace("<CONTENT_KEY>", newContent);
                intent.setData(Uri.parse(uri));

                list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    // Pins the web intent to the resolvePackageName of the first match before
                    // starting it. This path uses startActivity, so no result reaches
                    // onResultReceived.
                    intent.setPackage(list.get(0).resolvePackageName);
                    context.startActivity(intent);
                    return true;
                }
            }
            return false;
        } else if (fromActivity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // An activity context takes the branch above and starts for a result, which is how the
            // 444 result reaches onResultReceived. Other contexts start here with no result.
            context.startActivity(intent);
        }
        return true;
    }

    private static boolean shareToMarket(Context context,String packageName){

        boolean fromActivity = context instanceof Activity;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String uri = "market://details?id=" + packageName;
        intent.setData(Uri.parse(uri));

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> marketList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if(marketList!=null && marketList.size() > 0){
            context.startActivity(intent);
            return true;
        }else{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
            if (!fromActivity) {
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            List<ResolveInfo> browsers = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if(browsers == null || browsers.size()==0){
                return false;
            }else{
                browserIntent.setPackage(browsers.get(0).resolvePackageName);
                context.startActivity(browserIntent);
                return true;
            }
        }
    }

    /**
     * Only fills the summary's content; the launch happens in performShare.
     */
    @Override
    public void share(final Context context, final SharableItem item, IShareSummary summary) {
        summary.setContent(buildShareText(context, summary));
    }


    private String buildShareText(final Context context, IShareSummary summary){
        Map<String,String> extraMap = new HashMap<>();
        // An empty title is swapped for ShareManager's default title in the map only; the summary
        // keeps its own title.
        extraMap.put("title", TextUtils.isEmpty(summary.getTitle())?ShareManager.getInstance().getDefaultTitle():summary.getTitle());
        extraMap.put("share_url",summary.getShareUrl());
        return ShareManager.getInstance().formatShareText("line",extraMap);
    }

    /**
     * Lets the base class apply the new URL before the content is rebuilt, so the LINE text
     * carries that URL.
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
     * @param shareListener share lisenter
     */
    @Override
    public boolean performShare(final Activity context, final IShareSummary summary, final ShareListener shareListener) {
        // Channel type 0 turns off both fallbacks, so a missing app gives false here.
        boolean response = shareToLine(context, summary.getContent(), 0, 444);
        if (!response && shareListener != null) {
            shareListener.onShareError(summary, new ShareException(summary.getShareChannel(),
                    ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
        }
        // The start callback is sent on both outcomes, after the error callback when there is one.
        if(shareListener != null){
            shareListener.onShareStart(summary);
        }
        return response;
    }

    /**
     * Only request 444 is handled. Its result becomes success, cancel or UNEXPECTED_RESULT, and
     * the activity is finished even when there is no listener.
     */
    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 444:
                if(shareListener != null){
                    if(Activity.RESULT_OK == resultCode){
                        shareListener.onShareSuccess(summary);
                    }else if(resultCode == Activity.RESULT_CANCELED){
                        shareListener.onShareCancel(summary);
                    }else{
                        shareListener.onShareError(summary, new ShareException(summary.getShareChannel(), ShareException
                                .UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
                    }
                }
                context.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getChannelKey(){
        return "line";
    }
}
