/*
 * Hands out login dialog builders from an injected provider; provider must be assigned before
 * createBuilder, or lateinit access throws.
 */
package com.ss.android.application.social

import android.content.Context
import javax.inject.Provider

object DialogBuilderHolder {
    /**
     * 保存了登录Dialog建造者的引用
     */
    lateinit var provider: Provider<AbsDialogBuilder>
    /**
     * 通过provider获取登录Dialog的建造者并设置context
     */
    @JvmStatic
    fun createBuilder(context: Context): AbsDialogBuilder {
        return provider.get().apply { this.context = context }
    }
}
