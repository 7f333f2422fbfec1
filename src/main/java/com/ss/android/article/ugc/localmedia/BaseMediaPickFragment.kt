/*
 * Runs one media-pick round for a host activity. On first creation it parses the arguments, checks
 * permissions, launches a picker with request code 1106, and passes the result to the subclass
 * hooks. Subclasses supply the permissions, the picker launch, the result handling and the
 * UgcType. The base holds clickBy, topics and staticTopics, and reports success or fail
 * choose-result events tagged with them. Bad arguments, a refused launch, a cancel, a denied
 * permission or a false result from handleResult all finish the host activity.
 */
package com.ss.android.article.ugc.localmedia

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.event.PublishContentChooseResultEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.uilib.base.page.BasePageFragment

abstract class BaseMediaPickFragment : BasePageFragment() {
    /**
     * Permission requests complete asynchronously. A grant re-enters startPicking, which rechecks
     * and then launches. A denial reports "permission_denied" and closes the host.
     */
    private val permissionCallback: PermissionCallback = object : PermissionCallback {
        override fun onPermissionGranted() {
            startPicking()
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
            sendFailEvent("permission_denied")
            activity?.finish()
        }
    }
    /**
     * Set only by parseArguments from "arg_click_by" and sent as "click_by" in every event. It
     * stays null if parsing never succeeded.
     */
    protected var clickBy: String? = null
        private set
    /**
     * Filled from the "arg_topic" parcelable array, or left empty when absent. Its ids are joined
     * into the topic field of every event.
     */
    protected var topics: Array<BuzzTopic> = emptyArray<BuzzTopic>()
        private set
    /**
     * Defaults to true when the "static_topics" key is missing.
     */
    protected var staticTopics = true
        private set

    /**
     * Returning false makes startPicking finish the host activity.
     */
    protected abstract fun launchPicker(requestCode: Int): Boolean
    /**
     * Called only for RESULT_OK on request 1106. Returning false finishes the host; returning true
     * leaves closing to the subclass.
     */
    protected abstract fun handleResult(intent: Intent?): Boolean
    /**
     * The ids are handed unchanged to PermissionHelper.
     */
    protected abstract fun requiredPermissions(): IntArray

    protected abstract fun getUgcType(): UgcType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Always reads the fragment arguments, because null is passed for the saved state.
        if (!this.parseArguments(arguments, null)) {
            activity?.finish()
            return
        }

        // After recreation no second picker is launched. A restored fragment relies on
        // onActivityResult for the pending result.
        if (null == savedInstanceState)
            this.startPicking()
    }

    private fun startPicking() {
        val requiredPermissions = requiredPermissions()
        // Returns false while a permission request is pending; the callback calls startPicking
        // again on grant.
        if (!checkPermissions(*requiredPermissions))
            return

        // 1106 is the only request code onActivityResult reacts to.
        if (!this.launchPicker(1106))
            activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (1106 == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                if (!this.handleResult(data))
                    activity?.finish()
                return
            } else {
                sendFailEvent("user_cancel")
                activity?.finish()
                return
            }
        }
    }

    /**
     * A non-null savedInstanceState takes precedence over extras. The result is false when both
     * are null or "arg_click_by" is missing, and in that case no field is changed. Topics and
     * static_topics are optional.
     */
    protected open fun parseArguments(extras: Bundle?, savedInstanceState: Bundle?): Boolean =
        if (null == (savedInstanceState ?: extras)) false else {
            val clickByArg = (savedInstanceState ?: extras)!!.getString("arg_click_by")
            if (null == clickByArg)
                false
            else {
                clickBy = clickByArg
                val topicsData =
                    (savedInstanceState ?: extras)!!.getParcelableArray("arg_topic")

                topics = if (null != topicsData) {
                    val list = ArrayList<BuzzTopic>(topicsData.size)
                    // Every element is cast, so a non-BuzzTopic entry throws ClassCastException.
                    topicsData.forEach { list.add(it as BuzzTopic) }
                    list.toTypedArray()
                } else
                    emptyArray()

                staticTopics = (savedInstanceState ?: extras)!!.getBoolean("static_topics", true)
                true
            }
        }

    /**
     * Returns true only when every permission is already held. Otherwise it requests them, if an
     * activity is attached, and returns false on both paths, leaving the continuation to
     * permissionCallback.
     */
    @SuppressLint("WrongConstant")
    protected fun checkPermissions(vararg permissions: Int): Boolean {
        if (!PermissionHelper.hasPermissions(*permissions))
            activity?.let {
                PermissionHelper.requestPermissions(it, permissionCallback, *permissions)
            }
                ?: return false
        else
            return true

        return false
    }

    /**
     * Starts from the overridable buildSuccessEvent and adds click_by and publish_way ("camera" or
     * "local_media"). A null event sends nothing.
     */
    protected fun sendSuccessEvent(fromCamera: Boolean) {
        val event = buildSuccessEvent()
        event?.combineMapV3(mapOf("click_by" to clickBy))
        event?.combineMapV3(mapOf("publish_way" to if (fromCamera) "camera" else "local_media"))
        event?.let {
            UgcEventUtils.reportEvent(it, activity?.application)
        }
    }

    /**
     * Same as sendSuccessEvent, but errorCode is passed to buildFailEvent. Callers that omit
     * fromCamera get "local_media".
     */
    protected fun sendFailEvent(errorCode: String, fromCamera: Boolean = false) {
        val event = buildFailEvent(errorCode)
        event?.combineMapV3(mapOf("click_by" to clickBy))
        event?.combineMapV3(mapOf("publish_way" to if (fromCamera) "camera" else "local_media"))
        event?.let {
            UgcEventUtils.reportEvent(it, activity?.application)
        }
    }

    /**
     * Combines the joined topic ids, "success", an empty error code, and the postBy and
     * publishType of getUgcType().
     */
    protected open fun buildSuccessEvent(): StatisticEvent2? {
        return PublishContentChooseResultEvent(
            UgcEventUtils.joinTopicArrayIds(topics),
            "success",
            "",
            getUgcType().postBy,
            getUgcType().publishType
        )
    }

    protected open fun buildFailEvent(errorCode: String): StatisticEvent2? {
        return PublishContentChooseResultEvent(
            UgcEventUtils.joinTopicArrayIds(topics),
            "fail",
            errorCode,
            getUgcType().postBy,
            getUgcType().publishType
        )
    }

    companion object BaseCompanion {}
}
