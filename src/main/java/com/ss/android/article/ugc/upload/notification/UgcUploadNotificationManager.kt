/*
 * Keeps one notification per upload task and drives the service's foreground state from task
 * status. postNotification runs under the object's lock, builds or reuses a UgcNotifier for the
 * task, and posts the task with its built notification to a main-looper handler. handleMsg then
 * starts foreground, posts a per-task result notification, or cancels. Only currentTask owns the
 * foreground notification, and switching it to another task waits until IDLE_DELAY has passed
 * since the last switch. When a notifier is cancelled, the first one left in notifications takes
 * over.
 */
package com.ss.android.article.ugc.upload.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import androidx.core.app.NotificationManagerCompat
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.impl.image.ImageUploadNotification
import com.ss.android.article.ugc.upload.impl.video.VideoUploadNotification
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.framework.handler.MessageHandler

class UgcUploadNotificationManager(private val service: Service) : MessageHandler.MessageCallback {

    private val handler = MessageHandler(Looper.getMainLooper(), this)
    /**
     * Active notifiers in insertion order, at most one per item id.
     */
    private val notifications = ArrayList<UgcNotifier>()
    private val notificationManager = NotificationManagerCompat.from(service)
    private var currentTask: UgcUploadTask? = null
    /**
     * Elapsed-realtime stamp of the last foreground switch, used to work out the switch delay.
     */
    private var lastUpdateTime = 0L

    override fun handleMsg(msg: Message?) {
        if ((msg?.what == MSG_START_FOREGROUND) || (msg?.what == MSG_UPDATE_MANAGER)) {
            val result = msg.obj as? Pair<*, *> ?: return
            val task = result.first as? UgcUploadTask ?: return
            val notification = result.second as? Notification

            // Status is read again when the message is handled, so a task that changed state while
            // its message waited is handled by its new state.
            when (task.status) {
                UgcUploadStatus.FAILED,
                UgcUploadStatus.FINISHED -> {

                    // cancelNotification may call stopForeground(true), which removes the
                    // NOTIFICATION_ID notification. The result therefore goes out under the
                    // separate id NOTIFICATION_ID_FAIL, tagged with the item id so each task keeps
                    // its own result.
                    cancelNotification(service, task)
                    if (notification != null) {
                        notificationManager.notify(task.ugcItemInfo.id.toString(),
                                NOTIFICATION_ID_FAIL, notification)
                    }
                }
                UgcUploadStatus.STOPPED,
                UgcUploadStatus.DELETED -> cancelNotification(service, task)
                UgcUploadStatus.WAITING,
                UgcUploadStatus.UPLOADING,
                UgcUploadStatus.PUBLISHING -> {
                    if (notification != null) {
                        // On Android O and later, the channel must exist before the notification
                        // is posted.
                        ensureChannel(service)
                        service.startForeground(NOTIFICATION_ID, notification)
                        // The timestamp is reset only when the foreground task changes, not on
                        // progress updates for the same task.
                        if (currentTask != task) {
                            currentTask = task
                            lastUpdateTime = SystemClock.elapsedRealtime()
                        }
                    }
                    // Clears a result notification left from an earlier failure of this task, for
                    // example when it is retried.
                    notificationManager.cancel(task.ugcItemInfo.id.toString(),
                            NOTIFICATION_ID_FAIL)
                }
                else -> {
                }
            }
        }
    }

    @Synchronized
    fun postNotification(task: UgcUploadTask) {
        val status = task.status

        var message: Message? = null
        var delay = 0L

        when (status) {
            UgcUploadStatus.FAILED,
            UgcUploadStatus.FINISHED -> {
                // Once the result notification has been shown, null is sent, so handleMsg only
                // cancels and posts nothing new.
                val notification = if (task.failNotificationShowed) {
                    null
                } else {
                    buildNotification(service, task)
                }
                message = Message.obtain(handler, MSG_UPDATE_MANAGER,
                        Pair(task, notification))
            }
            UgcUploadStatus.STOPPED,
            UgcUploadStatus.DELETED -> cancelNotification(service, task)
            UgcUploadStatus.WAITING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.PUBLISHING -> {
                // Drops start-foreground messages not yet delivered, so only the newest status,
                // for whichever task, reaches handleMsg.
                handler.removeMessages(MSG_START_FOREGROUND)
                val notification = buildNotification(service, task)
                message = Message.obtain(handler, MSG_START_FOREGROUND,
                        Pair(task, notification))
                // Switching the foreground notification to another task is held back for a while
                val currentTaskId = currentTask?.ugcItemInfo?.id
                if (currentTaskId != null && currentTaskId != task.ugcItemInfo.id) {
                    // Example: task A took foreground at t=10000 and task B posts at t=10600,
                    // giving a delay of 1500-600=900 ms. After 1500 ms or more the delay is zero
                    // or less and the message goes out at once.
                    delay = IDLE_DELAY - (SystemClock.elapsedRealtime() - lastUpdateTime)
                }
            }
            else -> {
            }
        }

        if (message != null) {
            if (delay <= 0) {
                handler.sendMessage(message)
            } else {
                handler.sendMessageDelayed(message, delay)
            }
        }
    }

    private fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager ?: return
            // Returns early if the channel already exists, so the low importance and the disabled
            // lights, badge and vibration are set only when it is first created.
            var channel: NotificationChannel? = notificationManager.getNotificationChannel(CHANNEL_ID)
            if (null != channel) {
                return
            }
            channel = NotificationChannel(CHANNEL_ID,
                    "upload",
                    NotificationManager.IMPORTANCE_LOW)
            channel.apply {
                enableLights(false)
                setShowBadge(false)
                enableVibration(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The lock is re-entrant, so calling postNotification from here on the same thread does not
     * block.
     */
    @Synchronized
    private fun cancelNotification(service: Service, task: UgcUploadTask) {
        notifications.find { it.task.ugcItemInfo.id == task.ugcItemInfo.id }?.run {
            notifications.remove(this)
        }
        if (currentTask == task) {
            currentTask = null
            lastUpdateTime = SystemClock.elapsedRealtime()
        }
        // The first remaining notifier's task is posted, so it takes over the foreground
        // notification. With none left, pending start messages are dropped and the foreground
        // notification is removed.
        if (notifications.size > 0) {
            postNotification(notifications[0].task)
        } else {
            handler.removeMessages(MSG_START_FOREGROUND)
            service.stopForeground(true)
        }
    }

    private fun buildNotification(context: Context, task: UgcUploadTask): Notification? {
        // A notifier is reused by item id, so init and its content intent run only once per task.
        var notifier = notifications.find { it.task.ugcItemInfo.id == task.ugcItemInfo.id }
        if (notifier == null) {
            val info = task.ugcItemInfo

            val newNotifier = when (info) {
                is VideoUgcItemInfo -> VideoUploadNotification()
                is ImageUgcItemInfo -> ImageUploadNotification()
                else -> null
            }

            // Item types other than video and image get no notifier, so the method returns null.
            if (newNotifier != null) {
                notifier = newNotifier
                newNotifier.init(context, task, getContentIntent(context))
                notifications.add(newNotifier)
            }
        }

        val builder = notifier?.buildNotification(context)

        // Groups in-progress notifications under "ugc_upload" and finished ones under
        // "ugc_upload_done".
        builder?.setGroup(getStatusKey(task))

        return builder?.build()
    }

    private fun getStatusKey(task: UgcUploadTask): String {
        return when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING ->
                "ugc_upload"
            else -> "ugc_upload_done"
        }
    }

    private fun getContentIntent(context: Context): PendingIntent? {
        return UgcManager.getInstance().uploadNavigator.createUploadIntent(context)
    }

    companion object {
        /**
         * NOTIFICATION_ID is the single foreground slot, and NOTIFICATION_ID_FAIL combined with an
         * item-id tag holds each task's result.
         */
        private const val NOTIFICATION_ID = 1102
        private const val NOTIFICATION_ID_FAIL = 1106
        /**
         * Also used by UgcNotificationBuilder when it creates its builder.
         */
        internal const val CHANNEL_ID = "com.ss.android.article.ugc.upload_UPLOAD"

        private const val MSG_START_FOREGROUND = 1104
        private const val MSG_UPDATE_MANAGER = 1105
        private const val IDLE_DELAY = 1500 // ms
    }
}
