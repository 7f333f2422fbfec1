/*
 * One Gson item that pairs a group ID with its category under the group_id and category keys.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

internal data class FakeDataItem(@SerializedName("group_id") private var gid: Long,
                                 @SerializedName("category") private var category: String)
