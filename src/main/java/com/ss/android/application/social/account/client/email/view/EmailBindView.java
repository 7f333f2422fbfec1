/*
 * When run, posts the email and code as a JSON body to the email login URL, parses the reply and
 * reports the outcome to both listeners, on the thread running run. On API success, the parsed
 * user info goes to the progress listener with zero codes, and then the bind listener hears
 * success. Otherwise the progress listener gets a status code and the bind listener gets the error
 * message.
 */
package com.ss.android.application.social.account.client.email.view;

import android.content.Context;

import com.ss.android.application.social.account.business.auth.UserInfo;
import com.ss.android.application.social.account.business.auth.UserInfoThread;
import com.ss.android.application.social.account.business.profile.listener.ProgressListener;
import com.ss.android.application.social.account.network.api.AccountApi;
import com.ss.android.application.social.account.network.api.AccountUrls;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorReporter;

import org.json.JSONObject;

/**
 * Signs in (or binds) with an email address and the code that was mailed to it. The user info of
 * a success goes to the progress listener as a login does; the listener hears the outcome.
 */
public class EmailBindView extends AbsApiThread {

    public interface EmailBindListener {
        void onResult(boolean success, String errorMessage);
    }

    private final Context context;
    private final String email;
    private final String code;
    private final EmailBindListener listener;
    private final ProgressListener userInfoListener;

    public EmailBindView(Context context, String email, String code, EmailBindListener listener,
                         ProgressListener userInfoListener) {
        // Keeps only the application context, so the request holds no activity; the context passed
        // in must not be null.
        this.context = context.getApplicationContext();
        this.email = email;
        this.code = code;
        this.listener = listener;
        this.userInfoListener = userInfoListener;
    }

    @Override
    public void run() {
        // 18: generic error, 105: session expired
        int statusType = 18;
        String errorMessage = null;
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            body.put("code", code);
            String response = AccountApi.getInstance().post(AccountUrls.getInstance().getEmailLoginUrl(),
                    body.toString());
            // A null or empty response skips parsing and falls through as a failure with status 18
            // and no message.
            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                if (AbsApiThread.isApiSuccess(obj)) {
                    UserInfo userInfo = UserInfoThread.parseUserInfo(obj.getJSONObject("data"));
                    if (userInfoListener != null) {
                        userInfoListener.onResult(userInfo, 0, 0);
                    }
                    if (listener != null) {
                        listener.onResult(true, null);
                    }
                    // Returning here keeps the failure reports below from running after a success.
                    return;
                }
                // An unsuccessful reply that flags an expired session reports 105; any other
                // unsuccessful reply keeps 18.
                if (AbsApiThread.isSessionExpired(obj)) {
                    statusType = 105;
                }
                // Yields null when the reply has no error_message key.
                errorMessage = obj.optString("error_message", null);
            }
        } catch (Throwable t) {
            // Any throwable lands here, including a JSON error from a malformed reply, and its
            // status comes from the network error reporter in place of 18 or 105.
            statusType = NetworkErrorReporter.getErrorCode(context, t);
            errorMessage = t.getMessage();
        }
        if (userInfoListener != null) {
            // Failures reach the progress listener through onProgress, never through onResult.
            userInfoListener.onProgress(statusType, 0);
        }
        if (listener != null) {
            listener.onResult(false, errorMessage);
        }
    }
}
