/*
 * Initializes the posting services with an Android Context.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context

/**
 * 发帖服务初始化接口
 */
interface ServiceInitializer {
    fun initialize(context: Context)
}
