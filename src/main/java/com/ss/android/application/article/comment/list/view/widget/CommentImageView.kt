/*
 * Shows a comment's attached picture, sized to the largest box that keeps the picture's aspect
 * ratio inside the parent's measure spec. loadImage stores the image before anything else, so
 * onMeasure can size the view even when the load is skipped for a finishing or destroyed activity.
 * It then sets a grey placeholder background and tint, starts a Glide request and adds a click
 * that opens a large-image dialog. The Glide listener shows an inset failure icon on error. On
 * success it clears the placeholder background and tint. A null image hides the view and clears
 * its drawable and click.
 */
package com.ss.android.application.article.comment.list.view.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.largeimage.LargeImageDialog
import com.ss.android.buzz.BzImage
import com.ss.android.media.R
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.utils.JsonUtils

class CommentImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundCornerImageView(context, attrs, defStyleAttr) {

    /**
     * Image from the last loadImage call, possibly null; onMeasure reads it for the aspect ratio.
     */
    private var image: BzImage? = null
    /**
     * Inset of 2dp, used only around the failure icon.
     */
    private val padding: Int = JsonUtils.dpToPx(2, context).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = image
        // With no image, or a non-positive dimension, there is no ratio to keep, so the view takes
        // no space.
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        // An unbounded or zero-sized spec leaves no box to fit into, so the view measures 0 by 0
        // instead of guessing a size; AT_MOST and EXACTLY are both treated as the box.
        val unspecifiedWH = widthMode == View.MeasureSpec.UNSPECIFIED
                || heightMode == View.MeasureSpec.UNSPECIFIED || widthSize <= 0 || heightSize <= 0
        if (unspecifiedWH) {
            setMeasuredDimension(0, 0)
            return
        }
        // Example: a 300x400 box and a 600x200 image give 0.5 and 2.0, the smaller 0.5 wins and
        // the view measures 300x100; a 100x100 image would scale up to 300x300.
        val widthDelta = widthSize.toFloat() / image.getWidth()
        val heightDelta = heightSize.toFloat() / image.getHeight()
        // RatioFit
        val delta = Math.min(widthDelta, heightDelta)
        setMeasuredDimension(
            (image.getWidth() * delta).toInt(),
            (image.getHeight() * delta).toInt(),
        )
    }

    fun loadImage(image: BzImage?) {
        this.image = image
        // The image is already stored here, so onMeasure still sizes for it even when no request
        // starts.
        if (context is Activity && (context as Activity).isFinishing) {
            return
        }
        // Activity.isDestroyed exists only from API 17, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && context is Activity
            && (context as? Activity)?.isDestroyed == true
        ) {
            return
        }
        if (image != null && context != null) {
            visibility = View.VISIBLE
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Clears the inset a previous failure may have left on this view.
            setPadding(0, 0, 0, 0)
            // The tint colours the failure icon; it is cleared when the picture loads.
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.c4)))
            setBackgroundResource(R.color.c3)
            GlideImageLoader.with(context).load(image.url).listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Show the failure icon centered with a small inset
                        this@CommentImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        this@CommentImageView.setImageResource(R.drawable.vector_album_fail)
                        this@CommentImageView.setPadding(padding, padding, padding, padding)
                        // Returning true tells Glide the failure is handled, so it does not put
                        // its own error drawable into the view.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Drop the placeholder background and the failure icon's tint once the
                        // image is shown
                        ViewCompat.setBackground(this@CommentImageView, null)
                        ImageViewCompat.setImageTintList(this@CommentImageView, null)
                        // Returning false lets Glide set the loaded drawable into the view as
                        // usual.
                        return false
                    }
                }
            ).into(this)
            // The dialog needs a support fragment manager, so a tap does nothing unless the
            // context is a FragmentActivity.
            setOnClickListener {
                val activity = context as? FragmentActivity
                if (activity != null) {
                    LargeImageDialog().showLargeImage(activity.supportFragmentManager, image, this)
                }
            }
        } else {
            // Clearing the drawable and the click keeps a reused view from showing or opening the
            // previous picture.
            visibility = View.GONE
            setImageDrawable(null)
            setOnClickListener(null)
        }
    }
}
