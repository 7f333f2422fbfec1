/*
 * Keeps guide data in a multi-process shared-preference model: two counters and a GuideSetting
 * stored as an object property. readAll opens a bulk edit and passes its editor to a callback.
 * Inside that callback, writeSetting can store a new setting.
 */
package com.ss.android.buzz.guide

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.guide.setting.GuideSetting
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel

/**
 * @Description: GuideInfo data
 *
 */

@SuppressLint("StaticFieldLeak")
object GuideModel : MultiProcessSharedPrefModel() {

    /**
     * Preference file name; changing it points the model at a different store.
     */
    override fun getPrefName(): String {
        return "___buzz_guide_model"
    }

    /**
     * Version 0 with an empty onMigrate means no migration steps run.
     */
    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun onMigrate(fromVersion: Int) {
    }

    private val mainPageLaunchedCount = IntProperty("__main_page_launched_count", 0)

    private val ugcBottomGuideShowedTimes = IntProperty("__ugc_bottom_guide_showed_times", 0)

    /**
     * Stored under the key buzz_ugc_bottom_guide_setting, with GuideSetting() as the default. The
     * TypeToken tells the deserializer to rebuild a GuideSetting rather than a generic object.
     */
    private val guideSetting: ObjectProperty<GuideSetting> = ObjectProperty(
        "buzz_ugc_bottom_guide_setting",
        GuideSetting(),
        object : TypeTokenProvider<Any>() {
            override fun typeToken(): TypeToken<*> {
                return object : TypeToken<GuideSetting>() {
                }
            }
        }
    )

    fun readAll(callback: (BulkEditor) -> Unit) {
        this.bulk(object : BulkAction {
            override fun run(bulkContentValues: BulkEditor) {
                callback.invoke(bulkContentValues)
            }
        })
    }

    /**
     * A null setting writes nothing. Otherwise the value is set through the given editor, such as
     * the one readAll passes to its callback.
     */
    fun writeSetting(guideSetting: GuideSetting?, bulkContentValues: BulkEditor) {
        guideSetting?.apply {
            GuideModel.guideSetting.setValue(this, bulkContentValues)
        }
    }
}
