// Stands in for the maker's handler (com.bytedance.common.utility.handler.WeakHandler): a main-thread Handler that hands each message to a weakly held callback.
package com.bytedance.common.utility.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> ref;

    public WeakHandler(IHandler callback) {
        this(Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, IHandler callback) {
        super(looper);
        ref = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler callback = ref.get();
        if (callback != null && msg != null) {
            callback.handleMsg(msg);
        }
    }
}
