/*
 * Binds a share image in one call that looks up its child views by id. The header and content are
 * shown only when the user name or the text is non-empty. The content is then measured at screen
 * width, and that height, together with the image's aspect, sets where the banner sits and how
 * large it is.
 */
package com.ss.android.uilib.watermark.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.uilib.watermark.model.ShareContentData
import com.ss.android.uilib.watermark.model.ShareHeaderData
import com.ss.android.utils.JsonUtils
import com.ss.milevik.image.R

class BuzzShareImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    fun bindShareData(
        headerData: ShareHeaderData,
        contentData: ShareContentData,
        drawable: Drawable?,
        bannerResId: Int
    ) {
        //header
        val header = findViewById<BuzzShareUserHeaderLayout>(R.id.header)
        if (headerData.userName.isNullOrEmpty()) {
            header.visibility = View.GONE
        } else {
            header.visibility = View.VISIBLE
            header.bindData(headerData)
        }

        //content
        val content = findViewById<BuzzShareContentLayout>(R.id.content)
        if (contentData.text.isNullOrEmpty()) {
            content.visibility = View.GONE
        } else {
            content.visibility = View.VISIBLE
            content.bindData(contentData)
        }
        val dm = content.context.resources.displayMetrics
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // View.findViewById returns the view itself when its own id matches. This measures the
        // content at exactly screen width with unbounded height before layout, so
        // content.measuredHeight is ready for the banner math below.
        content.findViewById<View>(R.id.content).measure(widthMeasureSpec, heightMeasureSpec)
        // With a null drawable, neither the image nor the banner is touched, so both keep what an
        // earlier call set.
        if (drawable != null) {
            val imageView = findViewById<SSImageView>(R.id.image)
            imageView.setImageDrawable(drawable)
            if (bannerResId > 0) {
                val bannerDrawable = context.resources.getDrawable(bannerResId)

                //banner width
                val contentWidth = ViewUtils.getScreenWidth(context)
                // This is integer math scaled to screen width. For example, width 1080 and a
                // 1000x2000 drawable give 2160.
                val imageHeight = contentWidth * drawable.intrinsicHeight / drawable.intrinsicWidth
                val totalHeight = imageHeight + JsonUtils.dpToPx(46, context).toInt() + content.measuredHeight


                val banner = findViewById<SSImageView>(R.id.banner)
                val lp = banner.layoutParams
                // Landscape or square images leave the banner unshifted. For a portrait image,
                // take width 1080, image height 2160, content height 200 and a 138 px dp term:
                // totalHeight is 2498, and translationY is 200 + (1080 - 2498) * 0.66 ≈ -736.
                if (drawable.intrinsicWidth >= drawable.intrinsicHeight) {
                    banner.translationY = 0f
                } else {
                    banner.translationY = content.measuredHeight + (contentWidth - totalHeight) * 0.66f
                }

                // The banner is 3/10 of screen width, so 324 for a width of 1080. Its height keeps
                // the banner drawable's aspect, so a 300x100 banner becomes 108 high.
                lp.width = 3 * contentWidth / 10
                lp.height = lp.width * bannerDrawable.intrinsicHeight / bannerDrawable.intrinsicWidth
                banner.layoutParams = lp
                banner.setImageDrawable(bannerDrawable)
                banner.visibility = View.VISIBLE
            } else {
                findViewById<SSImageView>(R.id.banner).visibility = View.GONE
            }
        }
    }
}
