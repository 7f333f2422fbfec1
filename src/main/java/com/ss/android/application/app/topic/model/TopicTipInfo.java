/*
 * Adds a tip text to topic data: parseTipJson reads "topic_tip" into tip, then delegates to
 * TopicInfo.parseJson and returns its result, reporting errors and returning false.
 */
package com.ss.android.application.app.topic.model;

import com.ss.android.framework.statistic.ErrorLogger;

import org.json.JSONObject;

public class TopicTipInfo extends TopicInfo {
    public String tip;
    public String label;

    public boolean parseTipJson(JSONObject jsonObject) {
        try {
            tip = jsonObject.optString("topic_tip");
            return parseJson(jsonObject);
        } catch (Throwable e) {
            ErrorLogger.report(e);
            return false;
        }
    }
}
