/*
 * Expands an array of group IDs into items that all share one category; an empty array gives an
 * empty items list.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

internal class FakeDataPayload(gidList: LongArray, category: String) {

    @SerializedName("items")
    private var mList: ArrayList<FakeDataItem> = ArrayList()

    init {
        for (gid in gidList) {
            mList.add(FakeDataItem(gid, category))
        }
    }
}
