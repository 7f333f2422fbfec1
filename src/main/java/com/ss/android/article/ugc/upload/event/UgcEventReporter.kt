/*
 * Builds parameter maps for post events and hands them, with the item's event extras, to the
 * UgcManager event callback; nothing is sent when that callback is null. Both reporting methods
 * start from buildRecordParams, which fills fields only for video items. reportPostResult then
 * adds duration, mention count and outcome fields before sending ugc_post_result.
 */
package com.ss.android.article.ugc.upload.event

import android.os.SystemClock
import android.text.TextUtils
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.bean.countAtMentions
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo

object UgcEventReporter {

    fun reportPostRecord(ugcItemInfo: UgcItemInfo) {
        val params = buildRecordParams(ugcItemInfo)
        UgcManager.getInstance().eventCallback?.onEventWithParams("ugc_post_record", params, ugcItemInfo.eventExtras)
    }

    /**
     * Sends nothing at all for a task that neither finished nor was deleted, unless it has a
     * nonzero errorType and an errorCode that is neither empty nor "none".
     */
    fun reportPostResult(task: UgcUploadTask) {
        val params = buildRecordParams(task.ugcItemInfo)
        if (task.lastStartTime > 0) {
            // Elapsed time since the last start, clamped at 0. A lastStartTime of 0 or less is
            // reported as duration 0.
            val duration = Math.max(0, SystemClock.elapsedRealtime() - task.lastStartTime)
            params.put("duration", duration)
        } else {
            params.put("duration", 0)
        }
        val videoInfo = task.ugcItemInfo as? VideoUgcItemInfo
        if (null != videoInfo) {
            params.put("mention_count", videoInfo.richSpans.countAtMentions())
        }

        // A finished task writes success into all three outcome fields. A deleted task reports
        // client_delete regardless of its own error code.
        if (task.status == UgcUploadStatus.FINISHED) {
            params.put("result", "success")
            params.put("error_code", "success")
            params.put("error_msg", "success")
        } else {
            val errorCode: String
            if (task.status == UgcUploadStatus.DELETED) {
                errorCode = "client_delete"
            } else {
                if (task.errorType != 0 && !TextUtils.isEmpty(task.errorCode) && "none" != task.errorCode) {
                    errorCode = task.errorCode
                } else {
                    return
                }
            }
            params.put("result", "fail")
            params.put("error_code", errorCode)
            params.put("error_msg", task.errorMsg ?: "")
        }
        UgcManager.getInstance().eventCallback?.onEventWithParams("ugc_post_result", params, task.ugcItemInfo.eventExtras)
    }

    /**
     * Non-video items get an empty map, so their events carry only the fields reportPostResult
     * adds. Video items always report login_status 1.
     */
    private fun buildRecordParams(ugcItemInfo: UgcItemInfo): MutableMap<String, Any?> {
        val ugcInfo = ugcItemInfo as? VideoUgcItemInfo
        return if (null != ugcInfo) {
            val params = mutableMapOf<String, Any?>()
            params.put("login_status", 1)
            params.put("title", ugcInfo.title ?: "")
            params.put("topic_id", ugcInfo.topicIds.joinToString(","))
            val permission = ugcItemInfo.permissionControl
            // 权限 1 为评论，2 为分享；取值 1 表示允许
            params.put("allow_comment", if (null != permission && permission.getPermission(1) != 1) 0 else 1)
            params.put("allow_share", if (null != permission && permission.getPermission(2) != 1) 0 else 1)
            params
        } else mutableMapOf()
    }

}
