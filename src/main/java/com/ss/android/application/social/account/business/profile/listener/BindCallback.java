package com.ss.android.application.social.account.business.profile.listener;

/**
 * Result of binding or unbinding a platform, or of verifying a session.
 */
public interface BindCallback {
    void onSuccess();

    /**
     * @param action the failed action, or the error code
     * @param errorOrUrl the error message, or a URL to continue in
     */
    void onFailure(int action, String errorOrUrl);
}
