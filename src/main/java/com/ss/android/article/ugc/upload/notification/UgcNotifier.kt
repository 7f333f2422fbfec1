/*
 * Contract for one task's notification: init binds the task and content intent once, then each
 * buildNotification returns a refreshed builder, or null when it cannot build one.
 */
package com.ss.android.article.ugc.upload.notification

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.ss.android.article.ugc.upload.UgcUploadTask

interface UgcNotifier {
    val task: UgcUploadTask
    fun init(context: Context, task: UgcUploadTask, intent: PendingIntent?)
    fun buildNotification(context: Context): NotificationCompat.Builder?
}
