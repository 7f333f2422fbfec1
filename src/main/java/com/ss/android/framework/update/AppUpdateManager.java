/*
 * Checks a server endpoint for an app update on a background thread and reports the outcome
 * through CallbackHandler messages to a one-shot listener. checkAutoUpdate stores the listener and
 * starts a thread that parses the update JSON into the shared updateInfo. The thread then decides
 * from the saved id and notify time whether to show it, saves that state and posts a message;
 * handleMsg delivers it and clears the listener. Writes to updateInfo take this object's lock, and
 * the saved state lives in the gp_update_info preferences.
 */
package com.ss.android.framework.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.ss.android.framework.handler.CallbackHandler;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

public class AppUpdateManager implements CallbackHandler.MessageCallback {


	private static final String TAG = "a";
	/**
	 * Double-checked lazy singleton; volatile makes the published instance visible to other
	 * threads. It keeps the application context, so the caller's context need not outlive it.
	 */
	private static volatile AppUpdateManager instance = null;
	private Context context = null;
	private CallbackHandler messageHandler = null;
	private UpdateInfo updateInfo = new UpdateInfo();
	private UpdateCallback updateCallback = null;
	private AutoUpdateListener autoUpdateListener = null;

	/**
	 * Set when the server message is not "success"; in that case no message is posted, so the
	 * listener is never called.
	 */
	private boolean responseError = false;

	private static final int MSG_HAS_AUTO_UPDATE = 0;
	private static final int MSG_HAS_MANUAL_UPDATE = 1;
	private static final int MSG_HAS_NO_UPDATE = 2;
	private static final int MSG_HTTP_ERROR = 3;



	public interface UpdateCallback {
		void onUpdateAvailable(UpdateInfo updateInfo);
		void onNoUpdate();
		void onUpdateError();		// 服务器处理失败	
	}

	public interface AutoUpdateListener {
		void onNoUpdate();
		void onAutoUpdate(UpdateInfo ui, boolean force);
	}

	public class UpdateInfo {
		/**
		 * Defaults hold until loadSavedState or a fetch fills them; id "0" matches the preference
		 * default.
		 */
		public String id = "0";
		public String url = "";
		public String title = "";
		public String message = "";
		public boolean forceUpdate = false;
		public String cancelTitle = "";
		public String confirmTitle = "";
		long lastNotifyTime = 0;

		public void copyFrom(UpdateInfo ui) {
			id = ui.id;
			url = ui.url;
			title = ui.title;
			message = ui.message;
			forceUpdate = ui.forceUpdate;
			cancelTitle = ui.cancelTitle;
			confirmTitle = ui.confirmTitle;
			lastNotifyTime = ui.lastNotifyTime;
		}
	}

	private AppUpdateManager(Context context) {
		messageHandler = new CallbackHandler(this);
		this.context = context;

		// The saved id and last notify time are loaded at construction, before any check runs.
		loadSavedState();
	}

	public static AppUpdateManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AppUpdateManager.class) {
				if (instance == null) {
					instance = new AppUpdateManager(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Returns true only when the response message is exactly "success" and data.update exists.
	 * Fields missing from update become empty strings or false through the opt calls. Any
	 * exception, including a null or non-JSON response, returns false without setting
	 * responseError.
	 */
	private boolean fetchUpdateInfo() {
		try {
			String url = AppUpdateApi.APP_UPDATE_PATH;
			String resp = HttpClient.getInstance().get(url);
			JSONObject respJson = new JSONObject(resp);

			String message = respJson.optString("message");
			if (null == message || !message.equals("success")){
				responseError = true;
				return false;
			}
			JSONObject dataJson = respJson.optJSONObject("data");
			if (null == dataJson) return false;
			JSONObject updateJson = dataJson.optJSONObject("update");
			if (null == updateJson) return false;


			String id = updateJson.optString("id");
			String updateUrl = updateJson.optString("url");
			String title = updateJson.optString("title");
			String updateMessage = updateJson.optString("message");
			boolean forceUpdate = updateJson.optBoolean("force_update");
			String cancelTitle = updateJson.optString("cancel_title");
			String confirmTitle = updateJson.optString("confirm_title");


			// All fields are written under one lock, so a copy taken under the same lock sees a
			// complete update.
			synchronized (this) {
				updateInfo.id = id;
				updateInfo.url = updateUrl;
				updateInfo.title = title;
				updateInfo.message = updateMessage;
				updateInfo.forceUpdate = forceUpdate;
				updateInfo.cancelTitle = cancelTitle;
				updateInfo.confirmTitle = confirmTitle;
			}

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void checkAutoUpdate(AutoUpdateListener listener) {
		Logger.debug(TAG, "checkAutoUpate");
		autoUpdateListener = listener;
		// Reset for each check, so an error from an earlier check does not suppress this one.
		responseError = false;
		AbsApiThread apiThread = new AbsApiThread() {
			@Override
			public void run() {
				// No update, or one not due to show, posts MSG_HAS_NO_UPDATE; a failed server
				// message posts nothing.
				if (fetchUpdateInfo() && shouldShowUpdate()) {
					saveUpdateState();				// 保存通知时间以及id
					messageHandler.sendEmptyMessage(MSG_HAS_AUTO_UPDATE);
				} else if(!responseError) {
					messageHandler.sendEmptyMessage(MSG_HAS_NO_UPDATE);
				}
			}
		};

		apiThread.start();
	}
	
	private void loadSavedState() {
		SharedPreferences prefs = context.getSharedPreferences("gp_update_info", Context.MODE_PRIVATE);
		long saveTime = prefs.getLong("key_last_notify_update_time", 0);
		String saveId = prefs.getString("key_update_id", "0");

		synchronized (this) {
			updateInfo.id = saveId;
			updateInfo.lastNotifyTime = saveTime;
		}
	}

	private synchronized void saveUpdateState() {
		SharedPreferences prefs = context.getSharedPreferences("gp_update_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Records the current time as the notify time, with the fetched id; apply writes to disk
		// in the background.
		editor.putLong("key_last_notify_update_time", System.currentTimeMillis());
		editor.putString("key_update_id", updateInfo.id);
		editor.apply();
	}
	
	/**
	 * Shows the update if it is forced, if its id differs from the saved one, or if more than 12
	 * hours have passed since the last notice.
	 */
	private boolean shouldShowUpdate() {
		final int HALF_DAY = 12 * 60 * 60 * 1000;

		synchronized (this) {
			if (updateInfo.forceUpdate) {
				return true;						// 强制升级
			}

			SharedPreferences prefs = context.getSharedPreferences("gp_update_info", Context.MODE_PRIVATE);
			String saveId = prefs.getString("key_update_id", "0");
			long saveTime = prefs.getLong("key_last_notify_update_time", 0);

			if (!saveId.equals(updateInfo.id)) {
				return true;
			}

			// Example with the same id: saved 13 h ago gives 46,800,000 ms, which exceeds
			// 43,200,000, so the update shows; saved 11 h ago it does not.
			if (System.currentTimeMillis() - saveTime > HALF_DAY) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			// The listener is cleared after one call, so each checkAutoUpdate is answered at most
			// once.
			case MSG_HAS_AUTO_UPDATE:
				Logger.debug(TAG, "handleMsg, MSG_HAS_AUTO_UPDATE");
				if (null != autoUpdateListener) {
					autoUpdateListener.onAutoUpdate(updateInfo, updateInfo.forceUpdate);
					autoUpdateListener = null;
				}
				break;

			case MSG_HAS_MANUAL_UPDATE:
				Logger.debug(TAG, "hadleMsg, MSG_HAS_MANUAL_UPDATE");
				if (null != updateCallback) {
					// The callback gets a copy taken under the lock, not the shared instance.
					UpdateInfo ui = new UpdateInfo();
					synchronized (this) {
						ui.copyFrom(updateInfo);
					}
					updateCallback.onUpdateAvailable(ui);
					updateCallback = null;
				}
				break;

			case MSG_HAS_NO_UPDATE:
				Logger.debug(TAG, "handleMsg, MSG_HAS_NO_UPDATE");
				if (null != autoUpdateListener) {
					UpdateInfo ui = new UpdateInfo();
					synchronized (this) {
						ui.copyFrom(updateInfo);
					}
					autoUpdateListener.onNoUpdate();
					autoUpdateListener = null;
				}
				if (null != updateCallback) {
					UpdateInfo ui = new UpdateInfo();
					synchronized (this) {
						ui.copyFrom(updateInfo);
					}
					updateCallback.onNoUpdate();
					updateCallback = null;
				}
				break;

			case MSG_HTTP_ERROR:
				Logger.debug(TAG, "handleMsg, MSG_HTTP_ERROR");
				if (null != updateCallback) {
					updateCallback.onUpdateError();
					updateCallback = null;
				}
				break;
		}
	}
}
