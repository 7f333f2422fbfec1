/*
 * Drives a video upload through a TTVideoUploaderWrapper and turns its callbacks into task state.
 * createUploader builds the wrapper with this object as its listener, so the wrapper reports back
 * through onNotify. onNotify updates the task's progress, error or ugc item, then calls
 * notifyState. Events other than 0, 1 and 2 are only logged.
 */
package com.ss.android.article.ugc.upload.impl.video

import android.text.TextUtils
import android.util.Log
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.ttuploader.UploadExecutor
import com.ss.android.article.ugc.upload.uploader.AbsUgcMediaUploader
import com.ss.ttuploader.TTVideoInfo
import com.ss.ttuploader.UploadEventManager

class VideoUploader(task: UgcUploadTask) : AbsUgcMediaUploader<VideoUgcItemInfo, UploadExecutor<VideoUgcItemInfo>>(task),
    TTVideoUploaderWrapper.TTVideoUploaderListener {

    override fun createUploader(): UploadExecutor<VideoUgcItemInfo> = newVideoUploader()

    protected fun newVideoUploader(): TTVideoUploaderWrapper = TTVideoUploaderWrapper(this)

    /**
     * When UploadFlags.isEnabled, every event is logged first, before any state changes.
     */
    override fun onNotify(event: Int, value: Long, tvi: TTVideoInfo?) {
        if (UploadFlags.isEnabled) {
            Log.e("ugc_uploader_tag",
                "${javaClass.simpleName}${hashCode()}, onNotify ${eventName(event)}, ${UgcUploadService.describeTask(task)}")
        }
        when (event) {
            0 -> {
                // The cast throws if the task carries another item type; a null tvi leaves both
                // fields null.
                val ugcItem = task.ugcItemInfo as VideoUgcItemInfo
                ugcItem.videoId = tvi?.mVideoId
                ugcItem.videoCoverUrl = tvi?.mCoverUrl
                // An empty video id counts as failure; the reason holds the uploader's error code,
                // or "error" when there is none.
                if (TextUtils.isEmpty(ugcItem.videoId)) {
                    task.setError(1, "uploader_complete_${tvi?.mErrcode ?: "error"}",
                        "video_id:${ugcItem.videoId};cover_url${ugcItem.videoCoverUrl}")
                    notifyState(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader bad result"))
                } else {
                    // On success the state moves to PUBLISHING before bindArticle and pause are
                    // called.
                    notifyState(UgcUploadStatus.PUBLISHING, null)
                    bindArticle()
                    pause()
                }
            }
            1 -> {
                // The Long value is narrowed to Int and stored as-is, then reported as UPLOADING.
                task.progress = value.toInt()
                notifyState(UgcUploadStatus.UPLOADING, null)
            }
            2 -> {
                task.setError(1, "uploader_${tvi?.mErrcode ?: "fail_error"}", "")
                notifyState(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader internal error"))
                if (UploadFlags.isEnabled) {
                    // UploadEventManager's events are popped only when logging is enabled.
                    Log.e("ugc_uploader_tag",
                        "${javaClass.simpleName} onNotify error: ${tvi?.mErrcode ?: "unknown_code"}\nlogs:\n${UploadEventManager.instance.popAllEvents()}")
                }
            }
        }
    }

    override fun onLogInfo(key: Int, value: Int, info: String) = Unit

}
