/*
 * Drives one upload task through its states. While images remain, start resumes or creates a media
 * upload executor. If the item already has an article id, start reports FINISHED. Otherwise it
 * moves to PUBLISHING and publishes the item in a coroutine under a shared job. Every state change
 * goes through notifyState, which writes task.status, tells each registered callback and, on
 * FAILED or FINISHED, forwards queued upload events. stop cancels the executor, or the publish
 * coroutine while PUBLISHING. pause releases the executor, so the next start builds a fresh one
 * through the subclass's createUploader.
 */
package com.ss.android.article.ugc.upload.uploader

import android.content.Context
import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.publish.UgcArticlePublishModel
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.ttuploader.UploadExecutor
import com.ss.android.article.ugc.upload.ttuploader.auth.AuthListener
import com.ss.android.utils.JsonUtils
import com.ss.ttuploader.UploadEventManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

/**
 * Also acts as the AuthListener, turning an auth failure into a FAILED state for the task.
 */
abstract class AbsUgcMediaUploader<T : UgcItemInfo, U : UploadExecutor<T>>(task: UgcUploadTask) :
    UgcUploaderBase(task), AuthListener {
    /**
     * Parent of the publish coroutines launched by bindArticle. stop cancels its children while
     * PUBLISHING, which leaves the job itself usable for later publishes. It is created on first
     * use.
     */
    private val job by lazy { Job() }

    /**
     * Assigned only after isAvailable returns true, so a non-null value means an executor that
     * start can try to resume.
     */
    protected var uploader: U? = null
        private set


    /**
     * Called by start whenever no usable executor exists, including after pause or a failed
     * resume.
     */
    protected abstract fun createUploader(): U

    override fun start(context: Context): Boolean {
        @Suppress("UNCHECKED_CAST")
        val info = task.ugcItemInfo as? T
        // A null cast result throws when UploadFlags is enabled; otherwise start returns false
        // without changing state.
        if (info == null) {
            if (UploadFlags.isEnabled)
                throw IllegalArgumentException("can not upload this type of UgcItemInfo: ${task.ugcItemInfo}")
            return false
        }

        if (!info.isAllImagesUploaded()) {
            // An existing executor is probed with isAvailable. Its return value is ignored and
            // only an exception counts as failure, in which case the executor is dropped and a new
            // one is built below.
            if (uploader != null) {
                try {
                    uploader?.isAvailable(context)
                    if (UploadFlags.isEnabled)
                        Log.e(
                            "ugc_uploader_tag",
                            "${javaClass.simpleName}: resume upload, ${UgcUploadService.describeTask(task)}"
                        )
                    return true
                } catch (e: Exception) {
                    if (UploadFlags.isEnabled)
                        Log.e(
                            "ugc_uploader_tag",
                            "${javaClass.simpleName}: resume upload, ${UgcUploadService.describeTask(task)}",
                            e
                        )
                    uploader = null
                }
            }
            val uploader = createUploader()

            // Each new executor gets its own fresh Job, not the shared job field, so stop's
            // cancelChildren does not reach it.
            uploader.prepare(context, info, Job())
            val result: Boolean = uploader.isAvailable(context)
            // When not available, start returns false without a state change, and uploader stays
            // null because it was either already null or cleared in the catch.
            if (result) {
                this.uploader = uploader
                notifyState(UgcUploadStatus.UPLOADING, null)
            }
            if (UploadFlags.isEnabled)
                Log.e(
                    "ugc_uploader_tag",
                    "${javaClass.simpleName}: start $result, ${UgcUploadService.describeTask(task)}"
                )
            return result
        }

        // All images are uploaded and an article id exists, so there is nothing left to publish.
        if (info.hasArticleId) {
            if (UploadFlags.isEnabled)
                Log.e(
                    "ugc_uploader_tag",
                    "${javaClass.simpleName}: start ${UgcUploadService.describeTask(task)}"
                )
            notifyState(UgcUploadStatus.FINISHED, null)
            return true
        }

        if (UploadFlags.isEnabled)
            Log.e(
                "ugc_uploader_tag",
                "${javaClass.simpleName}: start ${UgcUploadService.describeTask(task)}"
            )
        // PUBLISHING is set before bindArticle so that stop sees it and can cancel the publish
        // coroutine.
        notifyState(UgcUploadStatus.PUBLISHING, null)
        bindArticle()
        return true
    }

    /**
     * Maps executor event codes to log labels; for example, 3 gives "img complete" and 7 gives
     * "unknown 7".
     */
    protected fun eventName(event: Int): String {
        return when (event) {
            0 -> "complete"
            1 -> "progress"
            2 -> "fail"
            3 -> "img complete"
            4 -> "img failed"
            else -> "unknown $event"
        }
    }

    override fun stop() {
        if (UploadFlags.isEnabled)
            Log.e(
                "ugc_uploader_tag",
                "${javaClass.simpleName}: stop ${UgcUploadService.describeTask(task)}"
            )

        // With an executor, stop cancels it and reports STOPPED whatever the current status.
        // Without one, STOPPED is reported only if a publish is in progress; otherwise nothing
        // changes.
        uploader?.run {
            cancel()
            notifyState(UgcUploadStatus.STOPPED, null)
        } ?: run {
            if (task.status == UgcUploadStatus.PUBLISHING) {
                job.cancelChildren()
                notifyState(UgcUploadStatus.STOPPED, null)
            }
        }

    }

    /**
     * Releases the executor but, unlike stop, leaves the task status and callbacks untouched.
     */
    fun pause() {
        uploader?.run {
            release()
            uploader = null
        }
    }

    protected fun bindArticle() {
        if (UploadFlags.isEnabled)
            Log.e(
                "ugc_uploader_tag",
                "${javaClass.simpleName}: bindArticle, ${UgcUploadService.describeTask(task)}"
            )
        // Launched under the shared job so that stop can cancel it while publishing.
        GlobalScope.launch(job) {
            val publishResult = UgcArticlePublishModel.publish(task.ugcItemInfo)
            // If stop cancelled the job while publish ran, this throws, and neither articleId nor
            // a final state is written.
            ensureActive()
            if (publishResult.isSuccess()) {
                // Storing the article id lets a later start take the FINISHED branch instead of
                // publishing again.
                task.ugcItemInfo.articleId = (
                    UgcItemInfo.makeArticleId(
                        publishResult.groupId,
                        publishResult.itemId
                    )
                )
                notifyState(UgcUploadStatus.FINISHED, null)
            } else {
                if (UploadFlags.isEnabled)
                    Log.e("ugc_uploader_tag", "${javaClass.simpleName}: bind onError, $publishResult")
                // Error type 2 marks publish failures, with a reason built from "publish_" and the
                // result's error code.
                task.setError(
                    2,
                    "publish_${publishResult.getErrorCode()}",
                    publishResult.error?.message
                )
                notifyState(UgcUploadStatus.FAILED, publishResult.error)
            }
        }
    }

    protected fun notifyState(state: UgcUploadStatus, e: Throwable?) {
        if (UploadFlags.isEnabled)
            Log.e(
                "ugc_uploader_tag",
                "${javaClass.simpleName}: notifyState ${UgcUploadService.describeTask(task)}"
            )
        // The status is written before the callbacks run, so they read the new state from task.
        task.status = state
        for (callback in callbacks) {
            callback.onStateChanged(this, e)
        }
        // Upload events are forwarded only on FAILED or FINISHED, and only when eventCallback
        // exists. Otherwise popAllEvents is not called.
        if (UgcUploadStatus.FAILED == state
            || UgcUploadStatus.FINISHED == state
        ) {
            val service = UgcManager.getInstance().eventCallback
            if (null != service) {
                val events: JSONArray? = UploadEventManager.instance.popAllEvents()
                if (null != events) {
                    val n = events.length()
                    for (i in 0 until n) {
                        try {
                            // A malformed entry is logged and skipped; the remaining events are
                            // still sent.
                            val event = events.getJSONObject(i)
                            service.onEvent("video_upload", event)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }


    /**
     * Error type 1 with a client_ prefix separates auth failures from publish failures, which use
     * type 2.
     */
    override fun onAuthError(exception: Exception) {
        task.setError(
            1,
            "client_${JsonUtils.toErrorString(exception)}",
            ""
        )
        notifyState(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader auth error"))
    }
}
