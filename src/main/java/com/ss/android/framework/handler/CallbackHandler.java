/*
 * Adds no behaviour to MessageHandler2: both constructors pass straight through, and the nested
 * MessageCallback is only a subtype, so either callback type is accepted.
 */
package com.ss.android.framework.handler;

import android.os.Looper;

/**
 * A MessageHandler2 under the name some callers use.
 */
public class CallbackHandler extends MessageHandler2 {

    public interface MessageCallback extends MessageHandler2.MessageCallback {
    }

    public CallbackHandler(MessageHandler2.MessageCallback callback) {
        super(callback);
    }

    public CallbackHandler(Looper looper, MessageHandler2.MessageCallback callback) {
        super(looper, callback);
    }
}
