/*
 * Shows a Giphy gif thumbnail at a fixed height, with a width scaled by the gif's aspect ratio and
 * capped at imageMaxWidth. loadGif stores the gif and starts a Glide request over a colored
 * background. If the load fails, the listener swaps in a tinted, inset failure icon. onMeasure
 * reads the stored gif, so the view hides itself if it is measured before any gif is set.
 */
package com.ss.android.application.article.comment.list.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.media.R
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.JsonUtils

class GifThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundCornerImageView(context, attrs, defStyleAttr) {

    private var gifItem: GiphyImage? = null
    private val padding: Int = JsonUtils.dpToPx(2, context).toInt()
    /**
     * Used as the divisor when the gif reports a null height or a height of 0.
     */
    private val defaultWidth: Int = JsonUtils.dpToPx(120, context).toInt()

    /**
     * Public, and read on every measure, so a change takes effect at the next layout pass.
     */
    var imageMaxWidth: Float = ViewUtils.dpToPx(context, 200)
    var imageHeight: Float = ViewUtils.dpToPx(context, 73)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // The parent's width is only checked for being positive here; the width cap comes from
        // imageMaxWidth, not from the spec.
        if (gifItem == null || maxWidth <= 0) {
            setMeasuredDimension(0, 0)
            setVisibility(View.GONE)
        } else {
            // Scale the gif to the fixed height, capped at the max width
            val widthRatio = imageHeight / (if (gifItem?.height == 0 || gifItem?.height == null) defaultWidth else gifItem?.height!!)
            // Example at density 1: height 73 and a 200x100 gif give ratio 0.73 and width 146,
            // which is kept; a 400x100 gif gives 292, which is capped to 200.
            val width = ((gifItem?.width!! * widthRatio).toInt())
            val realWidth = if (width > imageMaxWidth) imageMaxWidth.toInt() else width
            setMeasuredDimension(realWidth, imageHeight.toInt())
        }
    }

    fun loadGif(gifItem: GiphyImage) {
        this.gifItem = gifItem
        if (this.gifItem == null) {
            setVisibility(View.GONE)
            setImageDrawable(null)
        } else {
            setVisibility(View.VISIBLE)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The background stays after a successful load, because onResourceReady changes
            // nothing.
            setBackgroundResource(R.color.c9)
            setPadding(0, 0, 0, 0)
            // Drops any tint left by an earlier failure so the new gif is not tinted.
            ImageViewCompat.setImageTintList(this, null)
            // skipMemoryCache(false) keeps Glide's memory cache in use for this request.
            GlideImageLoader.with(context).load(gifItem.getUrl() as Any).skipMemoryCache(false).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    this@GifThumbnailView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    this@GifThumbnailView.setImageResource(R.drawable.vector_album_fail)
                    this@GifThumbnailView.setPadding(padding, padding, padding, padding)
                    ImageViewCompat.setImageTintList(this@GifThumbnailView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.c4)))
                    // Returning true stops Glide from applying its own error drawable on top of
                    // the failure icon.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide set the loaded gif into the view.
                    return false
                }
            }
            ).into(this)
        }
    }
}
