/*
 * Routes in-app links in two ways. openUrl hands a URL string to whichever OpenUriHandler was
 * registered last, while openUri turns a Uri into an ARouter path and navigates to it. openUri
 * folds the host into the path and keeps the query, then re-encodes the query through
 * buildEncodedQuery before building the postcard. The whole process shares one instance created at
 * class load, so a handler set through setUriHandler is seen by every caller of getInstance.
 */
package com.ss.android.buzz.arouter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.router.RouterRegistry
import com.alibaba.android.arouter.launcher.ARouter
import com.ss.android.article.buzz.base.R
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.Logger

class OpenUriRouter private constructor() {
    /**
     * Stays null until setUriHandler runs, and until then openUrl only logs and returns false.
     */
    private var uriHandler: OpenUriHandler? = null

    fun setUriHandler(handleOpenUri: OpenUriHandler) {
        uriHandler = handleOpenUri
    }

    fun openUrl(context: Context, openUrl: String, bundle: Bundle? = null, flag: Boolean = false, eventParams: EventParams? = null): Boolean {
        return if (uriHandler != null) {
            uriHandler!!.handleOpenUrl(context, openUrl, bundle, flag, eventParams)
        } else {
            Logger.debug(TAG, "handleOpenUri null!!!")
            false
        }
    }

    /**
     * 将 uri 的 host 与 path 拼成路由路径, 保留其 query, 交给 ARouter 跳转;
     * bundle 不为空时作为额外参数一并传递。
     */
    fun openUri(uri: Uri?, bundle: Bundle?): Boolean {
        if (uri != null) {
            Logger.debug(RouterRegistry.className, "aroute uri $uri host ${uri.host} path ${uri.path}")
            try {
                val host = uri.host
                val path = uri.path
                if (TextUtils.isEmpty(host) && TextUtils.isEmpty(path)) {
                    return false
                }
                var targetUrl = if (path.startsWith("/")) {
                    "$path"
                } else {
                    "/$path"
                }
                if (!TextUtils.isEmpty(host)) {
                    targetUrl = "/$host$targetUrl"
                }
                targetUrl += "?" + uri.encodedQuery
                var routeUri = Uri.parse(targetUrl)
                Logger.debug(RouterRegistry.className, "safeuri one $routeUri")
                // Rebuilding from only the path and the query drops any scheme and host, and
                // passes every query value through decode and encode. Any exception here or during
                // navigation is caught and reported as false.
                routeUri = Uri.Builder().path(routeUri.path).encodedQuery(buildEncodedQuery(routeUri)).build()
                Logger.debug(RouterRegistry.className, "safeuri two $routeUri")
                val postcard = ARouter.getInstance().build(routeUri)
                if (bundle != null) {
                    postcard.withBundle("arouter_extra_bundle_9527", bundle)
                }
                postcard.navigation()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }
        if (Logger.isDebug()) {
            ToastUtils.showResText(R.string.uri_not_found, Toast.LENGTH_SHORT)
        }
        return false
    }

    private fun buildEncodedQuery(uri: Uri): String {
        // queryParameterNames is a set, so a repeated name keeps only its first decoded value:
        // a=1&a=2 becomes a=1.
        return uri.queryParameterNames.joinToString(separator = "&", transform = { name ->
            "$name=${Uri.encode(uri.getQueryParameter(name))}"
        })
    }

    companion object {

        private var instance = OpenUriRouter()

        @JvmStatic
        fun getInstance(): OpenUriRouter {
            return instance
        }
        private val TAG = OpenUriRouter::class.java.name
    }

}
