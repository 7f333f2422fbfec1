/*
 * Hosts one share with no transition animation. start prepares the summary, keeps the listener and
 * stats params in static SoftReferences, stamps a token and launches this activity with the
 * summary and token as extras. onCreate takes the listener once, checks that the token matches,
 * picks a handler by share type and calls shareArticle. A pause followed by a resume with no
 * result or permission grant in between is passed to handleShare, and if that declines the
 * listener gets UNEXPECTED_RESUME and the activity finishes. onDestroy reports the dismiss and
 * clears static state still tagged with its token.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.lang.ref.SoftReference;

public class ShareProxyActivity extends AppCompatActivity {
    /**
     * Static hand-off from start to onCreate holding one pending share; the SoftReference lets the
     * listener be collected, leaving callback null while the share still runs.
     */
    private static SoftReference<ShareListener> callbackRef;
    private static long callbackToken;
    private static SoftReference<EventParams> statsRef;

    private ShareHandler handler;

    /**
     * Short-link cache keyed by long share url, holding up to 8 entries and shared by every
     * ShareHandler for the life of the process.
     */
    public static LruCache<String, String> shortLinkCache = new LruCache<>(8);
    private ShareListener callback;
    private IShareSummary summary;
    private boolean paused;

    public static void start(Context context, IShareSummary summary, ShareListener callback) {
        start(context, summary, callback, null);
    }

    public static void start(Context context, IShareSummary summary, ShareListener callback, EventParams params) {
        // The prepared summary, possibly a different object, is what goes into the intent.
        summary = ShareManager.getInstance().prepareSummary(summary);

        callbackRef = new SoftReference<>(callback);
        // The launch time serves as the token; onCreate compares it with the intent extra to pair
        // the listener with this launch.
        callbackToken = System.currentTimeMillis();

        Intent intent = new Intent(context, ShareProxyActivity.class);
        intent.putExtra("article", summary);
        intent.putExtra("has_callback", callbackToken);
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            // A non-activity context needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        if( isActivity ) {
            ((Activity) context).overridePendingTransition(0, 0);
        }

        // Replaced on every start and null without params, so onCreate never picks up params from
        // an earlier share.
        if(params != null) {
            statsRef = new SoftReference<>(params);
        } else {
            statsRef = null;
        }
    }

    /**
     * Several codes share one handler, e.g. 3, 30 and 31 all give WhatsAppShareHelper; an unlisted
     * type such as 9 throws RuntimeException.
     */
    public static ShareHandler createHandler(int shareType) {
        ShareHandler handler;
        switch (shareType) {
            case 3:
            case 30:
            case 31:
                handler = new WhatsAppShareHelper();
                break;

            case 7:
            case 8:
                handler = new SystemShareHandler();
                break;

            case 24:
            case 25:
                handler = new KakaoShareHelper();
                break;

            case 0:
                handler = new FacebookShareHelper();
                break;

            case 27:
                handler = new FacebookStoryShareHelper();
                break;

            case 1:
                handler = new TwitterShareHandler();
                break;

            case 2:
                handler = new FacebookMessengerShareHelper();
                break;

            case 4:
                handler = new LineShareHelper();
                break;

            case 5:
                handler = new SmsShareHelper();
                break;

            case 6:
                handler = new EmailShareHelper();
                break;

            case 26:
                handler = new BandShareHelper();
                break;

            case 29:
            {
                handler = new XenderShareHelper();
                break;
            }

            default:
                throw new RuntimeException("unknown share type: " + shareType);
        }
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No pending listener reference, e.g. a recreated instance after onCreate already consumed
        // it, so there is nothing to share.
        if (callbackRef == null ) {
            finish();
            return;
        }

        callback = callbackRef.get();
        // Consumed once: clearing the static fields means a later onCreate finds nothing and
        // finishes.
        callbackRef = null;

        long toke = callbackToken;
        callbackToken = 0;

        Intent intent = getIntent();
        summary = intent.getParcelableExtra("article");
        long statusToken = intent.getLongExtra("has_callback", -1);
        // Finishes when the summary is missing, the intent has no token (-1), or the token belongs
        // to a different start call.
        if (summary == null || statusToken == -1 || statusToken != toke) {
            finish();
            return;
        }
        paused = false;
        // createHandler throws for a type it does not map.
        handler = createHandler(summary.getShareType());
        handler.setStatsParams(statsRef != null ? statsRef.get() : null);
        // True keeps the activity open while the share app or link fetch runs.
        if (!handler.shareArticle(this, summary, this.callback)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handler stays null when onCreate finished early.
        if (handler != null) {
            handler.onResultReceived(this, summary, this.callback, requestCode, resultCode, data);
        }
        // Clears paused so the onResume that follows a result is not taken as unexpected.
        paused = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first permission clears paused; a denial leaves it set, so the next
        // onResume goes to handleShare.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            paused = false;
        }
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning without a result or grant lands here; with the default handleShare this
        // reports UNEXPECTED_RESUME and finishes.
        if (paused) {
            if (!handler.handleShare(this, summary, this.callback)) {
                if (this.callback != null) {
                    this.callback.onShareError(summary, new ShareException(summary.getShareType(), ShareException.UNEXPECTED_RESUME, "UNEXPECTED_RESUME"));
                }
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.reportDismiss();
        }
        // Clears static state only if it still carries this activity's token, so a newer start's
        // pending listener is left alone.
        if (callbackToken == getIntent().getLongExtra("has_callback", -1)) {
            callbackToken = 0;
            callbackRef = null;
        }
        callback = null;
        summary = null;
        paused = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Closes without an exit animation, matching the launch in start.
        overridePendingTransition(0, 0);
    }

    /**
     * Unlike createHandler, 24 and 25 get different codes and an unlisted type gives "unknown"
     * instead of throwing; ShareSummary stores the result as the share channel.
     */
    public static String getChannelName(int shareType) {
        String channelName;
        switch (shareType) {
            case 3:
            case 30:
            case 31:
                channelName = "wa";
                break;

            case 7:
            case 8:
                channelName = "sys";
                break;

            case 24:
                channelName = "kt";
                break;

            case 25:
                channelName = "ks";
                break;

            case 0:
                channelName = "fb";
                break;

            case 29:
                channelName = "xd";
                break;

            case 1:
                channelName = "tw";
                break;

            case 2:
                channelName = "msgr";
                break;

            case 4:
                channelName = "line";
                break;

            case 5:
                channelName = "message";
                break;

            case 6:
                channelName = "email";
                break;

            case 26:
                channelName = "band";
                break;

            default:
                channelName = "unknown";
                break;
        }
        return channelName;
    }
}
