/*
 * Holds one page of blocked users from the server, with a flag saying whether more pages exist.
 */
package com.ss.android.buzz.block.user

import com.google.gson.annotations.SerializedName

class BlockUserList {
    @SerializedName("last_id")
    private var lastId: Int = 0
    @SerializedName("has_more")
    var hasMore: Boolean = false
        private set
    @SerializedName("blocking_users")
    var blockUsers: ArrayList<BlockItem.BlockUser>? = null
        private set
}
