package com.ss.android.application.social.bridge;

import com.ss.android.application.social.account.client.googlesignin.util.PlayServicesChecker;
import com.ss.android.application.social.account.facade.AccountFacade;

/**
 * Whether a sign-in platform can sign in here: its SDK is present, and for Google, Play services
 * runs. LINE, KakaoTalk and phone have no SDK in this build.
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
            default:
                return false;
        }
    }
}
