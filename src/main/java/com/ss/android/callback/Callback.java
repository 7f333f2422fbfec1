/*
 * Contract for dispatching a callback, given a Context, an opaque Token type and a Handler.
 */
package com.ss.android.callback;

import android.content.Context;
import android.os.Handler;

public interface Callback {
    interface Token {
    }

    /**
     * Dispatch the callback
     */
    void dispatch(Context context, Token token, Handler handler);
}
