/*
 * Picks one image or video with the system picker, offering a temporary file URI as the output
 * location. It then resolves the returned URI to a path and MIME type and launches a post with
 * that single item. ensureMediaFile creates the temp file and its provider URI once and keeps
 * them, so subclasses that capture with the camera can reuse them. Exceptions while resolving or
 * launching are logged and reported as "invalid_media". Otherwise the event depends on
 * launchPost's result, with publish_way following isPhotoCameraType.
 */
package com.ss.android.article.ugc.localmedia

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import com.ss.android.utils.file.AppFilePath
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.getPathFromUri
import com.ss.android.utils.startImagePicker
import java.io.File

open class MediaGalleryFragment : BaseMediaPickFragment() {
    /**
     * The provider URI for mediaFile; null until ensureMediaFile succeeds.
     */
    protected var mediaUri: Uri? = null
        private set
    protected var mediaFile: File? = null
        private set

    override fun requiredPermissions() = intArrayOf(5)

    override fun getUgcType(): UgcType = UgcType.MEDIA_GALLERY

    override fun launchPicker(requestCode: Int): Boolean {
        // Without an attached activity nothing can be launched. The base's activity?.finish() then
        // has nothing to close.
        val activity = activity ?: return false

        return if (!ensureMediaFile(activity)) false else {
            val typeArray = arrayOf("video/*", "image/*")
            activity.startImagePicker(
                requestCode, typeArray, outputUri = this.mediaUri ?: return false
            )
        }
    }

    override fun handleResult(intent: Intent?): Boolean {
        // A missing context or clickBy returns false without sending any event, and the base
        // finishes the host.
        val context = context ?: return false
        val clickBy = clickBy ?: return false

        try {
            val mediaType = extractPathAndType(context, intent)
            val mediaItems = arrayListOf(IUgcMediaPostLaunchService.MediaItem(mediaType.first, mediaType.second, ""))

            IUgcMediaPostLaunchService.MediaItem(mediaType.first, mediaType.second, "")
            val launched = UgcManager.getInstance().postLaunchService.launchPost(
                activity!!, getUgcType(), clickBy, staticTopics, topics, mediaItems, null, null, null
            )

            // The host is finished here, and true is returned so the base does not finish it a
            // second time.
            activity?.finish()

            if (launched)
                // isPhotoCameraType controls whether publish_way is "camera".
                sendSuccessEvent(isPhotoCameraType)
            else
                sendFailEvent("no_handle_activity", isPhotoCameraType)

            return true
        } catch (e: Exception) {
            Crashlytics.logException(e)
            sendFailEvent("invalid_media", isPhotoCameraType)
        }

        return false
    }

    /**
     * Throws IllegalArgumentException when the intent, its data URI, the resolved path or the MIME
     * type is missing. It is open so subclasses can read other result shapes.
     */
    protected open fun extractPathAndType(context: Context, intent: Intent?): Pair<String, String> {
        intent?.data?.let { uri ->
            val path = uri.getPathFromUri(context) ?: throw IllegalArgumentException()
            val type = context.contentResolver.getType(uri) ?: throw IllegalArgumentException()
            return path to type
        } ?: throw IllegalArgumentException()
    }

    /**
     * Creates the file and URI only when either one is missing. Both fields are assigned after
     * both steps succeed, so a failure leaves the previous state untouched. Returns false only on
     * an exception.
     */
    protected fun ensureMediaFile(context: Context): Boolean {
        val mediaUri = this.mediaUri
        val mediaFile = this.mediaFile

        if (null == mediaUri || null == mediaFile) {
            try {
                val targetMediaFile =
                    File.createTempFile("media", ".tmp", AppFilePath.getInstance().directory(context))
                val targetMediaUri = AppFileProvider.getUriForFile(context, targetMediaFile)

                this.mediaFile = targetMediaFile
                this.mediaUri = targetMediaUri

            } catch (e: Exception) {
                Crashlytics.logException(e)
                return false
            }
        }

        return true
    }

    /**
     * True only for fragments whose getUgcType returns PHOTO_CAMERA.
     */
    val isPhotoCameraType: Boolean
        get() = getUgcType() == UgcType.PHOTO_CAMERA

}
