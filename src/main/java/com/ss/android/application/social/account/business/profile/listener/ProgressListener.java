/*
 * Callback for a multi-step user-info flow, reporting a final result or per-step progress status.
 */
package com.ss.android.application.social.account.business.profile.listener;

import com.ss.android.application.social.account.business.auth.UserInfo;

public interface ProgressListener {
    public void onResult(UserInfo userInfo, int currentStep, int resultCode);

    public void onProgress(int currentStep, int status);
}
