package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import android.webkit.CookieManager
import com.ss.android.article.ugc.core.UgcCookieUrlStore

object CookieHelper {
    /**
     * The cookies that the web layer holds for the URL saved in UgcCookieUrlStore; null when no URL
     * is saved or no cookie is set for it.
     */
    @JvmStatic
    fun getCookie(context: Context): String? {
        val url = UgcCookieUrlStore.getUrl(context)
        if (url.isEmpty()) return null
        return CookieManager.getInstance().getCookie(url)
    }
}
