/*
 * Turns message 1, whose data bundle holds a url under "MSG_WEB_URL", into a preload on the shared
 * WebViewPool; other messages fall to the default handling.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PreloadHandler extends Handler {
    private WebViewPool webViewPool;

    PreloadHandler(Context context) {
        // The no-argument super() binds this handler to the calling thread's Looper, which must
        // exist on that thread.
        super();
        webViewPool = WebViewPool.getInstance(context);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Bundle bundle = message.getData();
                String url = String.valueOf(bundle.getString("MSG_WEB_URL"));
                handleUrl(url);
                break;

            default:
                super.handleMessage(message);
        }
    }

    private void handleUrl(String url) {
        if (webViewPool != null) {
            webViewPool.preloadUrl(url);
        }
    }

    /**
     * Releases the whole shared pool, not only this handler's use of it.
     */
    public void release() {
        if (webViewPool != null) {
            webViewPool.release();
        }
    }
}
