/*
 * Holds community analytics events. Each event copies selected string fields from a parent
 * EventParams into a map through addParam, merges the map with combineMapV3 at construction, and
 * reports under its own tag name. GallerySlideEvent also carries picture index, maximum index and
 * count fields that callers set after construction.
 */
package com.ss.android.article.community.statistic

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParams

/**
 * Defines community stats events.
 */
class CommunityEvents {

    companion object {
        fun addParam(
            params: EventParams,
            map: MutableMap<String, Any>,
            fromKey: String,
            toKey: String = fromKey
        ) {
            // A missing key and an empty value are treated alike: nothing is written, so the map
            // keeps any entry it already had under toKey.
            val param = params.getStringOr(fromKey, "")
            if (param != "") {
                map[toKey] = param
            }
        }
    }

    /**
     * Defines the gallery slide event.
     */
    class GallerySlideEvent(
        parentParams: EventParams
    ) : StatisticEvent2() {

        /**
         * These names are the JSON keys the fields serialize to; each stays 0 until its setter is
         * called.
         */
        @SerializedName("max_pic_ind")
        private var maxIndex = 0

        @SerializedName("pic_ind")
        private var picIndex = 0

        @SerializedName("pic_cnt")
        private var picCount = 0

        /**
         * Runs during construction, so the parent parameters are merged before any setter can be
         * called.
         */
        init {
            addParams(parentParams)
        }

        override fun getTagName() = "gallery_slide"

        fun setMaxIndex(maxIdx: Int) {
            maxIndex = maxIdx
        }

        fun setPicIndex(picIdx: Int) {
            picIndex = picIdx
        }

        fun setPicCount(picCnt: Int) {
            picCount = picCnt
        }

        private fun addParams(parentParams: EventParams) {
            val map = mutableMapOf<String, Any>()
            // with(CommunityEvents) brings the companion's addParam into scope.
            with(CommunityEvents) {
                addParam(parentParams, map, "enter_from")
                addParam(parentParams, map, "category_name")
                addParam(parentParams, map, "view_tab")
                addParam(parentParams, map, "impr_id")
                addParam(parentParams, map, "group_id")
                addParam(parentParams, map, "item_id")
                addParam(parentParams, map, "enter_from")
            }
            combineMapV3(map)
        }
    }

    /**
     * Defines the topic explore more click event.
     */
    class TopicExploreMoreEvent(
        parentParams: EventParams
    ) : StatisticEvent2() {

        init {
            addParams(parentParams)
        }

        override fun getTagName() = "topic_explore_more_click"

        /**
         * Only the category and tab fields are copied for this event.
         */
        private fun addParams(parentParams: EventParams) {
            val map = mutableMapOf<String, Any>()
            with(CommunityEvents) {
                addParam(parentParams, map, "category_name")
                addParam(parentParams, map, "view_tab")
            }
            combineMapV3(map)
        }
    }
}
