/*
 * Watches the main activity's page lifecycle and runs startup and shutdown for the app. On create
 * it starts the batch action service and refreshes the logged-in account or sets up the guest
 * account, unless an exit has begun. On destroy it marks the exit and, when the kill flag is set,
 * posts cleanup, a kill broadcast and a process kill through its handler. Back presses either exit
 * at once or need a second press within two seconds, and exitApp stops services and saves data
 * before the activity exits. The shared exitRequested flag keeps update dialogs from showing once
 * exit has begun; init must run before callbacks arrive, and release undoes it.
 */
package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionService;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppFlags;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.article.pagenewark.account.GuestAccount;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.migration.helper.SsNrDatabaseHelper;
import com.ss.android.framework.update.AppUpdateManager;
import com.ss.android.framework.update.AppUpdateManager.AutoUpdateListener;
import com.ss.android.framework.update.AppUpdateManager.UpdateInfo;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.PageLifecycleObserver;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.torvelia.Initializer;
import com.torvelia.InitializerRegistry;

public class ExitHandler implements PageLifecycleObserver {

    private BottomTabMainActivity activity;
    private boolean finished;
    /**
     * Set in onDestroy and never cleared here, so once true onCreate skips startup work and update
     * dialogs stay hidden.
     */
    private boolean exitRequested;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and
     * onDestroy queues its teardown there.
     */
    private final Handler handler = new Handler();
    /**
     * Time in milliseconds of the press that opened the double-press window; 0 means no window, so
     * the next press is always far more than two seconds later.
     */
    private long lastBackPressTime = 0;


    public ExitHandler(BottomTabMainActivity activity) {
        this.activity = activity;
        finished = false;
        exitRequested = false;
    }

    /**
     * Starts watching the activity's lifecycle.
     */
    public void init() {
        activity.addPageLifecycleObserver(this);
    }

    public void release() {
        activity.removePageLifecycleObserver(this);
    }

    /**
     * A back press after this starts a new double-press window.
     */
    public void resetExitCheck() {
        lastBackPressTime = 0;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onCreate() {
        // Skips startup once shutdown has begun, so a create after onDestroy does not restart the
        // service or the account work.
        if (finished || exitRequested) {
            return;
        }

        startBatchAction();
    }

    @Override
    public void onDestroy() {
        // Set before the kill check so dialogs and startup are suppressed even when the process is
        // not killed.
        exitRequested = true;
        if (AppFlags.killProcessOnExit) {
            // Deferred to the handler queue; cleanup and the broadcast come first because nothing
            // runs after killProcess.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cleanUp();
                    sendKillBroadcast();
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }

    /**
     * Returns false in every branch. Example of the double-press rule: presses at 10000 ms and
     * 11500 ms differ by 1500, which is not over 2000, so the second exits; presses at 10000 and
     * 12500 differ by 2500, so the second only shows the tip again and restarts the window.
     */
    public boolean onBackPressed() {
        if (AppFlags.exitOnBackPressed) {
            exitApp();
        } else if (AppData.getInstance().getEnableSearchSuggestion() == 2) {
            // When the activity switches back to the home tab, the press is used up by that switch
            // and the double-press timer is left untouched.
            if (activity.backToHomeTab(1)) {
                return false;
            }
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                lastBackPressTime = System.currentTimeMillis();
                activity.onExitTipShown();

                // The toast's vertical offset is the bottom tab height dimension, so it is raised
                // from the bottom edge by that amount.
                ToastUtils.showOnMainThread(0, null, R.string.back_pressed_continuous_tip_v2,
                        null, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0,
                        activity.getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.bottom_tab_height_for_toast));

            } else {
                exitApp();
                // Cleared so a later press starts a fresh window instead of counting as a second
                // press.
                lastBackPressTime = 0;
            }
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showResText(R.string.back_pressed_continuous_tip, Toast.LENGTH_SHORT);
            } else {
                exitApp();
                lastBackPressTime = 0;
            }
        }
        return false;
    }

    private void startBatchAction() {
        if (!(activity instanceof BottomTabMainActivity)) {
            checkAndShowNotice();
        }
        // A failure to start the service is logged and does not stop the account work that
        // follows.
        Intent batActionService = new Intent(activity, BatchActionService.class);
        try {
            activity.startService(batActionService);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().refresh((Context) activity);
        } else {
            GuestAccount.Helper.getInstance().init(BaseApplication.getInstance2());
        }
    }

    /**
     * Closes the article cache, the feedback and migration databases and signals the app log
     * before the process is killed; with statistics enabled it also runs the registered
     * initializer, if there is one, with the activity.
     */
    private void cleanUp() {
        ArticleCache.close();
        FeedBackManager.getInstance().closeDB();
        AppLog.onQuit();
        SsNrDatabaseHelper.closeDB2();
        if (StatisticConfig.isEnabled()) {
            Initializer initializer = InitializerRegistry.getInstance().getInitializer();
            if (initializer != null) {
                initializer.init(activity);
            }
        }
    }

    /**
     * A failed service stop is only logged and a cookie sync failure is ignored, so the reset and
     * the cache clearing below still run.
     */
    private void stopServices() {
        Intent batActionService = new Intent(activity, BatchActionService.class);
        try {
            activity.stopService(batActionService);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        BatchActionService.reset();
        AppData.getInstance().onPostStop();
        try {
            CookieSyncManager.getInstance().sync();
        } catch (Throwable throwable) {
        }
        AppData.getInstance().clearFeedCache();
        AppData.getInstance().clearArticleCaches();
    }

    /**
     * Services stop and caches clear first, then data is saved with the activity, and the activity
     * exits last.
     */
    private void exitApp() {
        stopServices();
        AppData.getInstance().saveDataOnExit(activity);
        activity.exit();
    }

    private void sendKillBroadcast() {
        Intent killApplicationIntent = new Intent();
        killApplicationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        killApplicationIntent.setAction("com.ss.android.article.news.killApplication");
        activity.sendBroadcast(killApplicationIntent);
    }

    /**
     * Checks for an app update when the network is available and shows
     * the update dialog for the result.
     */
    public void checkAndShowNotice() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        //检查更新
        if (activity != null) {
            // Only the auto-update result leads to a dialog; the silently flag is not read and
            // onNoUpdate does nothing.
            AppUpdateManager.getInstance(activity).checkAutoUpdate(new AutoUpdateListener() {
                @Override
                public void onNoUpdate() {

                }

                @Override
                public void onAutoUpdate(final UpdateInfo info, boolean silently) {
                    showDialog(info);
                }
            });
        }
    }

    /**
     * A normal update gets a cancel button; a forced update gets none and the dialog cannot be
     * cancelled.
     */
    private void showDialog(final UpdateInfo info) {
        if (exitRequested) {
            return;
        }

        final AlertDialog.Builder dialogBuilder = ViewUtils.createDialogBuilder(activity);
        dialogBuilder.setMessage(info.message);
        dialogBuilder.setTitle(info.title);
        // No listener here; the click handler is set on the button in onShow, which replaces the
        // dialog's default close-on-click.
        dialogBuilder.setPositiveButton(info.confirmTitle, null);

        if (!info.forceUpdate) {
            dialogBuilder.setNegativeButton(info.cancelTitle, null);
        } else {
            dialogBuilder.setCancelable(false);
        }
        final AlertDialog dialog;
        dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextUtils.isEmpty(info.url);
                                ActivityRouter.openMarket(activity);
                                // A forced update leaves the dialog open after opening the market;
                                // otherwise it is dismissed unless exit has begun.
                                if (!info.forceUpdate) {
                                    if (exitRequested) {
                                        return;
                                    }

                                    dialog.dismiss();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }
}
