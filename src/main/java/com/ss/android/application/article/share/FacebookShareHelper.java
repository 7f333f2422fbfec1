/*
 * Shares through the Facebook SDK instead of an intent. share and applyShareUrl fill the summary's
 * content from the "facebook" template with the title and share URL. performShare hands the
 * content, image URL, share URL and hashtag to FacebookManager, together with a callback that
 * reports the outcome and finishes the activity. onResultReceived forwards every activity result
 * to FacebookManager without filtering by request code, which lets the SDK deliver the outcome to
 * that callback.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FacebookShareHelper extends ShareHandler {

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {
        summary.setContent(buildShareText(context, summary));
    }


    /**
     * Unlike the email and SMS helpers, this one passes the title as it is, even when it is null
     * or empty.
     */
    private String buildShareText(final Context context, IShareSummary summary){
        Map<String,String> extraMap = new HashMap<>();
        extraMap.put("title",summary.getTitle());
        extraMap.put("share_url",summary.getShareUrl());
        return ShareManager.getInstance().formatShareText("facebook",extraMap);
    }

    /**
     * Records the new URL in the base class first, then rebuilds the content so the shared text
     * carries that URL.
     */
    @Override
    protected void applyShareUrl(Activity activity, IShareSummary summary, String url) {
        super.applyShareUrl(activity, summary, url);
        summary.setContent(buildShareText(activity, summary));
    }


    /**
     * Failures arrive only through the callback's onError, never as a false return. The start
     * callback is sent after shareContent has been called.
     */
    @Override
    public boolean performShare(final Activity activity, final IShareSummary summary, final ShareListener shareListener) {
        // The soft reference keeps the pending callback from holding the activity strongly. Each
        // branch finishes the activity only if the reference has not been cleared.
        final SoftReference<Activity> activityRef = new SoftReference<>(activity);
        FacebookManager.getInstance(activity.getApplicationContext())
                .shareContent(activity,
                        summary.getContent(),
                        summary.getImageUrl(),
                        summary.getShareUrl(),
                        summary.getHashTag(),
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result shareResult) {
                                if(shareListener != null){
                                    shareListener.onShareSuccess(summary);
                                }
                                if(activityRef.get()!=null){
                                    activityRef.get().finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if(shareListener != null){
                                    shareListener.onShareCancel(summary);
                                }
                                if(activityRef.get()!=null){
                                    activityRef.get().finish();
                                }
                            }

                            @Override
                            public void onError(FacebookException e) {
                                if(shareListener != null){
                                    // A null exception gives an error with a null message.
                                    shareListener.onShareError(summary, new ShareException(summary.getShareChannel(),
                                            ShareException.UNEXPECTED_RESULT, e == null ? null : e.getMessage()));
                                }
                                if(activityRef.get()!=null){
                                    activityRef.get().finish();
                                }
                            }
                        });
        if(shareListener != null){
            shareListener.onShareStart(summary);
        }

        return true;
    }

    /**
     * Uses the activity itself as the context for getInstance, while performShare passes the
     * application context.
     */
    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        FacebookManager.getInstance(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getChannelKey(){
        return "facebook";
    }
}
