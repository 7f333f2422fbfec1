/*
 * Models entries of a blocked-user list as a sealed type with two cases: a user filled from JSON
 * fields, and an empty entry with no data. A user's displayName comes from its author info, which
 * is parsed from a raw string on first access and then cached. Equality and hashing use only the
 * raw fields.
 */
package com.ss.android.buzz.block.user

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.EmptyPlaceholder
import com.ss.android.buzz.UserAuthorInfo
import com.ss.android.buzz.UserAuthorInfoParser

sealed class BlockItem : EmptyPlaceholder {

    class BlockUser protected constructor() : BlockItem() {

        @SerializedName("user_id")
        var uid: Long = 0
            private set
        @SerializedName("user_name")
        var name: String? = null
            private set
        @SerializedName("user_avatar")
        var avatarUrl: String? = null
            private set
        @SerializedName("user_auth_info")
        private var authorInfoStr: String? = null

        private var _authorInfo: UserAuthorInfo? = null

        // Parsed lazily from the raw auth info string and cached
        val authorInfo: UserAuthorInfo?
            get() {
                // Only a non-null parse result is cached; if parsing yields null, every later read
                // parses the string again.
                if (_authorInfo == null) {
                    _authorInfo = UserAuthorInfoParser.parse(authorInfoStr)
                }

                return _authorInfo
            }

        override val displayName: String?
            get() = authorInfo?.getDescription()

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other !is BlockUser) {
                false
            } else {
                // Compares the raw authorInfoStr rather than the cached parse, so equality does
                // not depend on whether either item has been parsed yet.
                this.uid == other.uid && this.name == other.name && this.avatarUrl == other.avatarUrl && this.authorInfoStr == other.authorInfoStr
            }
        }

        override fun hashCode(): Int {
            // Uses the same four fields as equals, folded with factor 31; for uid 5 with all
            // strings null the steps give 5, 155, 4805, 148955.
            var result = uid.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (avatarUrl?.hashCode() ?: 0)
            result = 31 * result + (authorInfoStr?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BlockUser(uid=" + this.uid + ", name=" + name + ", avatarUrl=" + avatarUrl + ", authorInfoStr=" + authorInfoStr + ")"
        }
    }

    class EmptyBlockUser : BlockItem()
}
