/*
 * Reads and writes the send-token flag held by PushManager. Switching the flag from off to on also
 * resets the token send time and asks AppData to send the token at once.
 */
package com.jalnelin;

import com.jalnelin.SendGCMTokenThread;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.push.PushManager;

/**
 * 发送gcm token工具类
 **/
public class GcmTokenUtils {

    /**
     * 修改发送gcm token开关
     */
    public static void enableSendToken(boolean enableSendToken) {
        PushManager pushManager = PushManager.getInstance();
        boolean isEnableSendToken = pushManager.mEnableSendToken.getValue();
        // Only an off-to-on change triggers a send; passing true again, or turning the flag off,
        // just stores the value.
        if (!isEnableSendToken && enableSendToken) {
            SendGCMTokenThread.resetTokenSendTime();
            AppData.getInstance().trySendToken(BaseApplication.getInstance2(), true, 101);
        }
        pushManager.mEnableSendToken.setValue(enableSendToken);
    }

    /**
     * 获取发送gcm token开关
     */
    public static boolean isEnableSendToken() {
        return PushManager.getInstance().mEnableSendToken.getValue();
    }

}
