/*
 * Groups the statistic events for follow, block, download, like, bury, publish, impression and
 * setting changes. Each is a StatisticEvent2 or TagEvent subclass whose getTagName returns a fixed
 * event name. Most take an EventParams helper: the constructor calls
 * BuzzEventFieldBuilder.combineHelper on itself and the helper, and many then call helper.setTag
 * with their own name, so the helper leaves construction carrying that tag. The rest carry their
 * own fields, named for Gson with SerializedName and filled by constructor arguments or by
 * setters, which must be called before the event is sent.
 */
package com.ss.android.buzz.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.event.TagEvent
import com.ss.android.framework.statistic.params.EventParams
import java.util.HashMap
import org.json.JSONObject

class RtEvents {
    class RtFollow(helper: EventParams) : StatisticEvent2() {

        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_follow"
        }
    }


    class RtFollowResult(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_follow_result"
        }
    }

    class RtUnfollow(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_unfollow"
        }
    }


    /**
     * Carries no helper fields, only its fixed event name.
     */
    class AccountLogoutSuccess : StatisticEvent2() {

        override fun getTagName(): String {
            return "account_logout_success"
        }
    }

    class RtBlock(helper: EventParams) : StatisticEvent2() {

        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_block"
        }
    }

    class RtBlockConfirmClick(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_block_confirm_click"
        }
    }

    /**
     * Merges the helper but, unlike RtFollowResult, does not call setTag, so the helper's tag is
     * not changed here.
     */
    class RtBlockResult(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
        }

        override fun getTagName(): String {
            return "rt_block_result"
        }
    }

    /**
     * Takes no helper; its only payload is the target user id, named to_user_id for Gson.
     */
    class RtUnblockClick(@SerializedName("to_user_id")
                         private val toUid: Long) : StatisticEvent2() {
        override fun getTagName(): String {
            return "rt_unblock_click"
        }
    }

    class RtUnblockConfirmClick(@SerializedName("to_user_id")
                                private val toUid: Long) : StatisticEvent2() {
        override fun getTagName(): String {
            return "rt_unblock_confirm_click"
        }
    }

    /**
     * Its payload is a caller-supplied Int named with_tips for Gson; no helper is merged.
     */
    class FollowRequestsClick(@SerializedName("with_tips")
                              private val withTips: Int) : StatisticEvent2() {
        override fun getTagName(): String {
            return "follow_requests_click"
        }
    }

    class RtDownloadResult(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_download_result"
        }
    }

    /**
     * Passes the JSON object together with the helper to sendWithJsonObject instead of
     * combineHelper, and sets no tag on the helper.
     */
    class GroupImpression(jsonObject: JSONObject, helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.sendWithJsonObject(this, jsonObject, helper)
        }

        override fun getTagName(): String {
            return "group_impression"
        }
    }

    /**
     * Like RtCancelLike, RtBury and RtCancelBury, this merges the helper without calling setTag on
     * it.
     */
    class RtLike(helper: EventParams) : StatisticEvent2() {

        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
        }

        override fun getTagName(): String {
            return "rt_like"
        }
    }

    class RtCancelLike(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
        }

        override fun getTagName(): String {
            return "rt_cancel_like"
        }
    }

    class RtBury(helper: EventParams) : StatisticEvent2() {

        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
        }

        override fun getTagName(): String {
            return "rt_bury"
        }
    }

    class RtDownload(helper: EventParams) : StatisticEvent2() {

        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "rt_download"
        }
    }

    class RtCancelBury(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
        }

        override fun getTagName(): String {
            return "rt_cancel_bury"
        }
    }

    class PublishClick(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "publish_click"
        }
    }

    /**
     * Merges the helper at construction; is_sound_on stays 0 until setSoundOn stores the caller's
     * value, so it has to be set before the event is sent.
     */
    class SoundBtnClick(helper: EventParams) : StatisticEvent2() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
        }

        fun setSoundOn(is_sound_on: Int) {
            this.is_sound_on = is_sound_on
        }

        override fun getTagName(): String {
            return "sound_btn_click"
        }

        @SerializedName("is_sound_on")
        private var is_sound_on: Int = 0
    }

    /**
     * Extends TagEvent rather than StatisticEvent2 and adds nothing but its tag name, as
     * TopicImpression does.
     */
    class CommentImpression : TagEvent() {
        override fun getTagName(): String {
            return "comment_impression"
        }
    }

    class TopicImpression : TagEvent() {
        override fun getTagName(): String {
            return "topic_impression"
        }
    }

    /**
     * The no-argument constructor leaves every field at its default; the other builds the payload
     * from its arguments.
     */
    class UgcEntranceClick : StatisticEvent2 {
        constructor()

        /**
         * Puts click_by, publish_type and topic_id into a map and hands it to combineMapV3;
         * topic_id is read from helper with "0" as the fallback argument, and the helper is not
         * otherwise merged or tagged.
         */
        constructor(clickBy: String, publishType: String, helper: EventParams) {
            val paramsMap = HashMap<String, Any>()
            paramsMap["click_by"] = clickBy
            paramsMap["publish_type"] = publishType
            paramsMap["topic_id"] = helper.getStringOr("topic_id", "0")
            combineMapV3(paramsMap)
        }

        override fun getTagName(): String {
            return "ugc_entrance_click"
        }

        @SerializedName("publish_type")
        private var publishType: String? = null
    }

    class AutoPlayChange : StatisticEvent2() {
        /**
         * autoPlayType may be null, while articleClass is non-null and stays an empty string until
         * setArticleClass runs.
         */
        fun setAutoPlayType(autoPlayType: String?) {
            this.autoPlayType = autoPlayType
        }

        fun setArticleClass(articleClass: String) {
            this.articleClass = articleClass
        }

        override fun getTagName(): String {
            return "auto_play_change"
        }

        /**
         * Gson names this field auto_play_when, not after the property.
         */
        @SerializedName("auto_play_when")
        private var autoPlayType: String? = null
        @SerializedName("article_class")
        private var articleClass: String = ""
    }
}
