package com.ss.android.article.ugc.upload.service

import android.app.Activity
import org.json.JSONObject

/**
 * 事件回调接口
 */
interface UgcEventCallback {
    /**
     * 普通事件上报回调
     * 
     * @param eventName 事件名称
     * @param extraData 额外数据
     */
    fun onEvent(eventName: String, extraData: JSONObject)
    
    /**
     * 带参数的事件上报回调
     * 
     * @param eventName 事件名称
     * @param params 事件参数
     * @param extraData 额外数据
     */
    fun onEventWithParams(eventName: String, params: Map<String, Any?>?, extraData: JSONObject?)
    
    /**
     * Activity相关事件上报回调
     * 
     * @param activity 相关Activity
     * @param eventName 事件名称
     */
    fun onActivityEvent(activity: Activity, eventName: String)
}
