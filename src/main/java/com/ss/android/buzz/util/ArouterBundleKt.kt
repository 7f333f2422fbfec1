/*
 * Adds event parameters to a route as a bundle under a fixed key; with null params the postcard
 * comes back unchanged.
 */
@file:JvmName("ArouterBundleKt")

package com.ss.android.buzz.util

import com.alibaba.android.arouter.facade.Postcard
import com.ss.android.framework.statistic.params.EventParams

fun Postcard.putStatisticExtra(params: EventParams?): Postcard {
    params?.let { withBundle("arouter_extra_bundle_9527", it.writeToBundle(null)) }
    return this
}
