/*
 * Connects the app to an anti-spam library: the client supplies the app id, an empty app name and
 * the device id, and it fetches heartbeat settings when asked. The constructor registers the
 * object with EventTracker as a listener. The debug, stat-event and state-change hooks do nothing.
 * fetchHeartbeatConfig sends a GET on a background task. It reports the result to the
 * HeartbeatManager singleton: parsed values on success, an exception on failure.
 */
package com.ss.android.application.antispam;

import android.content.Context;
import android.ss.com.antispam.AntiSpamCallback;
import android.ss.com.antispam.BaseAntiSpamClient;

import com.ss.android.common.applog.EstrBean;
import com.ss.android.common.applog.HeartbeatManager;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.network.threadpool.BackgroundTask;

import java.util.Map;

import org.json.JSONObject;

public class AntiSpamClient extends BaseAntiSpamClient implements AntiSpamCallback, DeviceRegisterManager.Listener {
  public AntiSpamClient(Context context) {
    super(context);
    EventTracker.registerListener(this);
  }

  @Override
  public void fetchHeartbeatConfig(boolean readFromLocal, final String url, final Map<String, String> params) {
    // The request runs on a BackgroundTask. Any exception inside, including a malformed body, is
    // printed and reported as a heartbeat failure.
    new BackgroundTask() {
      @Override
      public void run() {
        try {
          String response;

          // The URL is built from the given base and params. readFromLocal is not read here.
          response = HttpClient.getInstance().get(BaseApiClient.buildUrl(url, params));
          JSONObject rootData = new JSONObject(response);
          // Only a body whose status_code is present and equal to 0 counts as success. A missing
          // code or any other value is reported as a failure, with the raw body in the message.
          if (rootData.has("status_code") && rootData.optInt("status_code") == 0) {
            JSONObject data = rootData.optJSONObject("data");
            EstrBean estrBean = new EstrBean();
            // If "data" is absent, optJSONObject yields null and the next call throws, which the
            // catch below reports as a failure. Missing keys inside data fall back to the defaults
            // given here, for example 250 for next_heartbeat.
            estrBean.setEstr(data.optString("estr", "YOUR_DEFAULT_ESTR"));
            estrBean.setNext_heartbeat(data.optInt("next_heartbeat", 250));
            HeartbeatManager.getInstance().onHeartbeatSuccess(estrBean);
          } else {
            HeartbeatManager.getInstance().onHeartbeatFailure(new Exception("err response = " + response));
          }
        } catch (Exception e) {
          e.printStackTrace();
          HeartbeatManager.getInstance().onHeartbeatFailure(e);
        }
      }
    }.start();
  }

  @Override
  public String getDeviceId() {
    return EventTracker.getDeviceId();
  }

  @Override
  public void onDebugToggled(boolean debugEnabled) {

  }

  @Override
  public void onStatEvent(String url, String content) {

  }

  @Override
  public void onStateChanged(boolean initialized, boolean provideID) {

  }

  @Override
  public String getAppId() {
    return "YOUR_APP_ID";
  }

  @Override
  public String getAppName() {
    return "";
  }
}
