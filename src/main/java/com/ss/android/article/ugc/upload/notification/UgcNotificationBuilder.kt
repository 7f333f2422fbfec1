/*
 * Base for per-task upload notifications. init creates a NotificationCompat builder and
 * RemoteViews once, and each later buildNotification reuses both. It updates the ongoing and
 * auto-cancel flags from the task status and lets the subclass redraw the views for its item type
 * T. init must run first, because buildNotification reads the lateinit task and returns null while
 * the builder or views are unset.
 */
package com.ss.android.article.ugc.upload.notification

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ss.android.article.ugc.upload.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.service.UgcUploadBroadcastReceiver

abstract class UgcNotificationBuilder<out T : UgcItemInfo> : UgcNotifier {
    private var builder: NotificationCompat.Builder? = null
    private var remoteViews: RemoteViews? = null
    /**
     * Set by init. Reading it before init throws UninitializedPropertyAccessException.
     */
    override lateinit var task: UgcUploadTask

    override fun buildNotification(context: Context): NotificationCompat.Builder? {
        val info = task.ugcItemInfo ?: return null
        val builder = builder ?: return null
        val remoteViews = remoteViews ?: return null

        val status = task.status
        // WAITING, UPLOADING and PUBLISHING make the notification ongoing, so the user cannot
        // swipe it away. Any other status, such as FAILED or FINISHED, makes it dismissable and
        // removed on tap.
        val isUploadingStatus = status == UgcUploadStatus.WAITING
                || status == UgcUploadStatus.UPLOADING
                || status == UgcUploadStatus.PUBLISHING

        builder.setOngoing(isUploadingStatus)
        builder.setAutoCancel(!isUploadingStatus)
        // The unchecked cast relies on each subclass being paired with a matching item type. The
        // same RemoteViews object is changed in place and then attached again with setContent.
        updateRemoteViews(context, task, info as T, remoteViews)
        builder.setContent(remoteViews)

        return builder
    }

    override fun init(context: Context, task: UgcUploadTask, intent: PendingIntent?) {
        this.task = task
        // With no item info, builder and views stay null, so every later buildNotification returns
        // null.
        val info = task.ugcItemInfo ?: return
        val views = createRemoteViews(context, task, info as T)
        val builder = NotificationCompat.Builder(
                context.applicationContext,
                UgcUploadNotificationManager.CHANNEL_ID)
        builder.apply {
            setSmallIcon(R.drawable.status_icon)
            setShowWhen(false)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setCategory(NotificationCompat.CATEGORY_PROGRESS)
            // Zero turns off the default sound, vibration and lights.
            setDefaults(0)
            setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            setContent(views)
            setContentIntent(intent)
        }
        this.builder = builder
        remoteViews = views
    }

    protected abstract fun createRemoteViews(context: Context, task: UgcUploadTask,
            info: @UnsafeVariance T): RemoteViews

    protected abstract fun updateRemoteViews(context: Context, task: UgcUploadTask,
            info: @UnsafeVariance T, remoteViews: RemoteViews)

    protected fun createPendingIntent(context: Context, task: UgcUploadTask): PendingIntent {
        val intent = UgcUploadBroadcastReceiver.createRetryIntent(task)
        // Using the item id as the request code gives each task its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code.
        return PendingIntent.getBroadcast(
                context, task.ugcItemInfo.id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
