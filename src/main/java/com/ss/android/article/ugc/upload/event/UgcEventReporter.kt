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

    /**
     * Sends "ugc_post_record" with the shared record fields. Items that are not video items send
     * an empty map.
     */
    fun reportPostRecord(ugcItemInfo: UgcItemInfo) {
        val params = buildRecordParams(ugcItemInfo)
        UgcManager.getInstance().videoLinkService?.onEventWithParams("ugc_post_record", params, ugcItemInfo.getEventExtras())
    }

    fun reportPostResult(task: UgcUploadTask) {
        val params = buildRecordParams(task.getUgcItemInfo())
        // A start time of 0 or less means no start was recorded, so duration is reported as 0. The
        // max keeps a negative gap at 0 as well.
        if (task.getLastStartTime() > 0) {
            val duration = Math.max(0, SystemClock.elapsedRealtime() - task.getLastStartTime())
            params.put("duration", duration)
        } else {
            params.put("duration", 0)
        }
        val videoInfo = task.getUgcItemInfo() as? VideoUgcItemInfo
        if (null != videoInfo) {
            params.put("mention_count", videoInfo.getRichSpans().countAtMentions())
        }

        if (task.getStatus() == UgcUploadStatus.FINISHED) {
            params.put("result", "success")
            params.put("error_code", "success")
            params.put("error_msg", "success")
        } else {
            val errorCode: String
            if (task.getStatus() == UgcUploadStatus.DELETED) {
                errorCode = "client_delete"
            } else {
                // A failure with no error type, or with an empty or "none" error code, is not
                // reported at all.
                if (task.getErrorType() != 0 && !TextUtils.isEmpty(task.getErrorCode()) && "none" != task.getErrorCode()) {
                    errorCode = task.getErrorCode()
                } else {
                    return
                }
            }
            params.put("result", "fail")
            params.put("error_code", errorCode)
            params.put("error_msg", task.getErrorMsg() ?: "")
        }
        UgcManager.getInstance().videoLinkService?.onEventWithParams("ugc_post_result", params, task.getUgcItemInfo().getEventExtras())
    }

    private fun buildRecordParams(ugcItemInfo: UgcItemInfo): MutableMap<String, Any?> {
        val ugcInfo = ugcItemInfo as? VideoUgcItemInfo
        return if (null != ugcInfo) {
            val params = mutableMapOf<String, Any?>()
            params.put("login_status", 1)
            params.put("title", ugcInfo.getTitle() ?: "")
            params.put("topic_id", ugcInfo.getTopicIds().joinToString(","))
            // With no permission control both flags report 1. Only an explicit value other than 1
            // gives 0.
            val permission = ugcItemInfo.getPermissionControl()
            // 权限 1 为评论，2 为分享；取值 1 表示允许
            params.put("allow_comment", if (null != permission && permission.getPermission(1) != 1) 0 else 1)
            params.put("allow_share", if (null != permission && permission.getPermission(2) != 1) 0 else 1)
            params
        } else mutableMapOf()
    }

}
