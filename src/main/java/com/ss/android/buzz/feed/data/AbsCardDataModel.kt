/*
 * Defines the Gson-mapped base for feed card data: impression id, card type, an id and the server
 * hot time. The hot time arrives as a double and is exposed in milliseconds. Companion helpers
 * check card list styles and whether the global action handler accepts an action type.
 */
package com.ss.android.buzz.feed.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.handler.BuzzGlobals
import com.ss.android.utils.GsonProvider

abstract class AbsCardDataModel(
        @SerializedName("impr_id")
        var impr_Id: String = "",
        @SerializedName("behot_time")
        private val oriHotTime: Double = 0.0
) {

    @SerializedName("cell_type")
    var cellType: Long = 0

    /**
     * Each new instance takes the next value of a shared counter starting at 0; a serialized id
     * overwrites it.
     */
    @SerializedName("id")
    var id: Long = BASE_ID++

    @Transient
    var pull = true

    var delete = false

    @Transient
    var gson: Gson = GsonProvider.getDefaultGson()

    /**
     * Computed on first read, so it uses oriHotTime as set by deserialization; 1.5 becomes 1500,
     * and fractions of a millisecond are truncated.
     */
    val hotTime: Long by lazy {
        (oriHotTime * 1000).toLong()
    }

    companion object {
        private var BASE_ID = 0L

        private var TAG = AbsCardDataModel::class.java.toString()

        const val LIST_STYLE_FORUM_CARD_GIF = 31
        const val LIST_STYLE_FORUM_CARD_VIDEO = 33
        const val LIST_STYLE_FORUM_CARD_SINGLE_IMAGE = 39
        const val LIST_STYLE_PERSON_CARD_SINGLE_IMAGE = 40

        /**
         * Only 31, 33, 39 and 40 match; for example 33 gives true and 32 gives false.
         */
        fun isCardListStyle(listStyle: Int): Boolean {
            return listStyle == LIST_STYLE_FORUM_CARD_GIF || listStyle == LIST_STYLE_FORUM_CARD_VIDEO ||
                    listStyle == LIST_STYLE_FORUM_CARD_SINGLE_IMAGE || listStyle == LIST_STYLE_PERSON_CARD_SINGLE_IMAGE
        }

        fun isAnyTypeEnabled(actionType: Int): Boolean {
            // Checks canShow, then canHandle, then canDismiss, stopping at the first true; with no
            // global handler every check yields false.
            return isSecondTypeEnabled(actionType) || isFirstTypeEnabled(actionType) || isThirdTypeEnabled(actionType)
        }

        fun isFirstTypeEnabled(actionType: Int): Boolean {
            return BuzzGlobals.actionHandler?.canHandle(actionType) ?: false
        }

        fun isSecondTypeEnabled(actionType: Int): Boolean {
            return BuzzGlobals.actionHandler?.canShow(actionType) ?: false
        }

        fun isThirdTypeEnabled(actionType: Int): Boolean {
            return BuzzGlobals.actionHandler?.canDismiss(actionType) ?: false
        }
    }
}
