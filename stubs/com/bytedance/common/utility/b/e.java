// Stands in for the maker's handler (com.bytedance.common.utility.b.e (obfuscated WeakHandler)): a main-thread Handler that hands each message to a weakly held callback.
package com.bytedance.common.utility.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class e extends Handler {

    public interface a_2 {
        void handleMsg(Message msg);
    }

    private final WeakReference<a_2> ref;

    public e(a_2 callback) {
        this(Looper.getMainLooper(), callback);
    }

    public e(Looper looper, a_2 callback) {
        super(looper);
        ref = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        a_2 callback = ref.get();
        if (callback != null && msg != null) {
            callback.handleMsg(msg);
        }
    }
}
