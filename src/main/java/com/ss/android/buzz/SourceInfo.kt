/*
 * Models one content source decoded by Gson from the JSON keys named in SerializedName. Only the
 * id, name, auth info and subscription state can be read from outside; description and icon URL
 * only take part in toString, equals and hashCode. Subscription is the only mutable field. Because
 * equals and hashCode both include it, calling setSubscribed changes how an instance compares and
 * hashes.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class SourceInfo constructor(
    @SerializedName("description") private val description: String? = "",
    @SerializedName("icon_url") private val iconUrl: String? = "",
    @SerializedName("source_id") private val sourceId: Long = 0,
    @SerializedName("source_name") private val sourceName: String = "",
    @SerializedName("user_subscription") private var subscribed: Int = 0, /* 1 for subscribed, 0 for unsubscribed*/
    @SerializedName("user_auth_info") private val authInfos: String? = ""
) {

    fun getSourceId(): Long {
        return sourceId
    }

    fun getSourceName(): String {
        return sourceName
    }

    fun setSubscribed(subscribed: Int) {
        this.subscribed = subscribed
    }

    fun getSubscribed(): Int {
        return subscribed
    }

    fun getAuthInfos(): String? {
        return authInfos
    }

    /**
     * Only the exact value 1 counts as subscribed. 0, 2 or -1 all return false.
     */
    fun isSubscribed(): Boolean {
        return subscribed == 1
    }

    override fun toString(): String {
        return "[description: $description" +
            ", iconUrl: $iconUrl" +
            ", sourceId: $sourceId" +
            ", sourceName: $sourceName" +
            ", hasSubscribed: $subscribed" +
            ", user_auth_info: $authInfos" +
            "]"
    }

    override fun equals(other: Any?): Boolean {
        // The same reference returns true at once. Otherwise null, any non-SourceInfo, or a single
        // differing field among all six returns false.
        if (this !== other) {
            if (other !is SourceInfo ||
                description != other.description ||
                iconUrl != other.iconUrl ||
                sourceId != other.sourceId ||
                sourceName != other.sourceName ||
                subscribed != other.subscribed ||
                authInfos != other.authInfos
            ) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        // A null description adds 0, so two instances with null descriptions hash alike, just as
        // equals treats them as equal.
        var result = description?.hashCode() ?: 0
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + sourceId.hashCode()
        result = 31 * result + sourceName.hashCode()
        // The raw subscription int is folded in directly, so flipping it from 0 to 1 shifts the
        // hash by 31.
        result = 31 * result + subscribed
        result = 31 * result + (authInfos?.hashCode() ?: 0)
        return result
    }
}
