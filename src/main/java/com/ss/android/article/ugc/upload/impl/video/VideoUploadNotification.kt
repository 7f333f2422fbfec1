/*
 * Builds and refreshes the custom notification layout for a video upload. createRemoteViews sets
 * the background, the cover image and the retry click target. updateRemoteViews then fills in the
 * RemoteViews that createRemoteViews produced: it chooses which of the three sections (progress,
 * success, failure) is visible from the task's status and writes the progress. Both methods take
 * the same task and VideoUgcItemInfo.
 */
package com.ss.android.article.ugc.upload.impl.video

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.View
import android.widget.RemoteViews
import com.ss.android.article.ugc.upload.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.notification.UgcNotificationBuilder
import com.ss.android.framework.permission.PermissionChecker
import com.ss.android.utils.JsonUtils

class VideoUploadNotification : UgcNotificationBuilder<VideoUgcItemInfo>() {
    override fun createRemoteViews(context: Context, task: UgcUploadTask, info: VideoUgcItemInfo): RemoteViews =
        RemoteViews(context.packageName, R.layout.ugc_upload_notification_for_video).also { remoteViews ->
            if (PermissionChecker.hasPermission()) {
                remoteViews.setInt(R.id.video_upload_notification, "setBackgroundColor", 0)
            }
            val dm = context.resources
            // The cover is decoded at the notification image size read from the dimension
            // resources, so the bitmap handed to the notification is no larger than the image
            // slot.
            val width = dm.getDimensionPixelSize(R.dimen.ugc_notification_image_width)
            val height = dm.getDimensionPixelOffset(R.dimen.ugc_notification_image_height)
            // If the cover path cannot be loaded, a mini thumbnail is taken from the video file
            // instead; if both give null, the image view keeps its layout default.
            val coverBitmap: Bitmap? = JsonUtils.loadBitmap(context, info.videoCoverPath, width, height)
                ?: ThumbnailUtils.createVideoThumbnail(info.videoPath, MediaStore.Images.Thumbnails.MINI_KIND)
            if (coverBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.video_upload_notification_cover_iv, coverBitmap)
            }
            // The retry view's PendingIntent is attached here, once, although the fail section
            // that holds it only becomes visible later, for FAILED tasks.
            remoteViews.setOnClickPendingIntent(R.id.ugc_upload_notification_fail_retry_iv,
                createPendingIntent(context, task))
        }

    override fun updateRemoteViews(context: Context, task: UgcUploadTask, info: VideoUgcItemInfo, remoteViews: RemoteViews) {
        // Each handled status makes exactly one section visible; any other status leaves the views
        // as they were.
        when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> {
                remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.INVISIBLE)
                remoteViews.setTextViewText(R.id.ugc_upload_notification_progress_tv,
                    context.getString(R.string.upload_progress, task.progress))
                // WAITING shows an indeterminate bar, while UPLOADING and PUBLISHING show
                // task.progress out of 100, so a progress of 42 fills 42% of the bar.
                if (task.status == UgcUploadStatus.WAITING) {
                    remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, true)
                } else {
                    remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, false)
                }
            }
            UgcUploadStatus.FAILED -> {
                remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.VISIBLE)
            }
            UgcUploadStatus.FINISHED -> {
                remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.INVISIBLE)
            }
            else -> {
            }
        }
    }
}
