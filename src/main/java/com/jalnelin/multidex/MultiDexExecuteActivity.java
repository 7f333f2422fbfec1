/*
 * Shows a non-cancelable progress dialog while the app's secondary dex files are installed on a
 * worker thread, then reports the outcome through a Messenger taken from the launch intent's
 * DEX_MESSENGER extra. onCreate builds the dialog and reads the Messenger. Each onResume shows the
 * dialog, but only the first one starts the install thread. run() performs MultiDex.install and
 * sends what=1 on success. A back press or any failure goes through onFinish, which sends what=0
 * with this process id, dismisses the dialog and finishes the activity.
 */
package com.jalnelin.multidex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.bytedance.common.utility.Logger;
import com.ss.android.R;
import com.ss.android.uilib.toast.ToastUtils;

/**
 * Handle the load progress of 2nd dex chunk.
 **/
public class MultiDexExecuteActivity extends Activity implements Runnable {

  public static final String TAG = "MultiDexExecuteActivity";
  private ProgressDialog mDialog;
  /**
   * Reply channel for every result code, read once in onCreate.
   */
  private Messenger mMessenger;

  /**
   * Set before the worker starts, so a resume that arrives while the install is running does not
   * start a second one.
   */
  private volatile boolean sInstalled = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initDialog();
    mMessenger = getIntent().getParcelableExtra("DEX_MESSENGER");
  }

  @Override
  public void onBackPressed() {
    // Backing out is reported as a failed load with result 0.
    onFinish(0);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only the stored intent is replaced; mMessenger keeps the value read in onCreate.
    setIntent(intent);
  }

  /**
   * A RemoteException from send is only printed, so the dialog is still dismissed and finish still
   * runs.
   */
  private void onFinish(int result) {
    try {
      Message msg = Message.obtain();
      msg.what = result;
      // arg1 tells the receiver which process the result came from.
      msg.arg1 = Process.myPid();
      mMessenger.send(msg);
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    if (mDialog != null) {
      mDialog.dismiss();
    }

    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // Any error while showing the dialog is swallowed so the install below is still attempted.
      if (mDialog != null && !mDialog.isShowing()) {
        mDialog.show();
      }
    } catch (Throwable ignored) {
    }

    try {
      Logger.log(TAG, "Start install 2nd dex....");
      // tryInstall only starts a thread, so this catch sees thread-start errors; install errors
      // are handled inside run().
      tryInstall();
    } catch (Throwable e) {
      if (Logger.isDebug()) {
        ToastUtils.showText("Dex load failed.", Toast.LENGTH_SHORT);
      }
      Logger.log(TAG, "Dex load error occurred.", e);
      //Finish this activity and return result to the service.
      onFinish(0);
    }
  }

  private void tryInstall() {
    if (!sInstalled) {
      sInstalled = true;
      //Run load task on a background thread.
      new Thread(MultiDexExecuteActivity.this).start();
    }
  }

  /**
   * Builds the dialog but does not show it. If the constructor throws, mDialog stays null; if a
   * later step throws, it stays assigned but partly configured, and the null checks elsewhere
   * accept both.
   */
  private void initDialog() {
    try {
      mDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
      mDialog.setMessage(getString(R.string.ss_loading));
      mDialog.setCancelable(false);
      // Has to happen before the dialog is first shown, which is when its content view is created.
      mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

      Window window = mDialog.getWindow();
      if (window != null) {
        //Make progress dialog with full transparent background.
        window.setBackgroundDrawable(new ColorDrawable(0));
      }
      // Together with setCancelable(false), neither the back key nor an outside tap can dismiss
      // the dialog.
      mDialog.setCanceledOnTouchOutside(false);
    } catch (Throwable t) {
      Logger.log(TAG, "showDialog", t);
    }
  }

  @Override
  protected void onDestroy() {
    // Needed because the success path in run() finishes without going through onFinish, leaving
    // the dialog showing.
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    super.onDestroy();
  }

  /**
   * Success reports what = 1. Any failure reports what = 0, and finish() in finally still runs.
   */
  @Override public void run() {
    try {
      //Install the second dex.
      long ts = System.currentTimeMillis();
      Log.v(TAG, "MultiDex install starts....");
      // Blocks this worker thread until the secondary dex files are added to the application's
      // class loader.
      MultiDex.install(MultiDexExecuteActivity.this.getApplication());
      Log.d(TAG, "Time Cost:" + (System.currentTimeMillis() - ts));

      //Send message to service for successful installed.
      Message msg = Message.obtain();
      // Unlike onFinish, the success message leaves arg1 unset.
      msg.what = 1;
      mMessenger.send(msg);
    } catch (Throwable e) {
      // A failed install or send reports result 0 to the service.
      Logger.log(TAG, "Dex load error occurred.", e);
      onFinish(0);
    } finally {
      // On success this is the only finish call.
      finish();
    }
  }
}
