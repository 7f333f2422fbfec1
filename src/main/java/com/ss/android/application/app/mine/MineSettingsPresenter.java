/*
 * Presenter behind a settings page that handles feedback, cache clearing and app update results.
 * clearCache shows a progress dialog, runs the media cache sync on a BackgroundTask, and signals
 * completion through MessageHandler2. handleMsg then dismisses the dialog and notifies
 * OnCacheClearedListener. The UpdateCallback methods show the update, no-update or network-error
 * dialog. Each UI step first checks page.isViewValid, so results that arrive after the page's view
 * is gone are dropped.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.R;
import com.ss.android.application.app.cache.ImageSaver;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.update.AppUpdateManager;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.PageHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;

import java.lang.ref.WeakReference;

public class MineSettingsPresenter implements MessageHandler2.MessageCallback, AppUpdateManager.UpdateCallback {

  public interface OnCacheClearedListener {

    void onCacheCleared();
  }

  final private Context context;
  final private AppData appSettings;
  final private PageHost page;
  final private OnCacheClearedListener listener;

  final private MessageHandler2 handler = new MessageHandler2(this);

  /**
   * Weak references, so each get() can return null and is checked before use.
   */
  private WeakReference<AlertDialog> updateDialog = null;
  private WeakReference<AlertDialog> clearDialog = null;

  public MineSettingsPresenter(Context context, PageHost page) {
    this(context, page, null);
  }

  /**
   * listener may be null, and handleMsg checks for that before calling it.
   */
  public MineSettingsPresenter(Context context, PageHost page, OnCacheClearedListener listener) {
    this.context = context;
    this.appSettings = AppData.getInstance();
    this.page = page;
    this.listener = listener;
  }

  /**
   * isNewMessage is unboxed for putBoolean, so passing null throws.
   */
  public void sendFeedback(Boolean isNewMessage) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("has_new_feedback", isNewMessage);
    bundle.putString("key_appkey", "article-pagenewark-android");
    // 只显示我的投诉
    bundle.putBoolean("my_option_only", true);
    FeedBackManager.getInstance().jumpToFeedBackPage(context, bundle);
  }

  private void showUpdateDialog(final AppUpdateManager.UpdateInfo info) {
    if (!page.isViewValid()) {
      return;
    }

    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);
    builder.setMessage(info.message);
    builder.setTitle(info.title);
    // The positive button gets a null listener here and a real one in onShow. A listener set
    // directly on the button replaces the dialog's own handling, which would otherwise close it on
    // each click.
    builder.setPositiveButton(info.confirmTitle, null);
    if (!info.forceUpdate) {
      builder.setNegativeButton(info.cancelTitle, null);
    } else {
      // A forced update gets no cancel button and cannot be cancelled, and the click handler below
      // never dismisses it, so the dialog stays on screen.
      builder.setCancelable(false);
    }
    final AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        // getButton returns the button only once the dialog has been created and shown, so the
        // listener is attached in onShow.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityRouter.openAppMarket(context);
            if (!info.forceUpdate && page.isViewValid()) {
              dialog.dismiss();
            }
          }
        });
      }
    });
    dialog.show();
  }

  public void clearCache() {
    if (!page.isViewValid()) {
      return;
    }

    AlertDialog progress = ViewUtils.createDialogBuilder(context)
        .setTitle(R.string.tip)
        .setMessage(R.string.clearing_cache)
        .setCancelable(false)
        .show();
    // Kept weakly so handleMsg can dismiss the dialog later without holding a strong reference to
    // it.
    clearDialog = new WeakReference<AlertDialog>(progress);

    new BackgroundTask() {
      @Override
      public void run() {
        long start = System.currentTimeMillis();
        new ImageSaver(context, false).syncMediaCache();
        long waitTime = System.currentTimeMillis() - start;
        // Keeps the progress dialog up for a minimum time. A sync under 500 ms is followed by a
        // full 500 ms sleep, so a 120 ms sync finishes after about 620 ms, while a 700 ms sync
        // adds no wait.
        if (waitTime < 500) {
          {
            try {
              Thread.sleep(500);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
        // Message 0 is the cache-cleared signal that handleMsg acts on.
        handler.sendEmptyMessage(0);
      }
    }.start();
  }

  private void showNetworkError() {
    if (!page.isViewValid()) {
      return;
    }

    ViewUtils.createDialogBuilder(context)
        .setTitle(R.string.tip)
        .setMessage(R.string.network_error)
        .setPositiveButton(R.string.confirm, null)
        .show();
  }

  private void showNoUpdateVersion() {
    if (!page.isViewValid()) {
      return;
    }

    ViewUtils.createDialogBuilder(context)
        .setTitle(R.string.tip)
        .setMessage(R.string.no_update_version)
        .setPositiveButton(R.string.confirm, null)
        .show();
  }

  /**
   * Acts only on updateDialog; the cache progress dialog is dismissed in handleMsg instead.
   */
  private void dismissProgress() {
    if (!page.isViewValid()) {
      return;
    }

    if (updateDialog != null) {
      ActivityRouter.dismissDialogSafely(updateDialog.get());
    }
  }

  @Override
  public void onUpdateAvailable(AppUpdateManager.UpdateInfo updateInfo) {
    if (!page.isViewValid()) {
      return;
    }

    dismissProgress();
    // Connectivity is checked again, so a result that arrives while offline shows the network
    // error dialog instead.
    if (!NetworkUtils.isNetworkAvailable(context)) {
      showNetworkError();
      return;
    }
    showUpdateDialog(updateInfo);
  }

  @Override
  public void onNoUpdate() {
    if (!page.isViewValid()) {
      return;
    }

    dismissProgress();
    if (!NetworkUtils.isNetworkAvailable(context)) {
      showNetworkError();
      return;
    }
    showNoUpdateVersion();
  }

  @Override
  public void onUpdateError() {
    if (!page.isViewValid()) {
      return;
    }

    dismissProgress();
    ViewUtils.showToast(context, R.string.network_error);
  }

  @Override
  public void handleMsg(Message msg) {
    if (!page.isViewValid()) {
      return;
    }

    AlertDialog dialog = null;
    // The progress dialog is dismissed for any message, but the toast and listener run only for
    // message 0.
    if (clearDialog != null) {
      dialog = clearDialog.get();
    }
    if (dialog != null) {
      dialog.dismiss();
    }
    if (msg.what == 0) {
      ViewUtils.showToast(context, R.string.toast_finish_clear);
      if (listener != null) {
        listener.onCacheCleared();
      }
    }
  }

  public static String getGenderText(Context context) {
    AppSettingsHolder holder = AppSettingsHolder.getInstance();
    // The stored gender is 1-based: a value of 1 maps to index 0 of gender_array. A value of 0
    // gives -1, which fails the range check and returns an empty string, as does any value past
    // the array's end.
    int genderPos = holder.gender.getValue().intValue() - 1;
    String[] genders = context.getResources().getStringArray(R.array.gender_array);
    if (genderPos > -1 && genderPos < genders.length) {
      return genders[genderPos];
    } else {
      return "";
    }
  }
}
