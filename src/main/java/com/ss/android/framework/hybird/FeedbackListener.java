/*
 * Callbacks that JsBridge fires when a page reports its widget shown, resized or hidden; the
 * nested adapter has empty bodies so a subclass overrides only what it needs.
 */
package com.ss.android.framework.hybird;

import org.json.JSONObject;

/**
 * 处理js回调信息
 */
public interface FeedbackListener {

    void onFeedbackShown();

    void onFeedbackResult(int height, JSONObject extra);

    void onFeedbackData(JSONObject extra);

    /** 适配器 */
    class FeedbackListenerAdapter implements FeedbackListener{
        @Override
        public void onFeedbackShown() {}

        @Override
        public void onFeedbackResult(int height, JSONObject extra) {}

        @Override
        public void onFeedbackData(JSONObject extra) {}
    }

}
