/*
 * Declares what the post edit screen's view gives its caller: showing load errors and topic
 * categories, adding and removing PostEditEvent subscriptions, the JSONObject to submit, and its
 * Fragment and optional UgcType.
 */
package com.ss.android.article.ugc.postedit.helo

import androidx.fragment.app.Fragment
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.TopicCategory
import org.json.JSONObject

interface PostEditView {
    val isReady: Boolean

    /**
     * 数据加载失败的回调
     */
    fun showError(e: Exception)

    /**
     * 展示话题列表
     */
    fun showTopics(list: List<TopicCategory>)

    /**
     * 订阅事件，比如提交/关闭
     */
    fun addListener(listener: PostEditEvent)

    /**
     * 取消订阅事件
     */
    fun removeListener(listener: PostEditEvent)

    /**
     * 获取提交的数据
     */
    val postData: JSONObject

    /**
     * 对应的fragment
     */
    val fragment: Fragment

    /**
     * 对应的UgcType
     */
    val ugcType: UgcType?
}
