package com.ss.android.application.social.account.network.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.social.account.network.api.AccountApi;
import com.ss.android.application.social.account.network.api.AccountUrls;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorReporter;

import org.json.JSONObject;

/**
 * Unbinds a platform from the signed-in account. The handler gets 1019 on success or 1020 with
 * the error code in arg1, both with the platform as obj.
 */
public class UnbindAccountTask extends AbsApiThread {

    public static final int MSG_UNBIND_OK = 1019;
    public static final int MSG_UNBIND_ERROR = 1020;

    /** The server refused, for example because the platform is the account's only sign-in. */
    public static final int ERROR_CANNOT_UNBIND = 22;
    public static final int ERROR_SESSION_EXPIRED = 105;

    private final Context context;
    private final Handler handler;
    private final String platform;

    public UnbindAccountTask(Context context, Handler handler, String platform) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.platform = platform;
    }

    @Override
    public void run() {
        int error = unbind(context, platform);
        Message msg = handler.obtainMessage(error == 0 ? MSG_UNBIND_OK : MSG_UNBIND_ERROR, platform);
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    /**
     * Sends the unbind request; 0 on success, else the error code.
     */
    public static int unbind(Context context, String platform) {
        try {
            String response = AccountApi.getInstance().get(AccountUrls.getInstance().getUnbindUrl(platform));
            JSONObject obj = new JSONObject(response);
            if (AbsApiThread.isApiSuccess(obj)) {
                return 0;
            }
            return AbsApiThread.isSessionExpired(obj) ? ERROR_SESSION_EXPIRED : ERROR_CANNOT_UNBIND;
        } catch (Throwable t) {
            return NetworkErrorReporter.getErrorCode(context, t);
        }
    }
}
