/*
 * Installs the app's secondary dex files on a background thread as soon as the service is created.
 * onCreate passes the service as the Context, and tryInstallMultiDex starts the thread and returns
 * right away. Only after a normal install return does the thread write the version code 741 into
 * the app_setting preferences and stop the service. Binding is not offered, since onBind returns
 * null.
 */
package com.jalnelin.multidex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.multidex.MultiDex;

public class MutiDexJobDispatchService extends Service {

  private static final String TAG = "MutiDexJobDispatchService";

  /**
   * Always returns false right after starting the thread, so the result says nothing about the
   * install.
   */
  private boolean tryInstallMultiDex(final Context context) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          final long ts = System.currentTimeMillis();
          Log.v(TAG, "MultiDex install starts....");
          MultiDex.install(MutiDexJobDispatchService.this.getApplication());
          final SharedPreferences.Editor editor =
              context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
          // Written only when install returned without throwing.
          editor.putInt("multidex_load_last_version_code", 741);
          editor.apply();
          // On a thrown exception the empty catch skips this, so the service stops only after a
          // normal install.
          stopSelf();
          Log.d(TAG, "Time Cost:" + (System.currentTimeMillis() - ts));
        } catch (final Exception e) {
        }
      }
    }).start();
    return false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    tryInstallMultiDex(this);
  }
}
