/*
 * Maps an article author from Gson JSON, with value-based equality over all eight fields. equals
 * and hashCode use the same fields, so equal authors hash alike; toString prints every field for
 * logs.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class BuzzAuthor : EmptyPlaceholder {
    @SerializedName("author_id")
    var authorId: Long = 0
    @SerializedName("avatar")
    var avatar: BzImage? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("user_auth_info")
    var authorInfoStr: String? = null
    @SerializedName("is_followed")
    var isFollowed: Boolean = false
    @SerializedName("media_label")
    var mediaLabel: String? = null

    /**
     * Identity short-circuits; avatar comparison relies on BzImage's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuzzAuthor) return false
        return (authorId == other.authorId
                && name == other.name
                && description == other.description
                && avatar == other.avatar
                && link == other.link
                && authorInfoStr == other.authorInfoStr
                && isFollowed == other.isFollowed
                && mediaLabel == other.mediaLabel)
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, with null counted as 0 and
        // isFollowed as 1 or 0. All fields are var, so changing one after the author is stored in
        // a hash-based collection changes its hash.
        var result = authorId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (authorInfoStr?.hashCode() ?: 0)
        result = 31 * result + (if (isFollowed) 1 else 0)
        result = 31 * result + (mediaLabel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Author(authorId=$authorId, name=$name, description=$description, avatar=$avatar, link=$link, authorInfoStr=$authorInfoStr, isFollowed=$isFollowed, mediaLabel=$mediaLabel)"
    }
}
