package com.ss.android.buzz.arouter

import android.content.Context
import android.os.Bundle
import com.ss.android.framework.statistic.params.EventParams

/** Opens an app url; OpenUriRouter.openUrl hands every url to the handler set on it. */
interface OpenUriHandler {
    fun handleOpenUrl(context: Context, openUrl: String, bundle: Bundle?, flag: Boolean, eventParams: EventParams?): Boolean
}
