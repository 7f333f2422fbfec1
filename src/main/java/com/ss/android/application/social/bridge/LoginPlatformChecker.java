package com.ss.android.application.social.bridge;

import com.milevik.android.login.phone.PhoneLoginSdk;
import com.ss.android.application.social.account.client.googlesignin.util.PlayServicesChecker;
import com.ss.android.application.social.account.facade.AccountFacade;

/**
 * Whether a sign-in platform can sign in here: its SDK is present; for Google, Play services
 * runs; for phone, the phone SDK is ready (the settings name its regions). LINE and KakaoTalk have
 * no SDK in this build.
 */
public class LoginPlatformChecker {

    public static boolean isPlatformAvailable(String platform) {
        if (platform == null) {
            return false;
        }
        switch (platform) {
            case "facebook":
            case "twitter":
            case "email":
                return true;
            case "google":
                return AccountFacade.getInstance().getContext() != null
                        && PlayServicesChecker.isAvailable(AccountFacade.getInstance().getContext());
            case "phone":
                return PhoneLoginSdk.isReady();
            default:
                return false;
        }
    }
}
