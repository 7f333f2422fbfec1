package com.ss.android.callback;

import android.content.Context;
import android.os.Handler;

/**
 * The default callback that does nothing
 */
public class DefaultCallback implements Callback {
    /**
     * Ignores every argument, so a null context, token or handler is accepted.
     */
    @Override
    public void dispatch(Context context, Token token, Handler handler) {}
}
