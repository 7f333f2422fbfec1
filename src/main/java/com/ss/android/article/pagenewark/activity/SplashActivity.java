/*
 * Splash screen whose override g supplies the Intent that opens the activity class stored in
 * InitChecker.mainActivity.
 */
package com.ss.android.article.pagenewark.activity;

import android.content.Intent;

import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.app.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    protected Intent g() {
        return new Intent(this, InitChecker.mainActivity);
    }
}
