/*
 * Handles a retry broadcast for an upload. createRetryIntent stores the task's item id in the
 * intent. onReceive then dismisses that task's notification and re-adds the matching task through
 * the upload manager.
 */
package com.ss.android.article.ugc.upload.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadTask

class UgcUploadBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val taskId = intent.getLongExtra(RETRY_TASK_ID, 0)

        // A missing extra reads as 0, so only positive ids go on.
        if (taskId <= 0) return

        val notificationManager = NotificationManagerCompat.from(context)
        // The tag is the task id as text and the id is 1106; both must equal what the notification
        // was posted with, or nothing is dismissed.
        notificationManager.cancel(taskId.toString(), 1106)

        val uploadManager = UgcManager.getInstance().uploadManager
        // The subscription is neither stored nor unsubscribed here; RetryTaskSubscriber re-adds
        // the task once a list containing it arrives.
        uploadManager.observeTasks().subscribe(RetryTaskSubscriber(taskId, uploadManager))
    }

    companion object UgcUploadReceiverCompanion {
        private const val RETRY_TASK_ID = "retry_task_id"
        private const val RETRY_ACTION = "com.ss.android.article.ugc.upload"

        fun createRetryIntent(task: UgcUploadTask): Intent {
            return Intent(RETRY_ACTION).apply {
                putExtra(RETRY_TASK_ID, task.ugcItemInfo.id)
            }
        }
    }

}
