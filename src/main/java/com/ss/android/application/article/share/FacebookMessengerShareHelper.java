/*
 * Shares only the summary's share URL as plain text, through a SEND intent pinned to the package
 * com.facebook.orca so that no chooser appears. isInstalled resolves the same kind of intent for
 * availability checks. performShare launches it with request code 555, and onResultReceived
 * reports the result of that request and finishes the activity. share does nothing, so summary
 * content is never read by this class.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.util.List;

public class FacebookMessengerShareHelper extends ShareHandler{

    public static final String TAG = "m";

    /**
     * Uses the same type and package as the launch intent in performShare, but resolves without
     * MATCH_DEFAULT_ONLY.
     */
    public static boolean isInstalled(Context context){
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.orca");
        return packageManager.resolveActivity(intent, 0) != null;
    }

    @Override
    public boolean performShare(Activity context, IShareSummary summary, ShareListener shareListener) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        //com.facebook.orca这样就只能share到Messenger，否则会show a chooser
        intent.setPackage("com.facebook.orca");
        // Only the URL is sent; the summary's content is not read anywhere in this class.
        intent.putExtra(Intent.EXTRA_TEXT, summary.getShareUrl());

        PackageManager packageManager = context.getPackageManager();
        // An empty or null match list is reported as APP_NOT_INSTALL, with a false return and no
        // start callback.
        List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(packages == null || packages.isEmpty()){
            if (shareListener != null) {
                shareListener.onShareError(summary, new ShareException(summary.getShareChannel(), ShareException.APP_NOT_INSTALL,
                        "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }else{
            if(shareListener != null){
                shareListener.onShareStart(summary);
            }
            context.startActivityForResult(intent, 555);
            return true;
        }
    }

    /**
     * Matches the 555 code from performShare. Other request codes are ignored and the activity is
     * left open. For 555, the activity is finished whether or not a listener exists.
     */
    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 555:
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
        }
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {

    }

    @Override
    protected String getChannelKey(){
        return "fbmessenger";
    }
}
