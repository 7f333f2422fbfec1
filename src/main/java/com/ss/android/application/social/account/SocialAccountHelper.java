package com.ss.android.application.social.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.settings.AccountSettings;
import com.ss.android.application.social.account.business.profile.listener.BindCallback;
import com.ss.android.application.social.account.business.view.SSOActivity;
import com.ss.android.application.social.account.client.googlesignin.GoogleSignInHelper;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.application.social.account.network.thread.UnbindAccountTask;
import com.ss.android.application.social.bridge.LoginPlatformChecker;
import com.ss.android.network.threadpool.ThreadPoolUtils;

/**
 * What the sign-in screens ask of the account side: which platforms are offered, starting a
 * platform's sign-in (SSOActivity) and unbinding one.
 */
public class SocialAccountHelper {

    private static final SocialAccountHelper INSTANCE = new SocialAccountHelper();

    public static SocialAccountHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountFacade.getInstance().isLoggedIn();
    }

    /** LINE, the platform offered only where the sign-in settings list it. */
    public boolean isExtraPlatformEnabled() {
        return AccountSettings.getInstance().loginPlatforms.getValue().contains("line");
    }

    public boolean isLineLoginEnabled() {
        return isExtraPlatformEnabled();
    }

    public boolean isPhoneLoginEnabled() {
        return AccountSettings.getInstance().loginPlatforms.getValue().contains("phone")
                && LoginPlatformChecker.isPlatformAvailable("phone");
    }

    public boolean isGoogleLoginAvailable(Context context) {
        return GoogleSignInHelper.isAvailable(context);
    }

    /**
     * Opens the platform's sign-in; the extras (statistics, allow_subscription, ext_json) go
     * with it.
     */
    public void login(Context context, String platform, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SSOActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("platform", platform);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Binds the platform to the signed-in account; the extras carry login_type "bind". */
    public void startAuth(Activity activity, String platform, Bundle extras) {
        login(activity, platform, extras);
    }

    public void handleAccount(Activity activity, String platform, Bundle extras) {
        login(activity, platform, extras);
    }

    /** Unbinds the platform off the main thread; the callback runs on that thread. */
    public void unbindAccount(final Context context, final String platform, final BindCallback callback) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int error = UnbindAccountTask.unbind(appContext, platform);
                if (error == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error, null);
                }
            }
        });
    }
}
