/*
 * Share channel for Twitter that either posts a tweet through the API or opens a TweetComposer
 * intent. share and applyShareUrl fill the summary text from the "twitter" template. performShare
 * chooses the path from summary.getShareVia(): a non-zero value goes through shareWithAuth, which
 * logs in if needed and then posts, and zero goes to the composer. Results come back
 * asynchronously, through API callbacks or through onResultReceived for the composer's request
 * code. On each of these result paths the listener is told and the activity is finished.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.application.social.TwitterManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.share.SharableItem;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class TwitterShareHandler extends ShareHandler {

    /**
     * Static and assigned again by every constructor call; onResultReceived uses it to forward
     * login results.
     */
    private static TwitterManager socialManager;

    public TwitterShareHandler() {
        socialManager = TwitterManager.getInstance();
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {
        summary.setShareText(buildShareText(context, summary));
    }

    /**
     * Unlike the system channel, this has no title fallback, so a missing title goes into the map
     * as is.
     */
    protected String buildShareText(Context context, IShareSummary sumary) {
        Map<String, String> data = new HashMap<>();
        data.put("title", sumary.getTitle());
        data.put("share_url", sumary.getShareUrl());
        return ShareManager.getInstance().formatShareText(getChannelKey(), data);
    }

    @Override
    protected void applyShareUrl(Activity activity, IShareSummary summary, String shareUrl) {
        super.applyShareUrl(activity, summary, shareUrl);
        summary.setShareText(buildShareText(activity, summary));
    }

    @Override
    public boolean performShare(Activity activity, IShareSummary summary, ShareListener callback) {
        // onShareStart is called after either path starts, whether it returned true or false.
        boolean result = false;
        if (summary.getShareVia() != 0) {
            result = shareWithAuth(activity, summary.getShareVia(), callback, summary);
        } else {
            result = shareViaComposer(activity, callback, summary);
        }

        if (callback != null) {
            callback.onShareStart(summary);
        }

        return result;
    }

    private boolean shareWithAuth(Activity activity, int shareType, ShareListener callback,
            IShareSummary summary) {
        // A shareVia other than 1 or 2 returns false with no error callback. A true return only
        // means the flow has started, not that the tweet was posted.
        if (activity == null || !isSupportedType(shareType)) {
            return false;
        }

        // The session is read before the login check and is used only on the logged-in branch.
        TwitterSession session = TwitterCore.getInstance().getSessionManager()
                .getActiveSession();

        if (TwitterManager.getInstance().isLoggedIn()) {
            postTweet(activity, session, summary, callback);
        } else {
            // After a successful login with no session data, the flow falls back to the composer.
            // A login failure reports CONTENT_ERROR with the exception message, or "" when none is
            // given, and finishes the activity.
            socialManager.login(activity, new Callback<TwitterSession>() {
                @Override
                public void success(final Result<TwitterSession> twitterSessionResult) {
                    if (twitterSessionResult == null || twitterSessionResult.data == null) {
                        shareViaComposer(activity, callback, summary);
                    } else {
                        postTweet(activity, twitterSessionResult.data, summary, callback);
                    }
                }

                @Override
                public void failure(final TwitterException e) {
                    ShareException se = new ShareException(
                            summary.getChannelType(), ShareException.CONTENT_ERROR,
                            e == null ? "" : e.getLocalizedMessage());
                    if (callback != null) {
                        callback.onShareError(summary, se);
                    }
                    activity.finish();
                }
            });
        }

        return true;
    }

    private void postTweet(Activity activity, final TwitterSession result,
            IShareSummary sumary, ShareListener callback) {
        if (!isSupportedType(sumary.getShareVia())) {
            return;
        }

        try {
            TwitterApiClient apiClient = new TwitterApiClient(result);
            StatusesService statusesService = apiClient.getStatusesService();
            // shareVia 2 replaces the text with ShareManager's default share text before posting.
            if (sumary.getShareVia() == 2) {
                sumary.setShareText(ShareManager.getInstance().getDefaultShareText());
            }
            // The status is the text, a newline and the URL; for text T and URL U it is "T\nU".
            Call<Tweet> tweet = statusesService.update(sumary.getShareText() + "\n" + sumary.getShareUrl(), null, null,
                    null,
                    null, null, null, true, null);
            // Held weakly so the pending request does not keep the activity alive; it is finished
            // only if still reachable.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            tweet.enqueue(new Callback<Tweet>() {
                @Override
                public void success(final Result<Tweet> result) {
                    // Even in success, a missing or unsuccessful HTTP response is reported as an
                    // error. The message is empty when there is no response.
                    if (result == null || result.response == null || !result.response.isSuccessful()) {
                        if (callback != null) {
                            String errorMesssage = result == null || result.response == null ? "" :
                                    result.response.message();
                            callback.onShareError(sumary,
                                    new ShareException(sumary.getChannelType(), ShareException.CONTENT_ERROR,
                                            errorMesssage));
                        }
                    } else {
                        if (callback != null) {
                            callback.onShareSuccess(sumary);
                        }
                    }

                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public void failure(final TwitterException exception) {
                    if (callback != null) {
                        String errorMessage = exception.getLocalizedMessage();
                        // API exceptions report the server's error message instead of the
                        // localized exception text.
                        if (exception instanceof TwitterApiException) {
                            errorMessage = ((TwitterApiException) exception).getErrorMessage();
                        }
                        callback.onShareError(sumary,
                                new ShareException(sumary.getChannelType(), ShareException.CONTENT_ERROR,
                                        errorMessage));
                    }
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are reported to ShareManager
            // and to the listener, and the activity is finished.
            ShareManager.getInstance().reportError(e);

            if (callback != null) {
                callback.onShareError(sumary,
                        new ShareException(sumary.getChannelType(), ShareException.CONTENT_ERROR,
                                e.getLocalizedMessage()));
            }
            if (activity != null) {
                activity.finish();
            }
        }

    }

    /**
     * Types 1 and 2 are the ones postTweet handles, and 2 also swaps in the default text.
     */
    private boolean isSupportedType(int type) {
        return type == 1 || type == 2;
    }

    private boolean shareViaComposer(Activity activity, ShareListener callback,
            IShareSummary summary) {
        if (activity == null) {
            return false;
        }

        try {
            // new URL throws for a malformed share URL, which leads to the catch block, an error
            // callback and a finished activity.
            Intent intent = new TweetComposer.Builder(
                    activity.getApplicationContext())
                    .text(summary.getShareText())
                    .url(new URL(summary.getShareUrl()))
                    .createIntent();
            // When the composer gives an http or https VIEW intent, it is pointed at
            // ShareManager's composer activity instead of a browser.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null && ("https".equals(uri.getScheme()) || "http"
                        .equals(uri.getScheme()))) {
                    intent.setClass(activity,
                            ShareManager.getInstance().getComposerActivity());
                }

            }
            // Request code 222 is one of the two codes onResultReceived maps to success, cancel or
            // error.
            activity.startActivityForResult(intent, 222);
            return true;
        } catch (Exception e) {
            ShareManager.getInstance().reportError(e);

            if (callback != null) {
                callback.onShareError(summary, new ShareException(
                        summary.getChannelType(), ShareException.CONTENT_ERROR, e.getLocalizedMessage()));
            }
            activity.finish();
            return false;
        }
    }

    @Override
    public void onResultReceived(Activity activity, IShareSummary summary, ShareListener callback,
            int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Twitter manager when the request code matches its login
        // request, so the login callback in shareWithAuth can run.
        if (socialManager != null && socialManager.getRequestCode() == requestCode) {
            socialManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 222
                || requestCode == 223) {
            if (callback != null) {
                // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED; any other
                // code is reported as UNEXPECTED_RESULT.
                if (-1 == resultCode) {
                    callback.onShareSuccess(summary);
                } else if (resultCode == 0) {
                    callback.onShareCancel(summary);
                } else {
                    callback.onShareError(summary, new ShareException(
                            summary.getChannelType(), ShareException.UNEXPECTED_RESULT,
                            "UNEXPECTED_RESULT: " + resultCode));
                }
            }
        }
        activity.finish();
    }


    @Override
    protected String getChannelKey() {
        return "twitter";
    }
}
