/*
 * Models a feed article deserialized with Gson. parseArticle fills the fields from JSON and then
 * preprocessArticle fills in values the JSON does not carry directly. First it copies the follow
 * flag onto the subscription, then it maps the video type to a position, and then it caches the
 * nested root article as a JSON string. The nested root_item is itself a BuzzArticle.
 * buildRepostText is called on the article being reposted and joins the reposter's text with this
 * article's rich title, moving every mention span to its new offset. getCoverImageUrl returns the
 * first available cover URL, or an empty string.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.GsonProvider

/**
 * Every property has an initializer, so the class has a no-argument constructor and Gson keeps
 * these defaults for keys that are missing from the JSON.
 */
class BuzzArticle {
    companion object {
        private const val HAS_MORE = "has_more"
        private const val ITEMS = "items"
        private const val AVATAR_CLICKABLE = "avatar_clickable"
        private const val BAN_COMMENT = "ban_comment"
        private const val DETAIL_LOAD_URL_SILENCED = "detail_load_url_silenced"
        private const val KEYWORDS = "keywords"
        private const val PRELOAD_WEB = "preload_web"
        private const val SHOW_ACTION_BUTTON = "show_action_button"
        private const val SHOW_OPTION_BUTTON = "show_option_button"
        private const val DISPLAY_URL = "display_url"
        private const val GROUP_FLAGS = "group_flags"
        private const val COVER = "cover"
        private const val ORIGIN_URL = "origin_url"
        private const val USER_PROFILE_IMAGE_URL = "user_profile_image_url"
        private const val USER_VERIFIED = "user_verified"
        private const val REPLY_INDEX = "reply_index"
        private const val TEXT = "text"
        private const val REPLY_COUNT = "reply_count"
        private const val ANONYMOUS_DIGG_COUNT = "anonymous_digg_count"
        private const val REPLY_TO_COMMENT_ID = "reply_to_comment_id"
        private const val CREATE_TIME = "create_time"
        private const val VIDEO_STYLE = "video_style"

        /**
         * Gson syntax errors are not caught here and reach the caller; preprocessing always runs
         * before the model is returned.
         */
        fun parseArticle(json: String): BuzzArticle {
            val articleModel = GsonProvider.getDefaultGson().fromJson(json, BuzzArticle::class.java)
            preprocessArticle(articleModel)
            return articleModel
        }

        /**
         * A null article is ignored. This must run after deserialization, because the values it
         * sets are derived from other fields rather than read from JSON.
         */
        fun preprocessArticle(article: BuzzArticle?) {
            article ?: return
            // Copies the integer user_subscription value onto the subscription object, so the two
            // follow states agree.
            article.subscribeItem?.let {
                it.setSubscribed(article.isFollowed)
            }
            // The position is computed from the video's type through the video's own mapping.
            article.video?.let {
                it.position = it.mapTypeToCode(it.type)
            }
            // Only the root article's video is mapped here; its subscription is left as parsed.
            article.repostArticle?.let {
                it.video?.let { video ->
                    video.position = video.mapTypeToCode(video.type)
                }
                // Runs after the video step, so the cached string reflects the mapped video; the
                // root's own serializedJson is transient and not part of it.
                it.serializedJson = GsonProvider.getDefaultGson().toJson(it)
            }
        }
    }

    // 缓存序列化后的json串
    @Transient
    var serializedJson: String = ""

    @SerializedName("group_id")
    var groupId: Long = 0

    @SerializedName("item_id")
    var itemId: Long = 0

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("comment_count")
    var commentNum = 0

    @SerializedName("user_digg")
    var userDig = 0

    @SerializedName("digg_count")
    var digNum = 0

    @SerializedName("user_repin")
    var userRepin = 0

    @SerializedName("user_bury")
    var userBury = 0

    @SerializedName("bury_count")
    var buryNum = 0

    @SerializedName("repin_count")
    var repinNum = 0

    @SerializedName("share_count")
    var shareNum = 0

    @SerializedName("author")
    var user: BuzzAuthor? = null

    @SerializedName("subscription")
    var subscribeItem: SourceInfo? = null

    @SerializedName("user_subscription")
    var isFollowed: Int = 0 // 是否已关注

    @SerializedName("article_class")
    var articleClass: String = ""

    @SerializedName("description")
    val description: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("rich_title")
    var richTitle: String = ""

    @SerializedName("delete")
    var delete = 0

    @SerializedName("duration")
    var duration: String? = null

    @SerializedName("aggr_type")
    var aggrType = 0

    @SerializedName("publish_time")
    var publishTime: Long = 0

    @SerializedName("behot_time")
    var hotTime = 0.0

    @SerializedName("display_time")
    var displayTime = 0.0

    @SerializedName("forum_list")
    var topicList: ArrayList<BuzzTopic>? = null

    @SerializedName("forum")
    var topic: BuzzTopic? = null

    @SerializedName("top_comments")
    var topComments: ArrayList<TopComment>? = null

    @SerializedName("impr_id")
    var imprId: Long = 0

    @SerializedName("detail_type")
    var detailType = -1

    @SerializedName("content")
    var content: String = ""

    @SerializedName("share_url")
    var shareUrl: String = ""

    @SerializedName("large_image")
    var largeCoverUrl: BzImage? = null

    @SerializedName("middle_image")
    var middleCoverUrl: BzImage? = null

    @SerializedName("image_list")
    var imageList: List<BzImage>? = null

    @SerializedName("abstract")
    var abstract: String = ""

    /**
     * Only the value 1 counts as deleted; 0 or any other number reads as not deleted.
     */
    val isDeleted: Boolean
        get() = delete == 1

    @SerializedName("repost_count")
    var repostCount = 0

    @SerializedName("video")
    var video: BuzzVideo? = null

    @SerializedName("media_id")
    var mediaId: Long = 0

    @SerializedName("list_style")
    var listStyle = -1

    @SerializedName("origin_domain")
    var originDomain: String = ""

    @SerializedName("article_type")
    var articleType = 0

    @SerializedName("rich_content")
    var richSpan: RichSpan? = null

    fun buildRepostText(content: String?, richSpan: RichSpan?): Pair<String, RichSpan?> {
        if (isDeleted) {
            return Pair("", null)
        }
        // Splitting at the first "//" drops the earlier repost chain; content that starts with
        // "//" leaves an empty base.
        var baseContent: String = when {
            content == null -> ""
            content.contains("//") -> content.split("//")[0]
            else -> content
        }
        val baseLength = baseContent.length
        baseContent += "//"
        // The trailing space is part of the mention, so in the example the span covers "@amy "
        // with length 5.
        val userName = "@${user?.name ?: "unknown"} "
        val postContent = this.richTitle
        val prefix = baseContent + userName + ":"
        val repostText = prefix + postContent
        var spanItems = RichSpan(ArrayList())
        // The mention span starts after "hi//" at offset 4; it is type 1 with zero ids.
        spanItems.items!!.add(RichSpan.RichSpanItem("", baseContent.length, userName.length, 1, 0L, 0L))

        // 添加被转贴的贴子的at富文本部分
        this.richSpan?.items?.let {
            // This article's spans are shifted by the prefix length so they still point into the
            // title; in the example, a span at 0 moves to 10.
            for (item in it) {
                spanItems.items!!.add(
                    RichSpan.RichSpanItem(
                        item.link,
                        prefix.length + item.start,
                        item.length,
                        item.type,
                        item.id,
                        item.extraId
                    )
                )
            }
        }

        // 添加转贴者的at富文本部分，只保留落在原内容范围内的部分
        richSpan?.items?.let {
            for (item in it) {
                // A reposter span is kept only if it ends strictly before the kept base text. With
                // base "hi" (length 2), a span of start 0 and length 1 stays, but one of length 2
                // is dropped. Spans are not shifted, because the base text stays at offset 0.
                if (item.start < baseLength && item.length + item.start < baseLength) {
                    spanItems.items!!.add(item)
                }
            }
        }

        return Pair(repostText, spanItems)
    }

    @SerializedName("gallery")
    var galleryList: List<Any>? = null

    @SerializedName("article_sub_class")
    var articleSubClass: String = ""

    @SerializedName("article_url")
    val articleUrl: String = ""

    @SerializedName("log_extra")
    val logExtra: String = ""

    @SerializedName("log_pb")
    val logPb: String = ""

    @SerializedName("read_count")
    var readCount = 0

    @SerializedName("impression_count")
    var impressionCount: Long = 0

    @SerializedName("view_count")
    var viewCount = 0

    @SerializedName("article_status")
    val articleStatus: Int = -1

    @SerializedName("article_status_text")
    val articleStatusText: String = ""

    @SerializedName("action_control")
    var actionControl: ActionControl = ActionControl()

    @SerializedName("repost_layer")
    var repostLevel = 0

    /**
     * Holds the reposted root article; preprocessArticle maps its video and fills its
     * serializedJson.
     */
    @SerializedName("root_item")
    var repostArticle: BuzzArticle? = null

    @SerializedName("recommend_count")
    var recommendCount: Long = 0

    @SerializedName("enable_video_share_download")
    var enableVideoShareDownload = false

    @SerializedName("source")
    private val sourceName: String = ""

    @SerializedName("key_cell_type")
    var cellType: Long = 0

    /**
     * Checks in order the first large-image URL, then the first middle-image URL, then the first
     * image_list URL. Each null list or URL falls through to the next, and an empty string is
     * returned when none is found.
     */
    fun getCoverImageUrl(): String {
        return largeCoverUrl?.urlList?.get(0)?.url
            ?: (middleCoverUrl?.urlList?.get(0)?.url ?: imageList?.get(0)?.url) ?: ""
    }
}
