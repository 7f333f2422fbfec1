package com.ss.android.application.social.line;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the LINE sign-in SDK, which is not available here: a login cannot start, so the
 * caller closes at once.
 */
public class SocialManager {

    private static SocialManager instance;
    private Context context;

    public static synchronized SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null && instance.context != null;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }

    /** Returns whether the LINE login started; it never does here. */
    public boolean login(Activity activity, LoginCallback callback) {
        return false;
    }

    public interface LoginCallback {
        void onLoginResult(LoginResult result);
    }

    public static class LoginResult {
        /** 1 success, 2 cancelled, anything else an error. */
        public int code;
        public String errorMsg;
        public UserInfo userInfo;

        public static class UserInfo {
            public String accessToken;
            public long expireMillis;
            public String userId;
        }
    }
}
