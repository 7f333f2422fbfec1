/*
 * Holds one comment with its author, counts, reply links and images, decoded by Gson from the JSON
 * keys named in SerializedName. As a data class, its equals, hashCode, toString and copy are
 * generated from all twenty constructor properties.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * Six properties are var: the user's digg and bury flags, both counts, the auth info and status.
 * Changing any of them changes equality and hash. Status defaults to 1, while auth info and image
 * list default to null rather than empty.
 */
data class TopComment constructor(
    @SerializedName("create_time") private val createTime: Long = 0,
    @SerializedName("user_name") private val userName: String = "",
    @SerializedName("description") private val description: String = "",
    @SerializedName("reply_count") private val replyCount: Int = 0,
    @SerializedName("user_digg") private var userDigg: Int = 0,
    @SerializedName("reply_to_comment_id") private val replyToCommentId: Long = 0,
    @SerializedName("user_profile_image_url") private val userProfileImageUrl: String = "",
    @SerializedName("bury_count") private var buryCount: Int = 0,
    @SerializedName("digg_count") private var diggCount: Int = 0,
    @SerializedName("group_id") private val groupId: Long = 0,
    @SerializedName("user_id") private val userId: Long = 0,
    @SerializedName("reply_index") private val replyIndex: Int = 0,
    @SerializedName("anonymous_digg_count") private val anonymousDiggCount: Int = 0,
    @SerializedName("user_bury") private var userBury: Int = 0,
    @SerializedName("id") private val id: Long = 0,
    @SerializedName("text") private val text: String = "",
    @SerializedName("user_verified") private val userVerified: Boolean = false,
    @SerializedName("user_auth_info") private var mCommentAuthorVeriry: String? = null,
    @SerializedName("status") private var status: Int = 1,
    @SerializedName("image_list") private val imageList: List<BzImage>? = null
)
