package com.ss.android.application.social.account.network.api;

import android.net.Uri;

import com.ss.android.framework.config.ApiEndpoints;

/**
 * URLs of the account API: sign-in, connecting a platform, the user's info and profile updates.
 */
public class AccountUrls {

    private static final AccountUrls INSTANCE = new AccountUrls();

    public static AccountUrls getInstance() {
        return INSTANCE;
    }

    /** GET with the platform token params; answers the signed-in user's info. */
    public String getLoginUrl() {
        return ApiEndpoints.buildIUrl("/api/741/auth/login");
    }

    /** POST of a platform's token to connect it to the signed-in user. */
    public String getConnectUrl() {
        return ApiEndpoints.buildIUrl("/api/741/auth/connect");
    }

    /** POST of an email address and the code mailed to it. */
    public String getEmailLoginUrl() {
        return ApiEndpoints.buildIUrl("/api/741/auth/email_login");
    }

    /** GET that unbinds the platform from the signed-in account. */
    public String getUnbindUrl(String platform) {
        return ApiEndpoints.buildIUrl("/api/741/auth/unbind?platform=" + Uri.encode(platform));
    }

    /** The web sign-in page of a platform, opened when it has no SDK. */
    public String getAuthUrl(String platform) {
        return ApiEndpoints.buildIUrl("/api/741/auth/web_login?platform=" + Uri.encode(platform));
    }

    public String getUserInfoUrl() {
        return ApiEndpoints.buildIUrl("/api/741/user/info");
    }

    public String getAccountInfoUrl() {
        return ApiEndpoints.buildIUrl("/api/741/user/account_info");
    }

    public String getProfileUpdateUrl() {
        return ApiEndpoints.buildIUrl("/api/741/user/profile/update");
    }

    /** Profile update of a user the server generated, before the user set a name. */
    public String getFakeProfileUpdateUrl() {
        return ApiEndpoints.buildIUrl("/api/741/user/profile/update_generated");
    }

    public String getUpdateUserInfoUrl() {
        return getProfileUpdateUrl();
    }

    public String getImageUploadUrl() {
        return ApiEndpoints.buildIUrl("/api/741/user/upload_image");
    }
}
