/*
 * Keeps community-version feature switches in a multi-process shared-preference file named
 * community_config. saveSettings copies six values from AppSettings into it in one bulk block, and
 * each getter reads the stored value, falling back to a default where the code gives one. The
 * community-version flag also gates photo UGC and forced sign-in, which only count when it is on.
 */
package com.ss.android.application.community

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel
import com.ss.android.framework.statistic.StatisticConfig

@SuppressLint("StaticFieldLeak")
object CommunityConfig : MultiProcessSharedPrefModel() {

    override fun onMigrate(version: Int) {
    }

    override fun getPrefName(): String {
        return "community_config"
    }

    /**
     * Version 0 with an empty onMigrate means no migration step runs on the stored values.
     */
    override fun getMigrationVersion(): Int {
        return 0
    }

    /**
     * 是否显示通知tab
     */
    private val showNotificationTabPref = BooleanPref("show_notification_tab", StatisticConfig.isCommunityApp())

    /**
     * 是否是社区版
     */
    private val isCommunityVersionPref = BooleanPref("is_community_version", StatisticConfig.isCommunityApp())

    /**
     * UGC发布图集贴是否开启
     */
    private val enablePhotoUgcPref = BooleanPref("enable_ugc_photo", false)

    /**
     * 是否显示TopicTab
     */
    private val showTopicTabPref = BooleanPref("show_topic_tab", false)

    /**
     * 显示UGC任务的分类
     */
    private val showUgcTaskCategoriesPref = ListPref("show_ugc_task_categories", listOf("0", "13", "392"),
        object : TokenProvider<List<String>>() {
            // Gson needs this TypeToken subclass to keep the List<String> element type, which
            // erasure would otherwise drop when the list is read back.
            override fun getTypeToken(): Any = createTypeToken()

            protected fun createTypeToken(): TypeToken<List<String>> = object : TypeToken<List<String>>() {}
        })
    /**
     * 是否强登
     */
    private val forceSignInWhenActionPref = BooleanPref("is_force_signin_when_action", false)

    /**
     * When no value is stored, this falls back to the pref's own default, which is the
     * community-app check.
     */
    fun isShowNotificationTab() =
        showNotificationTabPref.value ?: showNotificationTabPref.defaultValue!!

    fun isCommunityVersion() =
        isCommunityVersionPref.value ?: false

    /**
     * Both switches must be true: with photo UGC on but community version off, this returns false.
     */
    fun isPhotoUgcEnabled() =
        enablePhotoUgcPref.value && isCommunityVersionPref.value

    /** The community version has the new bottom bar (icons only, one publish dialog). */
    fun isNewBottomBarStyle() = isCommunityVersion()

    /** Verified users' names carry the badge in the community version. */
    fun isVerifyBadgeEnabled() = isCommunityVersion()

    fun isShowTopicTab(): Boolean {
        return showTopicTabPref.value ?: false
    }

    /**
     * With the default list, "13" matches and "14" does not, until saveSettings stores a different
     * list.
     */
    fun hasUgcTaskCategory(categoryId: String) =
        showUgcTaskCategoriesPref.value.firstOrNull { it == categoryId } != null

    fun isForceSignInWhenAction() = forceSignInWhenActionPref.value && isCommunityVersionPref.value

    /**
     * Every put receives the same bulk handle, so all six values are written through one bulk
     * block.
     */
    fun saveSettings(setting: AppSettings) {
        bulk {
            showNotificationTabPref.put(setting.showNotificationTab, it)
            isCommunityVersionPref.put(setting.mIsCommunityVersion, it)
            enablePhotoUgcPref.put(setting.mEnablePhotoUgcInCommunity, it)
            showTopicTabPref.put(setting.mShowTopicTabInCommunity, it)
            showUgcTaskCategoriesPref.put(setting.mShowUgcTaskCategories, it)
            forceSignInWhenActionPref.put(setting.mIsForceSignInWhenAction, it)
        }
    }
}
