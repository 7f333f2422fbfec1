package com.ss.android.article.ugc.localmedia

import android.content.Context
import android.content.Intent
import com.ss.android.article.ugc.UgcType
import com.ss.android.utils.startImagePicker

open class PhotoGalleryFragment : MediaGalleryFragment() {

    override fun getUgcType(): UgcType = UgcType.PHOTO_GALLERY

    /**
     * Returns false when detached from the activity, when ensureMediaFile fails, or when
     * it leaves no mediaUri; that uri is where the picker writes a capture.
     */
    override fun launchPicker(reqCode: Int): Boolean =
        activity?.run {
            ensureMediaFile(this) &&
                    mediaUri?.let { uri ->
                        startImagePicker(reqCode, arrayOf("image/*"), outputUri = uri)
                    } ?: false
        } ?: false

    /**
     * A result with no data uri is read as a capture into mediaFile, and `!!` throws if mediaFile
     * is null.
     */
    override fun extractPathAndType(context: Context, data: Intent?): Pair<String, String> =
        if (data?.data == null) mediaFile!!.path to "image/*" else super.extractPathAndType(context, data)

}
