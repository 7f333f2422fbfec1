/*
 * Shows a media file as a thumbnail of fixed height, with a width that follows the image's aspect
 * ratio but never goes below a minimum. bind first reads the file's pixel size without decoding
 * the image, together with its EXIF rotation, and sizes the view before Glide loads it. When the
 * size can't be read, it asks Glide for the image and sizes the view from the drawable that comes
 * back. Taps on the delete view and on the image forward the currently bound item to the listener.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.vh

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.exifinterface.media.ExifInterface
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.JsonUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.max

internal class MediaViewHolder(inflater: LayoutInflater, parent: ViewGroup) : BaseMediaViewHolder(
    inflater.inflate(
        R.layout.ugc_post_edit_multi_image_rv_image_item,
        parent,
        false
    )
) {
    private var listener: MediaItemListener? = null
    /**
     * Holds the item from the last bind; the click handlers and the async load callback read it,
     * so they act on whatever this recycled holder shows now.
     */
    private var mediaItem: MediaItem? = null

    private val thumbnailHeight: Int =
        itemView.context.resources.getDimensionPixelSize(R.dimen.ugc_post_edit_multi_image_item_height)

    private val minWidth: Int =
        itemView.context.resources.getDimensionPixelSize(R.dimen.ugc_post_edit_multi_image_item_min_width)

    private val imageView: SSImageView = itemView.findViewById(R.id.post_edit_multi_image_rv_image_item_iv)

    init {
        itemView.findViewById<View>(R.id.post_edit_multi_image_rv_image_delete_view).setOnClickListener {
            val listener = this@MediaViewHolder.listener
            val item = mediaItem
            // Taps before setListener or the first bind are ignored.
            if (listener != null && item != null) {
                listener.onDeleteClick(item)
            }
        }

        imageView.setOnClickListener {
            val listener = this@MediaViewHolder.listener
            val item = mediaItem
            if (listener != null && item != null) {
                listener.onItemClick(item)
            }
        }
    }

    override fun setListener(listener: MediaItemListener) {
        this.listener = listener
    }

    override fun bind(data: MediaItem) {
        mediaItem = data
        val path = data.filePath

        val opts = BitmapFactory.Options()
        // Only fills outWidth and outHeight, without allocating a bitmap; if the file can't be
        // decoded they stay at -1, which sends control to the else branch.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)

        if (opts.outWidth > 0 && opts.outHeight > 0) {
            // Swap width and height when the EXIF rotation is 90 or 270 degrees
            var isVertical = false
            try {
                val imgFile = File(path)
                var orientation = 0
                FileInputStream(imgFile).use { input ->
                    val exif = ExifInterface(input)
                    orientation = exif.rotationDegrees
                }
                // Rotations of 90 and 270 give 90 here, while 0 and 180 give 0.
                isVertical = orientation % 180 == 90
            } catch (e: IOException) {
                // Keep the unrotated size if the EXIF data can't be read
            }

            val width = if (isVertical) opts.outHeight else opts.outWidth
            val height = if (isVertical) opts.outWidth else opts.outHeight
            // Height is positive here because of the check above. For example, with
            // thumbnailHeight 200 and a 4000x3000 image, 200*4000/3000 gives 266 by integer
            // division; if minWidth is larger, minWidth is used instead.
            val finalWidth: Int = max(thumbnailHeight * width / height, minWidth)

            val params = imageView.layoutParams
            params.width = finalWidth
            imageView.layoutParams = params
            // The width is set before loading, so the tile already has its final size when the
            // image arrives.
            GlideImageLoader.load(itemView.context, path, imageView)

        } else {
            // The size is unknown, so the image is requested at screen width by thumbnail height,
            // and the view is sized from the drawable once it is loaded.
            GlideImageLoader.load(itemView.context, path, JsonUtils.getScreenWidth(itemView.context), thumbnailHeight,
                object : GlideImageLoader.LoadCallback {
                    override fun onLoaded(isSuccess: Boolean, drawable: Drawable?) {
                        // A result that arrives after the holder has been rebound to another item
                        // is dropped, so an old image never lands in a recycled tile.
                        if (isSuccess && drawable != null && mediaItem === data) {
                            val width = drawable.intrinsicWidth
                            val height = drawable.intrinsicHeight
                            // A drawable with no intrinsic width leaves the current layout width
                            // unchanged.
                            if (width > 0) {
                                val finalWidth: Int = max(thumbnailHeight * width / height, minWidth)
                                val params = imageView.layoutParams
                                params.width = finalWidth
                                imageView.layoutParams = params
                            }
                            // The drawable is set here, after sizing, whether or not the width was
                            // updated.
                            imageView.setImageDrawable(drawable)
                        }
                    }
                })
        }
    }
}
