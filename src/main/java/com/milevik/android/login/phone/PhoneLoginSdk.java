/*
 * Entry point of the phone-login flow, which keeps its state in static fields on PhoneLoginHelper.
 * init stores the host's delegate there. startLogin checks that delegate, opens
 * PhoneLoginActivity, puts the result callback in the shared authCallback slot, and schedules that
 * slot to be cleared on the main thread. AuthResponse and UserInfo carry the login result back to
 * the host; QuickLoginResponse.toAuthResponse fills them from the server reply.
 */
package com.milevik.android.login.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.milevik.android.login.phone.model.PhoneLoginHelper;
import com.milevik.android.login.phone.ui.PhoneLoginActivity;

public class PhoneLoginSdk {
    public static final boolean enabled = true;

    /**
     * Must run before startLogin, and before any PhoneLoginHelper request or tracking call,
     * because all of them dereference the stored delegate; a later call replaces the earlier
     * delegate.
     */
    public static void init(PhoneLoginDelegate delegate) {
        PhoneLoginHelper.delegate = delegate;
    }

    public static boolean startLogin(Context context, AuthCallback callback) {
        // A missing delegate throws instead of returning false, even though isReady would also
        // report false here.
        if (PhoneLoginHelper.delegate == null) {
            throw new RuntimeException("You must call init method first");
        }

        if (!isReady()) return false;

        Intent intent = new Intent(context, PhoneLoginActivity.class);
        // An Activity can start another activity in its own task; any other Context, such as the
        // application context, needs FLAG_ACTIVITY_NEW_TASK to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // Only one callback slot is shared by all calls, so a second startLogin overwrites the
        // first caller's callback.
        PhoneLoginHelper.authCallback = callback;

        //6s后回收
        Handler handler = new Handler(Looper.getMainLooper());
        // After 6000 ms the runnable clears whatever callback is in the slot at that moment,
        // whether or not the login has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhoneLoginHelper.authCallback = null;
            }
        }, 6_000);
        return true;
    }

    public static boolean isReady() {
        // A null allowed-country list counts as ready; an empty array counts as not ready. For
        // example, {} gives false, {"US"} gives true and null gives true.
        return PhoneLoginHelper.delegate != null
                && (PhoneLoginHelper.delegate.getAllowedCountries() == null
                || PhoneLoginHelper.delegate.getAllowedCountries().length > 0);
    }

    public interface AuthCallback {
        void onResult(AuthResponse resp);
    }

    public static class AuthResponse {
        public boolean isSuccess;
        public UserInfo userInfo;
        public int errorCode;
        public String errorMsg;

        @Override
        public String toString() {
            return "AuthResp{" +
                        "isSuccess=" + this.isSuccess +
                        ", userInfo=" + this.userInfo +
                        ", errorCode='" + this.errorCode + '\'' +
                        ", errorMsg='" + this.errorMsg + '\'' +
                        '}';
        }
    }

    public static class UserInfo {
        public long userId;
        public String name;
        public String displayName;
        public String mobile;
        public boolean newUser;
        /** The phone account still has to be bound to the app's account. */
        public boolean needBind;

        @Override
        public String toString() {
            return "UserInfo{" +
                        "user_id=" + this.userId +
                        ", name='" + this.name + '\'' +
                        ", display_name='" + this.displayName + '\'' +
                        ", mobile='" + this.mobile + '\'' +
                        ", new_user=" + this.newUser +
                        '}';
        }
    }
}
