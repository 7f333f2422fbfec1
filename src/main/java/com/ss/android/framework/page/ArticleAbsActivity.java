/*
 * Base activity that adds start-up bookkeeping, page statistics, lifecycle listeners, an app-wide
 * exit broadcast and direction-aware transition animations on top of AbsActivity. onCreate reads
 * the animation flag, registers a local receiver that finishes the page on the exit action, and
 * plays the enter animation; onDestroy unregisters that receiver. finish plays the matching exit
 * animation with the same animType. Shared preferences are served through a
 * PreferencesContextWrapper built in attachBaseContext.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.h;
import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.application.app.core.prefs.PreferencesContextWrapper;
import com.ss.android.application.app.notify.util.NotifyUtils;
import com.ss.android.framework.config.ActivityCreateNotifier;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.PageStatistics;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.media.R;
import com.ss.android.monitor.PerfMonitor;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.PageHost;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.app.ConfigurationUtils;

import java.util.List;

/**
 * represent an Activity page, simple widget and pager behavior
 *
 */
public abstract class ArticleAbsActivity extends AbsActivity implements
        PageHost {
    /**
     * Animation resource ids shared by all pages. They are public and non-final, so they can be
     * swapped globally, and both overridePage methods read them on each call.
     */
    public static int slideInLeftAnim = R.anim.slide_in_left;
    public static int slideOutRightAnim = R.anim.slide_out_right;
    public static int slideInRightAnim = R.anim.slide_in_right;
    public static int slideOutLeftAnim = R.anim.slide_out_left;
    public static int noAnimEnterBack = R.anim.none;
    public static int noAnimExitBack = R.anim.none;
    public static int noAnimEnterForward = R.anim.none;
    public static int noAnimExitForward = R.anim.none;
    public static int stayAnim = R.anim.stay;
    /**
     * True when onCreate got a saved state; it is reported with the crash event from onStart.
     */
    private boolean restoredFromState;
    private BroadcastReceiver exitReceiver;
    private Context contextWrapper;

    /**
     * 0 slides the page in from the right and out to the right; 1 plays no animation. It is set to
     * 1 when the intent carries with_anim=false.
     */
    protected int animType = 0;

    //----------------------------  activity life cycle -----------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigurationUtils.updateConfiguration(getContext());
        super.onCreate(savedInstanceState);
        // The flag is parsed before the skip-init return, so even skipped pages keep the right
        // animType for finish.
        parseAnimFlag();
        // With EXTRA_SKIP_INIT the rest is skipped, including the exit receiver and the enter
        // animation.
        if (getIntent().getBooleanExtra(AbsActivity.EXTRA_SKIP_INIT, false))
            return;
        restoredFromState = savedInstanceState != null;
        PerfMonitor perfLogger = PerfMonitor.getInstance();
        // The app start time is reported by the first page created after start and then reset to
        // 0, so later pages skip this.
        if (perfLogger.getAppStartTime() > 0) {
            perfLogger.reportDuration("application_to_any_create", perfLogger.getAppStartTime(), 2000.0F);
            perfLogger.setAppStartTime(0l);
        }
        ActivityCreateNotifier.Callback longConnSender = ActivityCreateNotifier.getCallback();
        // shouldNotifyCreate is true here; subclasses may override it to turn the notification
        // off.
        if (longConnSender != null && shouldNotifyCreate()) {
            longConnSender.onActivityCreated(this);
        }
        // A page that is still alive finishes when the exit_app action is broadcast locally; a
        // page that is already finishing is left alone.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("com.ss.android.common.app.action.exit_app"));
        // The enter animation runs after set-up. Type 0 slides in from the right while the
        // previous page stays put.
        overridePageEnterAnim(this, animType);
        h.c().a(this);
    }

    protected void parseAnimFlag() {
        // with_anim defaults to true, so only an explicit false turns animations off.
        if (!getIntent().getBooleanExtra("with_anim", true)) {
            animType = 1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStatisticsEnabled()) {
            PageStatistics.onResume(this);
        }
        // The listener is read on each resume and pause, so installing or clearing it takes effect
        // at the next call.
        PageLifecycleHooks.MentionSectionListener listener = PageLifecycleHooks.getListener();
        if (listener != null) {
            listener.onPageResumed(this);
        }
        // The badge is refreshed on a cold start, or while the start-up config is still unsaved.
        if (!StartInitConfig.getInstance().isConfigSaved() || StartupState.coldStart) {
            NotifyUtils.updateBadge(this);
        }
    }

    @Override
    protected void onStart() {
        // If super.onStart throws, the page finishes and a crash event is logged and reported
        // instead of rethrowing. The event records whether the page was restored, its class, and
        // its fragments' class names joined with ';', e.g. "com.x.A;com.x.B;".
        try {
            super.onStart();
        } catch (Throwable throwable) {
            finish();
            ErrorLogger.logException(throwable);
            EventHelper.ActivityStartCrashEvent activityStartCrashEvent = new EventHelper.ActivityStartCrashEvent();
            activityStartCrashEvent.mSaveInstanceState = restoredFromState;
            activityStartCrashEvent.mActivityName = this.getClass().getName();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            StringBuilder sb = new StringBuilder();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    sb.append(fragment.getClass().getName()).append(";");
                }
            }
            activityStartCrashEvent.mFragmentName = sb.toString();
            EventReporter.report(this, activityStartCrashEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isStatisticsEnabled()) {
            PageStatistics.onStop(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isStatisticsEnabled()) {
            PageStatistics.onPause(this);
        }
        PageLifecycleHooks.MentionSectionListener listener = PageLifecycleHooks.getListener();
        if (listener != null) {
            listener.onPagePaused(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, pairing the register in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
        ActivityRouter.onActivityDestroy(this);
    }

    /**
     * Stores enter_from only when it is not set yet, or always when force is true; nothing happens
     * when eventParams is null.
     */
    public void setEnterFrom(String enterFrom, boolean force) {
        if (this.eventParams != null && (force || !this.eventParams.contains("enter_from"))) {
            this.eventParams.put("enter_from", enterFrom);
        }
    }

    //---------------------------  override animation ----------------------------

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, so it replaces the default close
        // transition.
        overridePageExitAnim(this, animType);
    }

    /**
     * Picks the enter/exit pair for opening a page. Type 1 gives none/none, type 0 gives
     * slide-in-right/stay, and any other type falls back to slide-in-right/slide-out-left. A null
     * activity is ignored.
     */
    public static void overridePageEnterAnim(Activity activity, int animType) {
        if (activity == null) {
            return;
        }
        int enterAnim = slideInRightAnim;
        int exitAnim = slideOutLeftAnim;
        switch (animType) {
            case 1:
                enterAnim = noAnimEnterForward;
                exitAnim = noAnimExitForward;
                break;
            case 0:
                enterAnim = slideInRightAnim;
                exitAnim = stayAnim;
                break;
            default:
        }
        // ArticleAbsActivity pages go through overrideTransition, so subclasses can change how the
        // pair is applied.
        if (activity instanceof ArticleAbsActivity) {
            ((ArticleAbsActivity) activity).overrideTransition(enterAnim, exitAnim);
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Picks the pair for closing a page. Type 1 gives none/none, type 0 gives
     * none/slide-out-right, and any other type gives slide-in-left/slide-out-right.
     */
    public static void overridePageExitAnim(Activity activity, int animType) {
        if (activity == null) {
            return;
        }
        int enterAnim = slideInLeftAnim;
        int exitAnim = slideOutRightAnim;
        switch (animType) {
            case 1:
                enterAnim = noAnimEnterBack;
                exitAnim = noAnimExitBack;
                break;
            case 0:
                enterAnim = noAnimEnterBack;
                exitAnim = slideOutRightAnim;
                break;
            default:
        }
        if (activity instanceof ArticleAbsActivity) {
            ((ArticleAbsActivity) activity).overrideTransition(enterAnim, exitAnim);
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void overrideTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    //-------------------------------- store config  ---------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigurationUtils.updateConfiguration(getContext());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu key events are consumed here and never reach the options menu.
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //-------------------  context wrapper to this Activity, reloading SP  ------------------

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapper is built from newBase before super attaches it, so getSharedPreferences
        // reads through it from the first call. Before that it falls back to super.
        contextWrapper = new PreferencesContextWrapper(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return contextWrapper != null ? contextWrapper.getSharedPreferences(name, mode) :
                super.getSharedPreferences(name, mode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results go to the platform handler first, then to PermissionManager for this page.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return true;
    }

    public Fragment getContentFragment() {
        return null;
    }

    @Override
    protected boolean shouldNotifyCreate() {
        return true;
    }
}
