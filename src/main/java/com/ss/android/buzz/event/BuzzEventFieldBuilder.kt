/*
 * Builds analytics payloads by copying selected values from an EventParams helper into a fresh
 * string-keyed map, then merging that map into the event with combineMapV3 (RtEvents) or
 * combineMap (EventTags). Each send function creates its own map and runs one or more shared field
 * groups (category, item, action, author, profile, follow-source). Every copy goes through
 * putMappedFieldWithDefault, which renames the key and skips empty values. Groups share one map,
 * so a later write under the same name replaces an earlier one. A null helper leaves the map
 * untouched, and the object at the end exposes several builders as static calls for Java.
 */
package com.ss.android.buzz.event

import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.params.EventParams
import org.json.JSONObject

/**
 * Category, topic and enter_from values go in through the map, and obj is merged afterwards as a
 * separate step on the same event.
 */
fun RtEvents.GroupImpression.sendWithJsonObject(obj: JSONObject, helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addCategoryFields(map)
    helper.addEnterFromField(map)
    combineMapV3(map)
    combineJsonObjectV3(obj)
}

/**
 * The "download_position" param is written under the name "position"; category fields are written
 * before item fields, and the two groups use distinct names.
 */
fun RtEvents.RtDownloadResult.sendDownloadResultEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addCategoryFields(map)
    helper.addEnterFromField(map)
    addItemFields(helper, map)
    helper.putMappedField(map, "download_position", "position")
    combineMapV3(map)
}

/**
 * Action fields supply enter_from, item, category, log_extra, position and fullscreen values;
 * like_by is the one like-specific addition.
 */
fun RtEvents.RtLike.sendLikeEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addActionFields(map)
    helper.putMappedField(map, "like_by", "like_by")
    combineMapV3(map)
}

/**
 * Cancel-like, bury and cancel-bury send exactly the action fields with nothing added, so their
 * payloads differ only by event type.
 */
fun RtEvents.RtCancelLike.sendCancelLikeEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addActionFields(map)
    combineMapV3(map)
}

fun RtEvents.RtBury.sendBuryEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addActionFields(map)
    combineMapV3(map)
}

fun RtEvents.RtCancelBury.sendCancelBuryEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addActionFields(map)
    combineMapV3(map)
}

/**
 * Same fields as the download result plus "network". Enter_from and item fields are written here
 * before category fields, which has no effect on the result because no names overlap between these
 * groups.
 */
fun RtEvents.RtDownload.sendNetworkDownloadEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addEnterFromField(map)
    addItemFields(helper, map)
    helper.addCategoryFields(map)
    helper.putMappedField(map, "download_position", "position")
    helper.putMappedField(map, "network", "network")
    combineMapV3(map)
}

fun RtEvents.RtFollow.sendRtFollowEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    addFollowSourceFields(map, helper)
    combineMapV3(map)
}

/**
 * The "follow_result" param is written under the name "result", alongside is_banned.
 */
fun RtEvents.RtFollowResult.sendFollowResultEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    addFollowSourceFields(map, helper)
    helper.putMappedField(map, "is_banned", "is_banned")
    helper.putMappedField(map, "follow_result", "result")
    combineMapV3(map)
}

fun RtEvents.RtUnfollow.sendRtUnfollowEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    addFollowSourceFields(map, helper)
    combineMapV3(map)
}

/**
 * Shared by the follow, follow-result and unfollow events, with topic_id defaulting to "0" and
 * "follow_source" written as "source". media_id is written here and again by addItemFields from
 * the same key, so the second write replaces the first with the same value.
 */
fun addFollowSourceFields(map: MutableMap<String, Any>, helper: EventParams) {
    helper.putMappedFieldWithDefault(map, "topic_id", "topic_id", "0")
    helper.putMappedField(map, "media_id", "media_id")
    helper.putMappedField(map, "enter_from", "enter_from")
    helper.putMappedField(map, "category_name", "category_name")
    helper.putMappedField(map, "follow_source", "source")
    helper.putMappedField(map, "login_status", "login_status")
    helper.putMappedField(map, "position", "position")
    addItemFields(helper, map)
}

fun RtEvents.RtBlock.sendLoginStatusEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "login_status", "login_status")
    addProfileFields(helper, map)
    combineMapV3(map)
}

fun RtEvents.RtBlockConfirmClick.sendBlockConfirmClickEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    addProfileFields(helper, map)
    combineMapV3(map)
}

/**
 * "result" is written before the profile fields, and addProfileFields never writes that name, so
 * it stays in the map.
 */
fun RtEvents.RtBlockResult.sendResultEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "result", "result")
    addProfileFields(helper, map)
    combineMapV3(map)
}

/**
 * The EventTags variants merge with combineMap instead of combineMapV3 and carry the author field
 * set with its capitalised names.
 */
fun EventTags.DiggTag.sendCombinedLikeEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "like_by", "like_by")
    helper.addAuthorFields(map)
    combineMap(map)
}

fun EventTags.CancelDiggTag.sendCombinedCancelLikeEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "like_by", "like_by")
    helper.addAuthorFields(map)
    combineMap(map)
}

fun EventTags.BuryTag.sendCombinedBuryEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addAuthorFields(map)
    combineMap(map)
}

fun EventTags.CancelBuryTag.sendCombinedCancelBuryEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.addAuthorFields(map)
    combineMap(map)
}

/**
 * "follow_id" is written as "Subscribe Source ID" and "Follow Position" as "Source". The follow
 * and unfollow builders write the same fields.
 */
fun EventTags.SubscribeFollowTag.sendFollowEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "follow_id", "Subscribe Source ID")
    helper.putMappedField(map, "log_extra", "log_extra")
    helper.putMappedField(map, "Follow Position", "Source")
    helper.addAuthorItemFields(map)
    combineMap(map)
}

fun EventTags.SubscribeUnfollowTag.sendUnfollowEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "follow_id", "Subscribe Source ID")
    helper.putMappedField(map, "log_extra", "log_extra")
    helper.putMappedField(map, "Follow Position", "Source")
    helper.addAuthorItemFields(map)
    combineMap(map)
}

fun RtEvents.PublishClick.sendUgcEnterClickEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "ugc_enter_click_by", "click_by")

    // An unset "with_float" is reported as 0
    if (helper.getStringOr("with_float", "") == "") {
        // This writes into the shared helper, not the map, so the 0 stays in the params for any
        // later event built from the same helper.
        helper._putValue("with_float", 0)
    }
    helper.putMappedFieldWithDefault(map, "topic_id", "topic_id", "0")
    helper.putMappedField(map, "with_float", "with_float")
    combineMapV3(map)
}

/**
 * View fields, source fields and author item fields are written in that order, with log_extra
 * last; these groups use distinct names. A null helper returns the map unchanged.
 */
private fun EventParams?.addAuthorFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    addViewFields(map)
    addSourceFields(map)
    addAuthorItemFields(map)
    putMappedField(map, "log_extra", "log_extra")
    return map
}

private fun EventParams?.addEnterFromField(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    putMappedField(map, "enter_from", "enter_from")
    return map
}

/**
 * Copies the seven "Source ..." params under their own names with no defaults, so absent ones are
 * left out.
 */
fun EventParams?.addSourceFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    putMappedField(map, "Source", "Source")
    putMappedField(map, "Source Article Type", "Source Article Type")
    putMappedField(map, "Source Channel", "Source Channel")
    putMappedField(map, "Source Channel Parameter", "Source Channel Parameter")
    putMappedField(map, "Source Section", "Source Section")
    putMappedField(map, "Source Source ID", "Source Source ID")
    putMappedField(map, "Source Tab", "Source Tab")
    return map
}

/**
 * Because topic_id defaults to "0", a map that passes through here gets a topic_id even when the
 * params have none.
 */
private fun EventParams?.addCategoryFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    putMappedField(map, "category_name", "category_name")
    putMappedField(map, "view_tab", "view_tab")
    putMappedField(map, "is_fullscreen", "is_fullscreen")
    putMappedFieldWithDefault(map, "topic_id", "topic_id", "0")
    return map
}

/**
 * Besides the seven "View ..." params, this also writes is_fullscreen and topic_id (default "0").
 * A non-null helper therefore always adds topic_id here, including in combineHelper payloads.
 */
fun EventParams?.addViewFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    putMappedField(map, "View", "View")
    putMappedField(map, "View Article Type", "View Article Type")
    putMappedField(map, "View Channel", "View Channel")
    putMappedField(map, "View Channel Parameter", "View Channel Parameter")
    putMappedField(map, "View Source ID", "View Source ID")
    putMappedField(map, "View Tab", "View Tab")
    putMappedField(map, "View Section", "View Section")

    putMappedField(map, "is_fullscreen", "is_fullscreen")
    putMappedFieldWithDefault(map, "topic_id", "topic_id", "0")
    return map
}

/**
 * Renames view params to source names. For example, a "category_name" value of "popular" is
 * written as "Source Channel"; "View Channel" itself is not copied here.
 */
fun EventParams?.mapViewToSourceFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    putMappedField(map, "View", "Source")
    putMappedField(map, "category_name", "Source Channel")
    putMappedField(map, "View Article Type", "Source Article Type")
    putMappedField(map, "View Channel Parameter", "Source Channel Parameter")
    putMappedField(map, "View Source ID", "Source Source ID")
    putMappedField(map, "View Tab", "Source Tab")
    putMappedField(map, "View Section", "Source Section")
    return map
}

/**
 * Writes enter_from, then item fields, then category fields, then the extras. is_fullscreen is
 * already written by addCategoryFields from the same key, so the later write repeats that value.
 * The "action_position" param becomes "position".
 */
private fun EventParams?.addActionFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    addEnterFromField(map)
    addItemFields(this, map)
    addCategoryFields(map)
    putMappedField(map, "log_extra", "log_extra")
    putMappedField(map, "action_position", "position")
    putMappedField(map, "is_fullscreen", "is_fullscreen")
    return map
}

/**
 * When "is_repost_article_class" is true, the params' "repost_article_class" is written as
 * "article_class" and the root_* and repost_level fields are added. Otherwise the plain
 * article_class is copied. The media_label param is written under the name
 * "##__jsonString_media_label" as given.
 */
fun addItemFields(helper: EventParams, map: MutableMap<String, Any>) {
    helper.putMappedField(map, "log_pb", "log_pb")
    helper.putMappedField(map, "impr_id", "impr_id")
    helper.putMappedField(map, "group_id", "group_id")
    helper.putMappedField(map, "item_id", "item_id")
    if (helper.getBoolean("is_repost_article_class", false)) {
        helper.putMappedField(map, "repost_article_class", "article_class")
        helper.putMappedField(map, "root_article_class", "root_article_class")
        helper.putMappedField(map, "root_gid", "root_gid")
        helper.putMappedField(map, "repost_level", "repost_level")
    } else {
        helper.putMappedField(map, "article_class", "article_class")
    }
    helper.putMappedField(map, "article_sub_class", "article_sub_class")
    helper.putMappedField(map, "media_id", "media_id")
    helper.putMappedField(map, "media_name", "media_name")
    helper.putMappedField(map, "article_video_duration", "article_video_duration")
    helper.putMappedField(map, "media_label", "##__jsonString_media_label")
}

/**
 * Reads the same params as addItemFields, but writes several of them under capitalised names:
 * impr_id → "Impr ID", group_id → "Group ID", item_id → "Item ID", media_id → "Author ID". It also
 * adds "Aggr Type".
 */
fun EventParams?.addAuthorItemFields(map: MutableMap<String, Any>): MutableMap<String, Any> {
    if (this == null) {
        return map
    }
    putMappedField(map, "log_pb", "log_pb")
    putMappedField(map, "impr_id", "Impr ID")
    putMappedField(map, "group_id", "Group ID")
    putMappedField(map, "item_id", "Item ID")
    if (getBoolean("is_repost_article_class", false)) {
        putMappedField(map, "repost_article_class", "article_class")
        putMappedField(map, "root_article_class", "root_article_class")
        putMappedField(map, "root_gid", "root_gid")
        putMappedField(map, "repost_level", "repost_level")
    } else {
        putMappedField(map, "article_class", "article_class")
    }
    putMappedField(map, "article_sub_class", "article_sub_class")
    putMappedField(map, "media_id", "Author ID")
    putMappedField(map, "Aggr Type", "Aggr Type")
    putMappedField(map, "media_name", "media_name")
    putMappedField(map, "article_video_duration", "article_video_duration")
    putMappedField(map, "media_label", "##__jsonString_media_label")
    return map
}

/**
 * Joins the topic ids with commas, or returns "0" when there are none.
 */
fun joinTopicIds(list: MutableList<BuzzTopic>?): String {
    return if (list.isNullOrEmpty()) {
        "0"
    } else {
        // Example: topics with ids 12 and 40 give "12,40".
        list.joinToString(",") { it.id.toString() }
    }
}

/**
 * "enter_profile_click_by" and "enter_profile_position" become "click_by" and "position", and
 * topic_id defaults to "0". Unlike the item fields, no log_pb or media fields are added.
 */
fun addProfileFields(helper: EventParams, map: MutableMap<String, Any>) {
    helper.putMappedField(map, "enter_profile_click_by", "click_by")
    helper.putMappedField(map, "enter_profile_position", "position")
    helper.putMappedField(map, "to_user_id", "to_user_id")
    helper.putMappedFieldWithDefault(map, "topic_id", "topic_id", "0")
    helper.putMappedField(map, "impr_id", "impr_id")
    helper.putMappedField(map, "group_id", "group_id")
    helper.putMappedField(map, "item_id", "item_id")
    helper.putMappedField(map, "article_class", "article_class")
    helper.putMappedField(map, "article_sub_class", "article_sub_class")
}

/**
 * Only these three fields are sent, and none has a default, so empty ones are dropped.
 */
fun RtEvents.SoundBtnClick.sendSoundBtnClickEvent(helper: EventParams) {
    val map: MutableMap<String, Any> = mutableMapOf()
    helper.putMappedField(map, "enter_from", "enter_from")
    helper.putMappedField(map, "category_name", "category_name")
    helper.putMappedField(map, "view_tab", "view_tab")
    combineMapV3(map)
}

/**
 * key is the params lookup and name is the map key, defaulting to key. With no default value, a
 * field whose lookup comes back empty is left out.
 */
private fun EventParams.putMappedField(
    map: MutableMap<String, Any>,
    key: String,
    name: String = key
) = putMappedFieldWithDefault(map, key, name, null)

/**
 * Copies the value stored under [key] into [map] as [name], skipping empty values.
 */
private fun EventParams.putMappedFieldWithDefault(
    map: MutableMap<String, Any>,
    key: String,
    name: String = key,
    default: String?
) {
    // A null default becomes "", and takeIf drops an empty result. Example: with default "0", a
    // topic_id lookup that falls back yields map["topic_id"] = "0"; with a null default, nothing
    // is written.
    getStringOr(key, default ?: "").takeIf { it != "" }?.let {
        map[name] = it
    }
}

/**
 * The field builders above as static calls, for Java and for callers that hand in the params
 * first.
 */
@Suppress("UNCHECKED_CAST")
object BuzzEventFieldBuilder {

    /** An event built from params starts with their source and view fields. */
    @JvmStatic
    fun combineHelper(event: StatisticEvent, helper: EventParams?) {
        // With a null helper, both calls return the map unchanged, and an empty map is combined
        // into the event.
        val map: MutableMap<String, Any> = mutableMapOf()
        helper.addSourceFields(map)
        helper.addViewFields(map)
        event.combineMapV3(map)
    }

    @JvmStatic
    fun sendWithJsonObject(event: RtEvents.GroupImpression, obj: JSONObject, helper: EventParams) =
        event.sendWithJsonObject(obj, helper)

    /**
     * The cast is unchecked; the builders only put values returned by getStringOr into the map.
     */
    @JvmStatic
    fun addSourceFields(helper: EventParams?, map: MutableMap<String, out Any?>) =
        helper.addSourceFields(map as MutableMap<String, Any>)

    @JvmStatic
    fun addViewFields(helper: EventParams?, map: MutableMap<String, out Any?>) =
        helper.addViewFields(map as MutableMap<String, Any>)

    @JvmStatic
    fun mapViewToSourceFields(helper: EventParams?, map: MutableMap<String, out Any?>) =
        helper.mapViewToSourceFields(map as MutableMap<String, Any>)

    @JvmStatic
    fun addAuthorItemFields(helper: EventParams?, map: MutableMap<String, out Any?>) =
        helper.addAuthorItemFields(map as MutableMap<String, Any>)

    /**
     * A null list stays null through the safe call, so the shared joinTopicIds returns "0".
     */
    @JvmStatic
    fun joinTopicIds(list: List<BuzzTopic>?): String = com.ss.android.buzz.event.joinTopicIds(list?.toMutableList())
}
