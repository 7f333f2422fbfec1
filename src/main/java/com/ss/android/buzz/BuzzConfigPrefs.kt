/*
 * Keeps app settings as typed preference properties, each bound to a string key and a default,
 * under the preference name handed to the MultiProcessSharedPrefModel base. Simple values use
 * Boolean, Int, Long, Float and String properties. Structured values use JsonProperty with a
 * Gson-mapped class and a provider that returns a TypeToken subclass for that class. Writes can be
 * grouped: bulkEdit hands a lambda to the base's bulk call through a small BulkRunnable adapter,
 * and bulkWriteIsEnabled adds one flag to such a batch. Public members expose the property objects
 * themselves, so callers read and write through them.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.feed.component.animation.whatsapp.WhatsAppAnimationStrategy
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel

object BuzzConfigPrefs : MultiProcessSharedPrefModel() {
    /**
     * Name handed to the base model for the store that holds every key declared below.
     */
    override fun getPrefName(): String = "buzz_model"

    override fun getMigrationVersion(): Int = 0

    /**
     * Does nothing, so a migration request from the base leaves every stored value unchanged.
     */
    override fun onMigrate(oldVersion: Int) {

    }

    private val className = BuzzConfigPrefs::class.java.name

    /**
     * A null config writes nothing; otherwise its enable flag goes into the caller's batch and is
     * applied along with that batch.
     */
    fun bulkWriteIsEnabled(toggleConfig: ToggleConfig?, bulkContentValues: BulkContentValues) {
        toggleConfig?.run {
            isEnabled.bulkSet(toggleConfig.enable, bulkContentValues)
        }
    }

    /**
     * Defaults to true, so the flag stays on until a ToggleConfig with enable false is written
     * through bulkWriteIsEnabled.
     */
    private val isEnabled = BooleanProperty("is_enabled", true)

    /**
     * Subclassing TypeToken keeps the HashMap<String, String> type argument at runtime, which a
     * plain class literal would lose to erasure; the token classes below follow the same pattern.
     */
    private class FeedTopTimesTypeToken : com.google.gson.reflect.TypeToken<HashMap<String, String>>()

    /**
     * A var with an empty map as default; the provider below supplies the token used to turn
     * stored JSON back into the map.
     */
    private var feedTopTimes: JsonProperty<HashMap<String, String>> = JsonProperty(
        "feed_top_times",
        hashMapOf(),
        object : TypeTokenProvider<Any>() {
            // Returns typeToken() typed as Any to fit TypeTokenProvider<Any>; each call builds a
            // new token object.
            override fun provideTypeToken(): Any = typeToken()

            override fun typeToken(): FeedTopTimesTypeToken =
                FeedTopTimesTypeToken()
        })

    private class WhatsAppIconAnimationTypeToken : com.google.gson.reflect.TypeToken<WhatsAppAnimationStrategy.WhatsAppAnimationSetting>()

    /**
     * The default is a fresh WhatsAppAnimationSetting instance rather than null.
     */
    val whatsAppIconAnimationStrategy: JsonProperty<WhatsAppAnimationStrategy.WhatsAppAnimationSetting> = JsonProperty(
        "whats_app_icon_animation_strategy",
        WhatsAppAnimationStrategy.WhatsAppAnimationSetting(),
        object : TypeTokenProvider<Any>() {
            override fun provideTypeToken(): Any = typeToken()

            override fun typeToken(): WhatsAppIconAnimationTypeToken = WhatsAppIconAnimationTypeToken()
        })

    val impressionMinVisibilityPercent: FloatProperty = FloatProperty(
        "impression_min_visibility_percent",
        0.5F)

    val launchWhenFirstLaunch = BooleanProperty("launch_when_first_launch", false)

    val heloUgcEnableNewBadge = BooleanProperty("helo_ugc_enable_new_badge", false)

    /**
     * Declared var with a private setter: outside code can use the property object but cannot
     * replace it.
     */
    var ugInviteFriends = BooleanProperty("ug_invite_friends", true)
        private set

    private val lastUgcToastTime = LongProperty("last_ugc_toast_time", 0L)

    private val lastUgcShowCount = IntProperty("last_ugc_show_count", 0)

    private val digCount = IntProperty("dig_count", 0)

    private val favCount = IntProperty("fav_count", 0)

    private val whatsappCount = IntProperty("whatsapp_count", 0)

    val contactMaxSelect = IntProperty("contact_max_select", 10)

    val inviteRedTipsInterval = IntProperty("invite_red_tips_interval", 24)

    val didFinishCheckpoint = BooleanProperty("did_finish_checkpoint", false)
    private val showUgcWordBadge = BooleanProperty("show_ugc_word_badge", true)

    /**
     * Wraps the lambda in BulkCallbackWrapper and passes it to the base's bulk call, which
     * supplies the BulkContentValues the lambda fills; bulkWriteIsEnabled is one such filler.
     */
    fun bulkEdit(callback: (BulkContentValues) -> Unit) {
        bulk(BulkCallbackWrapper(callback))
    }

    /**
     * Adapts a Kotlin function type to the BulkRunnable interface; run forwards the batch
     * unchanged to the lambda.
     */
    private class BulkCallbackWrapper(private val callback: (BulkContentValues) -> Unit) : BulkRunnable {
        override fun run(bulkValues: BulkContentValues) {
            callback.invoke(bulkValues)
        }
    }

    val buzzFeedImagePreload = BooleanProperty("buzz_feed_image_preload", false)

    val uploadContactsEnable = BooleanProperty("upload_contacts_enable", false)

    private val whatsappRedTipsLastShowTime = LongProperty("whatsapp_red_tips_last_show_time", 0L)

    private val lastUploadContactsTime = LongProperty("last_upload_contacts_time", 0L)

    /**
     * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor;
     * Gson can use it, leaving enable false and prefetch count 2 when the JSON omits those keys.
     */
    class CardPrefetchConfig(@SerializedName("enable") private val enable: Boolean = false,
            @SerializedName("prefetch_count") private val prefetchNum: Int = 2)

    private class CardPrefetchConfigTypeToken : TypeToken<CardPrefetchConfig>()

    val buzzFeedCardPrefetch = JsonProperty("buzz_feed_card_prefetch", CardPrefetchConfig(),
            object : TypeTokenProvider<Any>() {
                override fun provideTypeToken(): Any {
                    return typeToken()
                }

                override fun typeToken(): TypeToken<CardPrefetchConfig> {
                    return CardPrefetchConfigTypeToken()
                }
            })
    /**
     * Maps JSON keys to fields that default to false, null and 0, so missing keys keep those
     * values; a default instance seeds buzzUpdateConfig below.
     */
    class UpdateConfig {
        @SerializedName("enable")
        private var enable: Boolean = false

        @SerializedName("register_time")
        private var registerTime: String? = null

        @SerializedName("update_version_code")
        private var versionCode: Int = 0

        @SerializedName("update_btn_desc")
        private var updateButtonDesc: String? = null

        @SerializedName("update_desc")
        private var updateDescription: String? = null

        @SerializedName("update_title")
        private var updateTitle: String? = null

        @SerializedName("update_url")
        private var updateUrl: String? = null
    }

    private class UpdateConfigTypeToken : TypeToken<UpdateConfig>()

    val buzzUpdateConfig = JsonProperty("buzz_update_config", UpdateConfig(),
            object : TypeTokenProvider<Any>() {
                override fun provideTypeToken(): Any {
                    return typeToken()
                }

                override fun typeToken(): TypeToken<UpdateConfig> {
                    return UpdateConfigTypeToken()
                }
            })

    /**
     * Every field is nullable and starts null, so a key absent from the JSON stays null rather
     * than becoming false or 0.
     */
    class LuckyDrawConfig {
        @SerializedName("lucky_draw_open")
        private var luckyDrawOpen: Boolean? = null

        @SerializedName("lucky_draw_count")
        private var luckyDrawCount: Int? = null

        @SerializedName("lucky_draw_banner_pic_url")
        private var luckyDrawBannerPicUrl: String? = null

        @SerializedName("lucky_draw_prize_name")
        private var luckyDrawPrizeName: String? = null

        @SerializedName("lucky_draw_prize_type")
        private var luckyDrawPrizeType: Int? = null
    }

    private class LuckyDrawConfigTypeToken : TypeToken<LuckyDrawConfig>()

    val luckyDrawConfig = JsonProperty("lucky_draw_config", LuckyDrawConfig(),
            object : TypeTokenProvider<Any>() {
                override fun provideTypeToken(): Any {
                    return typeToken()
                }

                override fun typeToken(): TypeToken<LuckyDrawConfig> {
                    return LuckyDrawConfigTypeToken()
                }
            })

    val buzzThumbnailLoad = BooleanProperty("buzz_thumbnail_load", false)

    /**
     * As with CardPrefetchConfig, all parameters have defaults, so missing keys give an empty icon
     * URL and an empty language list.
     */
    class PublishConfig(
            @SerializedName("publish_icon_url") private var iconUrl: String = "",
            @SerializedName("publish_enable_language_map") private var enableLanguageList: List<String> = mutableListOf()
    )

    private class PublishConfigTypeToken : TypeToken<PublishConfig>()

    private val ugcConfig = JsonProperty("ugc_config",
            PublishConfig(),
            object : TypeTokenProvider<Any>() {
                override fun provideTypeToken(): Any {
                    return typeToken()
                }

                override fun typeToken(): TypeToken<PublishConfig> {
                    return PublishConfigTypeToken()
                }
            })

    /**
     * Getters are public but setters private, so only this class or reflective JSON mapping fills
     * the fields; enable starts false but becomes null if the JSON holds null.
     */
    class ApkDownloadConfig {
        @SerializedName("enable")
        var enable: Boolean? = false
            private set

        @SerializedName("apk_version")
        var apkVersion: Int? = null
            private set

        @SerializedName("apk_url")
        var apkUrl: String? = null
            private set
    }

    class ApkDownloadConfigTypeToken : TypeToken<ApkDownloadConfig>()

    val apkDownloadConfig = JsonProperty("apk_download_config",
            ApkDownloadConfig(),
            object : TypeTokenProvider<Any>() {
                override fun provideTypeToken(): Any = typeToken()

                override fun typeToken(): ApkDownloadConfigTypeToken = ApkDownloadConfigTypeToken()
            })

    val shareApkName = StringProperty("share_apk_name", "")

    val shareApkTitle = StringProperty("share_apk_title", "")

    val shareBannerCellSwitcher = BooleanProperty("share_banner_cell_switcher", false)

    private val signInFlowStyle = IntProperty("sign_in_flow_style", 0)

    private val apkShareEnableLocal = BooleanProperty("apk_share_enable_local", true)

    val apkShareEnableInterval = IntProperty("apk_share_enable_interval", 24)

    val apkShareEnableIntervalCount = IntProperty("apk_share_enable_interval_count", 0)

    private val apkShareShowTime = LongProperty("apk_share_show_time", 0L)

    private val apkShareShowCount = IntProperty("apk_share_show_count", 0)

    private val lastShowUpdateTime = LongProperty("last_show_update_time", 0L)

    private class LanguageListTypeToken : TypeToken<List<String>>()

    /**
     * The token type List<String> matches the declared property type; the default is a mutable
     * list of seven codes.
     */
    val kolRecommendLanguageList: JsonProperty<List<String>> = JsonProperty("kol_recommend_language_list",
            mutableListOf("hi", "kn", "ml", "mr", "pa", "ta", "te"),
            object : TypeTokenProvider<Any>() {
            override fun provideTypeToken(): Any = typeToken()

            override fun typeToken(): LanguageListTypeToken = LanguageListTypeToken()
        })

    private val unreadFollowTabBadgeNum = IntProperty("unread_follow_tab_badge_num", 0)

    val showFollowTabBadge = BooleanProperty("show_follow_tab_badge", false)

    val ugInviteFriendsNewPageEnable = BooleanProperty("ug_invite_friends_new_page_enable", false)

    val buzzLoginStyle = IntProperty("buzz_login_style", 0)

    val updateDialogShow = BooleanProperty("update_dialog_show", false)

    val profileRecmdCardShow = BooleanProperty("profile_recmd_card_show", false)
}
