/*
 * Decides whether to show the interest dialog and shows it. show() asks the loader for data
 * asynchronously. Its callback then checks the dialog style and the time since the recorded pause
 * before building the dialog with the offered categories and the loader as the dialog's callback.
 */
package com.ss.android.application.article.interestdialog;

import android.app.Activity;

import com.ss.android.application.app.guide.GuideManager;
import com.ss.android.application.article.interest.InterestDialog;
import com.ss.android.application.article.interestmodel.InterestDialogData;

public class InterestDialogPresenter {
    private InterestDialogLoader loader;
    private Activity activity;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis; the default 0 means no pause is
     * recorded and removes the time limit.
     */
    private long pauseTimestamp;

    public InterestDialogPresenter(Activity activity) {
        this.activity = activity;
        loader = new InterestDialogLoader(this.activity);
    }

    public void setPauseTimestamp(long pauseTimestamp) {
        this.pauseTimestamp = pauseTimestamp;
    }

    public void show() {
        loader.fetchCategories(new InterestDialogLoader.InterestDialogCallback() {
            @Override
            public void onResult(boolean success, final InterestDialogData data) {
                if (shouldShow(data)) {
                    InterestDialog dialog = new InterestDialog.InterestDialogBuilder()
                        .setActivity(activity)
                        .setCallback(loader)
                        .setItems(data.mUserAttributes)
                        .setMode(data.style).build();
                    GuideManager.getInstance().onDialogShow();
                    dialog.showWithAnimation();
                }
            }
        });
    }

    /**
     * Example: pause at 10000, now 13000, duration 5000 gives offset 3000, so the dialog shows; at
     * 16000 the offset 6000 is reported as a duration stat and the dialog is skipped. An offset
     * exactly equal to the duration is neither reported nor shown.
     */
    private boolean shouldShow(InterestDialogData data) {
        long offset = System.currentTimeMillis() - pauseTimestamp;
        boolean shouldShow = false;

        // Only styles 1 and 2 can open the dialog; any other style returns false without reporting
        // anything.
        boolean inOpenEntrance = data.style == 1
            || data.style == 2;
        if (!inOpenEntrance) {
            shouldShow = false;
        } else {
            if (pauseTimestamp != 0 && offset > data.duration) {
                InterestDialogStats.reportDuration(offset);
            }

            // shown when no pause time is recorded, or while the elapsed time is below the timeout
            if (pauseTimestamp == 0 || offset < data.duration) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    public void release() {
        // show() dereferences loader, so the presenter cannot show again after release.
        loader = null;
    }
}
