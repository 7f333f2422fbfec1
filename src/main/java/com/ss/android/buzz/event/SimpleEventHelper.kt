package com.ss.android.buzz.event

import com.ss.android.framework.statistic.params.EventParams

/** Event helpers for Java callers that fill a plain map. */
object SimpleEventHelper {

    /** The item fields of the params' article (ids, log_pb, class, media), as addItemFields puts them. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun putArticleParams(helper: EventParams, map: MutableMap<String, out Any?>) {
        addItemFields(helper, map as MutableMap<String, Any>)
    }
}
