/*
 * Adds nothing to MessageHandler2: the constructors pass straight through, and MessageCallback
 * merely extends its callback, so either kind can be given.
 */
package com.ss.android.framework.handler;

import android.os.Looper;

/**
 * A MessageHandler2 under the name some pages use.
 */
public class MessageHandler extends MessageHandler2 {

    public interface MessageCallback extends MessageHandler2.MessageCallback {
    }

    public MessageHandler(MessageHandler2.MessageCallback callback) {
        super(callback);
    }

    public MessageHandler(Looper looper, MessageHandler2.MessageCallback callback) {
        super(looper, callback);
    }
}
