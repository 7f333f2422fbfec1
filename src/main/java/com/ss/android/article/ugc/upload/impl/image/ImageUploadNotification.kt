/*
 * Builds and refreshes the custom notification layout for one image upload task. createRemoteViews
 * runs first and fills the parts that stay fixed during the upload: the image count, a cover
 * thumbnail and the click intent for the retry control. updateRemoteViews then receives those same
 * RemoteViews and chooses which of the progress, success and fail sections is shown, based on the
 * task's status. While work is under way it also writes the percentage text and the progress bar.
 */
package com.ss.android.article.ugc.upload.impl.image

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.ss.android.article.ugc.upload.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.notification.UgcNotificationBuilder
import com.ss.android.framework.permission.PermissionChecker
import com.ss.android.utils.JsonUtils

class ImageUploadNotification : UgcNotificationBuilder<ImageUgcItemInfo>() {

    override fun createRemoteViews(
        context: Context,
        task: UgcUploadTask,
        info: ImageUgcItemInfo
    ): RemoteViews {
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.ugc_upload_notification_for_image
        )
        // When PermissionChecker.hasPermission() returns true, the root background is cleared to
        // transparent. Otherwise the layout's own background stays.
        val hasPermission = PermissionChecker.hasPermission()
        if (hasPermission) {
            remoteViews.setInt(
                R.id.image_upload_notification,
                "setBackgroundColor",
                Color.TRANSPARENT
            )
        }
        val images = info.imageItems
        // The count covers every image in the item, including ones marked as uploaded. For
        // example, a post with 4 images shows 4 even when the wrapper only sends 2 of them.
        remoteViews.setTextViewText(
            R.id.image_upload_notification_count_text,
            images.size.toString()
        )

        if (images.isNotEmpty()) {
            // use the first image that can be decoded as the cover
            for (image in images) {
                val imageWidth = context.resources
                    .getDimensionPixelSize(R.dimen.ugc_notification_image_width)
                val imageHeight = context.resources
                    .getDimensionPixelOffset(R.dimen.ugc_notification_image_height)

                // decodeBitmap is asked for a bitmap sized to the notification cover dimensions. A
                // null result moves on to the next image. If every image yields null, the cover
                // view keeps whatever the layout defines.
                val bitmap = JsonUtils.decodeBitmap(context, image.filePath, imageWidth, imageHeight)
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(
                        R.id.image_upload_notification_cover_iv,
                        bitmap
                    )
                    // Stopping here keeps the first decodable image. For example, if image 0 fails
                    // and image 1 decodes, image 1 becomes the cover and image 2 is never decoded.
                    break
                }
            }
        }

        // The retry click is attached once, at creation, for every status. updateRemoteViews
        // therefore only toggles visibility and never rebinds the intent.
        remoteViews.setOnClickPendingIntent(
            R.id.ugc_upload_notification_fail_retry_iv,
            createPendingIntent(context, task)
        )

        return remoteViews
    }

    override fun updateRemoteViews(
        context: Context,
        task: UgcUploadTask,
        info: ImageUgcItemInfo,
        remoteViews: RemoteViews
    ) {
        // Each handled status leaves exactly one of the three sections VISIBLE. The others are
        // INVISIBLE rather than GONE, so they still take up layout space. Any status not listed
        // falls into else and leaves the views as they were.
        when (task.status) {
            UgcUploadStatus.WAITING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.PUBLISHING -> {
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_progress_section,
                    View.VISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_success_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_fail_section,
                    View.INVISIBLE
                )
                // The percent text formats the task's current progress with upload_progress. For
                // example, a task at 70 shows 70.
                remoteViews.setTextViewText(
                    R.id.ugc_upload_notification_progress_tv,
                    context.getString(R.string.upload_progress, task.progress)
                )
                // WAITING gets an indeterminate bar. UPLOADING and PUBLISHING get a determinate
                // bar on a 0–100 scale, which matches the 0–100 progress that ImageUploader writes
                // to the task.
                if (task.status == UgcUploadStatus.WAITING) {
                    remoteViews.setProgressBar(
                        R.id.ugc_upload_notification_progress_bar,
                        100,
                        task.progress,
                        true
                    )
                } else {
                    remoteViews.setProgressBar(
                        R.id.ugc_upload_notification_progress_bar,
                        100,
                        task.progress,
                        false
                    )
                }
            }
            // Failure hides the progress section and shows only the fail section. The last text
            // and bar values stay set but are hidden.
            UgcUploadStatus.FAILED -> {
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_progress_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_success_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_fail_section,
                    View.VISIBLE
                )
            }
            // On finish only the success section is shown. The progress values left from uploading
            // stay hidden.
            UgcUploadStatus.FINISHED -> {
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_progress_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_success_section,
                    View.VISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_fail_section,
                    View.INVISIBLE
                )
            }
            else -> Unit
        }
    }
}
