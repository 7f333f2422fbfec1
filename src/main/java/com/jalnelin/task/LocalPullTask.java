package com.jalnelin.task;

import android.content.Context;

import com.jalnelin.SSGcmListenerService;
import com.jalnelin.sdk.setting.PushSettingModel;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import rx.Subscriber;

/**
 * Pulls the pushes the server holds for this device and shows them as if they had arrived by
 * push, marked as local pulls. The subscriber gets the raw answer, then completes; a failed pull
 * ends in onError.
 */
public abstract class LocalPullTask extends Subscriber<String> {

    public void execute(final Context context) {
        if (!PushSettingModel.getInstance().mEnableLocalPush.getValue()) {
            onCompleted();
            return;
        }
        final Context app = context.getApplicationContext();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = FeedApi.getInstance().getLocalPullMessage(new HashMap<String, Object>());
                    JSONArray messages = response == null ? null : new JSONObject(response).optJSONArray("data");
                    if (messages != null) {
                        for (int i = 0; i < messages.length(); i++) {
                            SSGcmListenerService.handleMessageReceived(app, String.valueOf(messages.get(i)), true);
                        }
                    }
                    onNext(response);
                    onCompleted();
                } catch (Throwable e) {
                    onError(e);
                }
            }
        });
    }
}
