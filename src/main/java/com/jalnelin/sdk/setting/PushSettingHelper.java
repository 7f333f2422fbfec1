package com.jalnelin.sdk.setting;

import com.ss.android.application.app.core.AppSettings;

/** Copies the push settings out of the app settings; a setting the server left out keeps its value. */
public class PushSettingHelper {

    private PushSettingHelper() {
    }

    public static void fromAppSetting(AppSettings settings) {
        if (settings == null) {
            return;
        }
        PushSettingModel model = PushSettingModel.getInstance();
        if (settings.mEnableClientTimeFix != null) {
            model.mEnableClientTimeFix.setValue(settings.mEnableClientTimeFix);
        }
        if (settings.mPushEnableSendGcmHeartBeat != null) {
            model.mEnableSendGcmHeartBeat.setValue(settings.mPushEnableSendGcmHeartBeat);
        }
        if (settings.enableLocalPush != null) {
            model.mEnableLocalPush.setValue(settings.enableLocalPush);
        }
    }
}
