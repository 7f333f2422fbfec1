/*
 * Turns feedback-related URL hosts from a web page into feedback actions. The instance initializer
 * adds its four hosts to supportedHosts, and shouldOverrideUrl picks one private method by host.
 * Three of those methods go to the Context given to the constructor, and only when it implements
 * FeedbackCallback. The prevent_back host goes to FeedBackManager instead. Every URL is reported
 * as consumed, whatever its host.
 */
package com.ss.android.framework.hybird;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.application.app.feedback.FeedbackCallback;

public class FeedbackJsBridge extends AbstractJsHandler {
    {
        supportedHosts.put("show_feedback", true);
        supportedHosts.put("prevent_back", true);
        supportedHosts.put("feedback", true);
        supportedHosts.put("reset_user", true);
    }

    private Context context;

    public FeedbackJsBridge(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        String host = uri.getHost();
        if ("show_feedback".equals(host)) {
            showFeedback();
        } else if ("prevent_back".equals(host)) {
            preventBack(uri);
        } else if ("feedback".equals(host)) {
            handleFeedback(uri);
        } else if("reset_user".equals(host)) {
            resetUser();
        }
        // True is returned for any host, including ones that matched no branch above.
        return true;
    }

    private void handleFeedback(Uri uri) {
        // A null context fails this instanceof test, so no separate null check is needed and the
        // call is simply skipped.
        if (context instanceof FeedbackCallback) {
            String position = null;
            String id = null;
            if (uri != null) {
                try {
                    // A parse failure is swallowed and leaves these as null, and onFeedbackReply
                    // is still called with the nulls.
                    position = uri.getQueryParameter("position");
                    id = uri.getQueryParameter("id");
                } catch (Exception e) {
                    // ignore
                }
            }
            ((FeedbackCallback) context).onFeedbackReply(position, id);
        }
    }

    private void showFeedback() {
        if (context != null && context instanceof FeedbackCallback) {
            ((FeedbackCallback) context).onFeedbackRefresh();
        }
    }

    private void preventBack(Uri uri) {
        // Only the exact value "0" gives true: "prevent=0" passes true, while "prevent=1" or no
        // parameter at all passes false.
        final boolean prevent = "0".equals(uri.getQueryParameter("prevent"));
        FeedBackManager.getInstance().finishPage(context, prevent);
    }

    private void resetUser() {
        if (context != null && context instanceof FeedbackCallback) {
            ((FeedbackCallback) context).onFeedbackDismiss();
        }
    }
}
