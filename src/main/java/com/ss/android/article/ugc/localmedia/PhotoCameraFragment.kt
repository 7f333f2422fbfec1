/*
 * Launches the camera to capture a photo into the URI prepared by ensureMediaFile, and identifies
 * itself as PHOTO_CAMERA. Result handling comes from PhotoGalleryFragment.
 */
package com.ss.android.article.ugc.localmedia

import android.annotation.SuppressLint
import com.ss.android.article.ugc.UgcType
import com.ss.android.utils.startCameraCapture

class PhotoCameraFragment : PhotoGalleryFragment() {
    override fun requiredPermissions() = intArrayOf(3)

    override fun getUgcType(): UgcType = UgcType.PHOTO_CAMERA

    @SuppressLint("MissingPermission")
    override fun launchPicker(requestCode: Int): Boolean {
        val activity = activity ?: return false

        return if (!ensureMediaFile(activity)) false else {
            activity.startCameraCapture(requestCode, mediaUri ?: return false, false)
        }
    }

}
