/*
 * Builds the bitmaps used for shared images as Deferred results started on GlobalScope.
 * watermarkWithHeader assembles a view tree on the main dispatcher, binds the header, text,
 * picture and banner, then measures and draws it at screen width through render.
 * watermarkWithBanner draws straight onto a new bitmap on the IO dispatcher, scaling every dp size
 * by the ratio of the picture width to the screen width. Both decode the picture and load the
 * avatar off the main thread first. Both return null when the picture path is empty or the file
 * cannot be decoded.
 */
package com.ss.android.uilib.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.watermark.model.ShareContentData
import com.ss.android.uilib.watermark.model.ShareHeaderData
import com.ss.android.uilib.watermark.view.BuzzShareContentLayout
import com.ss.android.uilib.watermark.view.BuzzShareImageLayout
import com.ss.android.uilib.watermark.view.BuzzShareUserHeaderLayout
import com.ss.milevik.image.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Renders the images that are shared to other apps: a post's picture with its author and text, or
 * a picture framed by the app name above and the author below. Results are null when the picture
 * cannot be read.
 */
object ShareWatermark {

    /**
     * The picture at sourcePath under the author header and the post text, with the overlay
     * banner (when overLayResId is not 0) over the picture.
     */
    fun watermarkWithHeader(
        context: Context,
        sourcePath: String,
        shareHeaderData: ShareHeaderData,
        shareContentData: ShareContentData,
        overLayResId: Int
    ): Deferred<Bitmap?> = GlobalScope.async(Dispatchers.Main) {
        // Decoding runs on IO. A failed decode completes the Deferred with null before any view is
        // created.
        val source = withContext(Dispatchers.IO) { decode(sourcePath) } ?: return@async null
        // loadAvatar blocks on Glide, so it must run on IO. A null avatar only leaves the header's
        // avatar view as bound.
        val avatar = withContext(Dispatchers.IO) { loadAvatar(context, shareHeaderData.icon) }

        // The views are created, bound and drawn on the main dispatcher that this coroutine
        // started on.
        val layout = BuzzShareImageLayout(context)
        val header = BuzzShareUserHeaderLayout(context).apply { id = R.id.header }
        layout.addView(header, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        val content = BuzzShareContentLayout(context).apply { id = R.id.content }
        // Children stack vertically through BELOW rules on their IDs: header, then text, then
        // picture.
        layout.addView(content, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.BELOW, R.id.header) })
        val image = SSImageView(context).apply {
            id = R.id.image
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        layout.addView(image, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.BELOW, R.id.content) })
        val banner = SSImageView(context).apply { id = R.id.banner }
        layout.addView(banner, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The banner is pinned to the bottom right corner of the picture, so it overlays the
            // image rather than taking its own row.
            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        })

        // The decoded picture is wrapped as a drawable and handed to the layout together with the
        // header data, the text and the overlay resource.
        layout.bindShareData(shareHeaderData, shareContentData,
            BitmapDrawable(context.resources, source), overLayResId)
        // The avatar is assigned after binding, so it is the last image set on the avatar view
        // here.
        if (avatar != null) {
            header.getAvatarView().setImageBitmap(avatar)
        }
        // The view tree is rendered at the full screen width in pixels; its height comes from the
        // content.
        render(layout, context.resources.displayMetrics.widthPixels)
    }

    /**
     * The picture at imagePath with a bar above (topText) and a bar below holding the author's
     * avatar, name, verify badge and bottomText.
     */
    fun watermarkWithBanner(
        context: Context,
        iconUrl: String,
        title: String,
        imagePath: String?,
        bottomText: String,
        textType: Int,
        topText: String,
        type: String?
    ): Deferred<Bitmap?> = GlobalScope.async(Dispatchers.IO) {
        // This whole path draws on a Canvas without views, so it can stay on the IO dispatcher.
        val source = decode(imagePath) ?: return@async null
        val avatar = loadAvatar(context, iconUrl)
        val dm = context.resources.displayMetrics
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, dm)

        val width = source.width
        // Sizes are scaled to the picture, not the screen. A 2160px-wide picture on a 1080px
        // screen gives a scale of 2, so the 36dp top bar at density 3 becomes 216px.
        val scale = width / dm.widthPixels.toFloat()
        val topBar = (dp(36f) * scale).toInt()
        val bottomBar = (dp(64f) * scale).toInt()
        // The output is as wide as the picture and as tall as the picture plus both bars.
        val out = Bitmap.createBitmap(width, topBar + source.height + bottomBar, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Top bar: the app name.
        paint.color = 0xFF222222.toInt()
        paint.textSize = dp(14f) * scale
        paint.isFakeBoldText = true
        val pad = dp(12f) * scale
        // Subtracting half of ascent plus descent centres the text vertically in the bar; ascent
        // is negative.
        canvas.drawText(topText, pad, topBar / 2f - (paint.ascent() + paint.descent()) / 2f, paint)
        paint.isFakeBoldText = false

        // The picture is drawn at its own size, directly under the top bar.
        canvas.drawBitmap(source, 0f, topBar.toFloat(), null)

        // Bottom bar: avatar, name and badge, then the bottom text under them.
        val barTop = (topBar + source.height).toFloat()
        val avatarSize = dp(40f) * scale
        // The avatar is centred vertically within the bottom bar.
        val avatarTop = barTop + (bottomBar - avatarSize) / 2f
        if (avatar != null) {
            canvas.drawBitmap(avatar, Rect(0, 0, avatar.width, avatar.height),
                RectF(pad, avatarTop, pad + avatarSize, avatarTop + avatarSize), paint)
        }
        // Without an avatar, the text starts at the left padding instead of leaving room for the
        // missing image.
        val textLeft = pad + (if (avatar != null) avatarSize + pad else 0f)
        paint.textSize = dp(15f) * scale
        paint.color = 0xFF222222.toInt()
        // The name's baseline sits just above the middle of the bar, which leaves room for
        // bottomText below it.
        val nameBaseline = barTop + bottomBar / 2f - dp(2f) * scale
        val name = title
        canvas.drawText(name, textLeft, nameBaseline, paint)
        // The type string is parsed as verify info, either as JSON or as a bare auth type; only
        // non-NORMAL users get a badge.
        if (UserTypeUtils.isVerified(UserTypeUtils.parseAuthorVerifyInfo(type))) {
            val badge = ShiningView.BadgeDrawable(context,
                if (UserTypeUtils.getUserType(UserTypeUtils.parseAuthorVerifyInfo(type)) == UserTypeUtils.UserType.PUNCHLINE_CREATER)
                    ShiningView.COLOR_PUNSTER else ShiningView.COLOR_VERIFIED)
            val size = (dp(14f) * scale).toInt()
            // The badge starts 4dp, scaled, after the measured end of the name.
            val left = (textLeft + paint.measureText(name) + dp(4f) * scale).toInt()
            // The badge's bottom edge lines up with the name's baseline.
            val top = (nameBaseline - size).toInt()
            badge.setBounds(left, top, left + size, top + size)
            badge.draw(canvas)
        }
        if (!TextUtils.isEmpty(bottomText)) {
            paint.textSize = dp(12f) * scale
            paint.color = 0xFF999999.toInt()
            // The baseline is moved down by the ascent of the smaller text plus 4dp, so the line
            // sits under the name.
            canvas.drawText(bottomText, textLeft, nameBaseline - paint.ascent() + dp(4f) * scale, paint)
        }
        // The finished bitmap is the Deferred's result.
        out
    }

    private fun decode(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return try {
            // decodeFile returns null for a file it cannot read, and OutOfMemoryError is turned
            // into null too.
            BitmapFactory.decodeFile(path)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /** Loads the round avatar; off the main thread only. */
    private fun loadAvatar(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) {
            return null
        }
        return try {
            // submit().get() waits for Glide to finish. Using the application context keeps the
            // request from being tied to an Activity's lifecycle. Any failure becomes null.
            Glide.with(context.applicationContext).asBitmap().load(url)
                .apply(RequestOptions.circleCropTransform()).submit().get()
        } catch (e: Exception) {
            null
        }
    }

    private fun render(view: View, width: Int): Bitmap? {
        // The width is fixed and the height is left unbounded, so the layout takes whatever height
        // its content needs.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        val height = view.measuredHeight
        // A zero size would make createBitmap throw, so null is returned instead.
        if (width <= 0 || height <= 0) {
            return null
        }
        // layout must follow measure before draw, or the children would have no positions.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
