/*
 * Adds no behaviour to MessageHandler2: both constructors pass their callback, and the optional
 * looper, straight through, and MessageCallback only renames the parent's interface.
 */
package com.ss.android.framework.async;

import android.os.Looper;

import com.ss.android.framework.handler.MessageHandler2;

/**
 * A MessageHandler2 under the name some pages use.
 */
public class WeakHandler extends MessageHandler2 {

    public interface MessageCallback extends MessageHandler2.MessageCallback {
    }

    public WeakHandler(MessageHandler2.MessageCallback callback) {
        super(callback);
    }

    public WeakHandler(Looper looper, MessageHandler2.MessageCallback callback) {
        super(looper, callback);
    }
}
