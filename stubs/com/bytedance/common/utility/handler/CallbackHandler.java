// Stands in for the maker's handler (com.bytedance.common.utility.handler.CallbackHandler): a main-thread Handler that hands each message to a weakly held callback.
package com.bytedance.common.utility.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CallbackHandler extends Handler {

    public interface Callback {
        void handleMsg(Message msg);
    }

    private final WeakReference<Callback> ref;

    public CallbackHandler(Callback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public CallbackHandler(Looper looper, Callback callback) {
        super(looper);
        ref = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = ref.get();
        if (callback != null && msg != null) {
            callback.handleMsg(msg);
        }
    }
}
