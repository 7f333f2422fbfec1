/*
 * Shares an image to a story through the ADD_TO_STORY intent, in several stages. performShare
 * saves the activity, summary and listener in fields, sends onShareStart, and requests a
 * permission. Once the permission is granted, launchStory hands the intent to
 * ShareManager.prepareStoryIntent, with this helper as the ShareDelegate. The prepared intent
 * comes back through onResult or onPrepareIntent, which post it to the handler. The handler starts
 * it on the saved activity with request code 232, and onResultReceived maps that result to the
 * listener. A second performShare overwrites the saved fields, so each instance tracks only its
 * latest share.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.article.share.action.ShareDelegate;
import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class FacebookStoryShareHelper extends ShareHandler implements ShareDelegate {

    public static final String TAG = "o";

    /**
     * Checks only the action and the image type, without the extras that performShare adds.
     */
    public static boolean isInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
        intent.setType("image/*");
        return pm.resolveActivity(intent, 0) != null;
    }

    /**
     * Weak, so a pending preparation or message does not keep a closed activity alive. The handler
     * and the failure path both skip their work once the reference has been cleared.
     */
    private WeakReference<Activity> activityRef;
    private PermissionCallback permissionCallback;
    /**
     * Set by performShare and read only by the failure path in onResult, which has no other way to
     * reach the summary and listener.
     */
    private IShareSummary pendingSummary;
    private ShareListener pendingListener;

    @Override
    boolean performShare(Activity context, IShareSummary summary, ShareListener shareListener) {

        activityRef = new WeakReference<>(context);
        pendingSummary = summary;
        pendingListener = shareListener;
        // onShareStart is sent before the handler check, so a missing app gives a start callback
        // followed by APP_NOT_INSTALL.
        if(shareListener != null){
            shareListener.onShareStart(summary);
        }

        Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
        intent.setType("image/*");
        // Lets the receiving app read any content URI that the intent carries.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("top_background_color", "#000000");
        intent.putExtra("bottom_background_color", "#ffffff");
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", ShareManager.getInstance().getFacebookAppId());

        PackageManager packageManager = context.getPackageManager();
        if(packageManager.resolveActivity(intent, 0)!=null) {

            permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    // The summary's image path is passed on as the image URI to prepare.
                    String imgUri = summary.getImagePath();
                    launchStory(intent, imgUri, context, summary);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                }
            };

            // The permission is requested only when a story handler resolves. The launch happens
            // only from onGranted.
            PermissionHelper.requestPermissions(context, permissionCallback, new int[]{5});

        }else{
            if (shareListener != null) {
                shareListener.onShareError(summary, new ShareException(summary.getShareChannel(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
        return true;
    }

    protected void launchStory(Intent intent, String imgUri, Activity context, IShareSummary summary){
        ShareManager.getInstance().prepareStoryIntent(this, intent, imgUri, context, summary );
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {

    }

    /**
     * Posts the intent as a message instead of starting it here, so the launch runs on the
     * handler's looper thread no matter which thread the delegate calls from.
     */
    @Override
    public void onPrepareIntent(Intent intent) {
        Message message = handler.obtainMessage();
        message.obj = intent;
        handler.sendMessage(message);
    }

    /**
     * Only the 232 code from the handler's launch is handled. OK, canceled and other codes become
     * success, cancel and UNEXPECTED_RESULT, and the activity is then finished.
     */
    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 232:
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
    protected String getChannelKey(){
        return "facebook_story";
    }

    /**
     * Created at construction with the current thread's looper, so this helper has to be built on
     * a thread that has a looper. It unpacks the intent from msg.obj and starts it with request
     * code 232.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Activity activity = activityRef.get();
            if(activity!=null){
                activity.startActivityForResult((Intent) msg.obj, 232);
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing in
            // the base class.
            return false;
        }
    });

    /**
     * On failure or a null intent, "PREPARE STORY INTENT FAILED" is reported to the saved listener
     * and the saved activity is finished, both on the handler's thread. Otherwise the intent is
     * launched the same way as in onPrepareIntent.
     */
    @Override
    public void onResult(boolean success, Intent intent){
        if(!success || intent == null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(pendingListener != null && pendingSummary != null){
                        pendingListener.onShareError(pendingSummary, new ShareException(pendingSummary.getShareChannel(),
                                ShareException.UNEXPECTED_RESULT, "PREPARE STORY INTENT FAILED"));
                    }
                    Activity activity = activityRef.get();
                    if(activity != null){
                        activity.finish();
                    }
                }
            });
            return;
        }
        Message message = handler.obtainMessage();
        message.obj = intent;
        handler.sendMessage(message);
    }
}
