package com.ss.android.framework.statistic.params

import com.ss.android.coremodel.ItemIdInfo

/**
 * Puts the item's ids (and, for an article, its other values) on these params; see
 * StatisticParams.addItemIds.
 */
fun EventParams.addItemIds(info: ItemIdInfo?) {
    StatisticParams.addItemIds(this, info)
}
