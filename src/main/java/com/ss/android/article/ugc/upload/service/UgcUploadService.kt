/*
 * Android service that hosts the upload manager: onCreate builds it, onBind hands out its binder,
 * and onDestroy pauses it without deleting. Stored tasks are reloaded once per service instance,
 * on whichever of a bind or a start command comes first. A start command puts unfinished tasks
 * back to waiting, while a bind marks them failed as killed. In both paths failed and stopped
 * tasks keep their status, and the adjusted list then becomes the manager's local tasks.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.db.UploadRegistry
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.notification.UgcUploadNotificationManager

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UgcUploadService : Service() {

    private val helper: UploadRegistry = UploadRegistry
    private lateinit var mUploadManager: UgcUploadServiceImpl

    /**
     * Set by the first call to tryProcessPausedTasks; later binds or start commands skip the
     * reload, so the first caller's resume flag decides how unfinished tasks are treated.
     */
    private val resumeStarted = AtomicBoolean(false)

    override fun onBind(intent: Intent): IBinder? {
        tryProcessPausedTasks(resume = false)
        return mUploadManager.asBinder()
    }

    private fun tryProcessPausedTasks(resume: Boolean) {
        if (resumeStarted.compareAndSet(false, true)) {
            GlobalScope.launch {
                // Reads stored tasks on the IO dispatcher; the rest of the coroutine runs on
                // GlobalScope's default dispatcher.
                val tasks = withContext(Dispatchers.IO) {
                    helper.collectTasks(this@UgcUploadService)
                }
                if (resume) {
                    tasks.forEach { task ->
                        if (task.status == UgcUploadStatus.FAILED || task.status == UgcUploadStatus.STOPPED) {
                            // A failed task is marked as having shown its failure notification; a
                            // stopped task is left as it is.
                            if (task.status == UgcUploadStatus.FAILED) {
                                task.failNotificationShowed = true
                            }
                        } else {
                            // Any other status, e.g. an upload in progress, goes back to WAITING
                            // with error code 0 and message none.
                            task.status = UgcUploadStatus.WAITING
                            task.setError(0, "none", "")
                        }
                    }
                } else {
                    tasks.forEach { task ->
                        if (task.status == UgcUploadStatus.FAILED || task.status == UgcUploadStatus.STOPPED) {
                            if (task.status == UgcUploadStatus.FAILED) {
                                task.failNotificationShowed = true
                            }
                        } else {
                            // Unfinished tasks become FAILED with code 3; the detail text is built
                            // after the status change, so it records status FAILED with the
                            // current progress.
                            task.status = UgcUploadStatus.FAILED
                            task.apply {
                                setError(3, "client_app_killed",
                                    "status: ${status}; progress ${progress}")
                            }
                        }
                    }
                }
                // Hands a copy of the adjusted list to the manager; onCreate has already set
                // mUploadManager, since it runs before any bind or start command.
                mUploadManager.setLocalTasks(tasks.toList())
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (UploadFlags.isEnabled) Log.e("ugc_uploader_tag", "${javaClass.simpleName} onCreate()")
        mUploadManager = UgcUploadServiceImpl(this, helper, UgcUploadNotificationManager(this))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent is what the system passes when it restarts a sticky service; here it only
        // feeds the log.
        val autoStart = intent == null
        if (UploadFlags.isEnabled) Log.e("ugc_uploader_tag", "${javaClass.simpleName}" +
            "onStartCommand, auto start: $autoStart")

        tryProcessPausedTasks(resume = true)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // delete = false pauses work without removing tasks; any exception is printed so that
            // destruction still completes.
            mUploadManager.setPaused(delete = false)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Builds a one-line log text for video or image items only; any other item type gives
         * null.
         */
        fun describeTask(task: UgcUploadTask): String? {
            return if (task.ugcItemInfo is VideoUgcItemInfo) {
                "title-> ${(task.ugcItemInfo as VideoUgcItemInfo).title};\tstatus-> ${task.status};\tprogress-> ${task.progress}"
            } else if (task.ugcItemInfo is ImageUgcItemInfo) {
                "title-> ${(task.ugcItemInfo as ImageUgcItemInfo).title};\tstatus-> ${task.status};\tprogress-> ${task.progress}"
            } else null
        }
    }
}
