package com.ss.android.application.social.kakao;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the KakaoTalk sign-in SDK, which is not available here: a login ends at once
 * without a result, and no activity result is taken.
 */
public class KakaoManager {

    private static final KakaoManager INSTANCE = new KakaoManager();

    public static KakaoManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, KakaoCallback callback) {
        activity.finish();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface KakaoCallback {
    }
}
