package com.jalnelin.token;

import com.jalnelin.job.JobModel;
import com.ss.android.utils.kit.Logger;

/** Handles what the push service answers to a token upload it made for the app. */
public class SendGcmTokenUtil {

    private static final String TAG = "SendGcmTokenUtil";

    private SendGcmTokenUtil() {
    }

    /** A return code of 0 is an accepted upload; its time then spaces the next upload. */
    public static void handleTokenSendResponse(int retCode, int retType, String msg, int cnt, String token) {
        Logger.d(TAG, "token send response " + retCode + ", type " + retType + ", count " + cnt + ": " + msg);
        if (retCode == 0) {
            JobModel.getInstance().mLastUploadTokenTime.setValue(System.currentTimeMillis());
        }
    }
}
