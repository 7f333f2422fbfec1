/*
 * Extension functions that send an SSImageView load to one of three GlideImageLoader calls. A
 * circle load is chosen first, rounded corners second, and a plain load otherwise. The same
 * placeholder is passed twice to the rounded call.
 */
package com.ss.android.application.app.image

import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.buzz.BzImage
import com.ss.android.uilib.base.SSImageView

fun SSImageView.loadImage(url: String?, placeholder:Int = 0, circle: Boolean = false, corners: FloatArray? = null){
    when {
        circle -> GlideImageLoader.loadCircle(context, url, this, placeholder)
        // Rounded corners apply only to an array of exactly eight radii; a four-element array
        // falls through to the plain load.
        corners != null && corners.size == 8 -> GlideImageLoader.loadRounded(context, url, this, corners, placeholder, placeholder)
        else -> GlideImageLoader.loadImage(context, url, this, placeholder)
    }
}

fun SSImageView.loadImage(image: BzImage?, placeholder:Int = 0, circle: Boolean = false, corners: FloatArray? = null){
    when {
        circle -> GlideImageLoader.loadCircle(context, image, this, placeholder)
        corners != null && corners.size == 8 -> GlideImageLoader.loadRounded(context, image, this, corners, placeholder, placeholder)
        else -> GlideImageLoader.loadImage(context, image, this, placeholder)
    }
}
