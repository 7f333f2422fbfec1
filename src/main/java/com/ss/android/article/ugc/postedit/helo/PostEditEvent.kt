package com.ss.android.article.ugc.postedit.helo

/**
 * post edit view 发出的事件
 */
sealed class PostEditEvent {
    /**
     * 点击了提交
     */
    object SubmitEvent : PostEditEvent()

    /**
     * 点击了关闭
     */
    object DismissEvent : PostEditEvent()
}
