/*
 * Shows a row of overlapping round-cornered image views followed by one text view, vertically
 * centred. setImages grows or shrinks the image children to the smaller of maxImages and the list
 * size, then hands each image view and its item to an outside ImageBinder, which does the actual
 * loading. The image count is never stored: it is read back from the child count, with the text
 * view as the only non-image child. The text view is only attached once images are first added, so
 * setDisplayText alone shows nothing.
 */
package com.ss.android.article.community.feed.card.topicrecommend.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.milevik.image.R

class MultiOverlapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_IMAGES = 5
        private const val DEFAULT_IMAGE_WIDTH = 24
        private const val DEFAULT_IMAGE_OVERLAP = 8
        private const val DEFAULT_TEXT_MARGIN = 8
        private const val DEFAULT_TEXT_SIZE = 12
    }

    /**
     * Limit read at each setImages call, so changing it does not resize the row until images are
     * set again.
     */
    private var maxImages: Int = MAX_IMAGES         //最大图片展示
    private var imageSize: Int = ViewUtils.dpToPx(context, DEFAULT_IMAGE_WIDTH).toInt()  //宽高相等
    private var overlapOffset: Int = ViewUtils.dpToPx(context, DEFAULT_IMAGE_OVERLAP).toInt()
    private var textMargin: Int = ViewUtils.dpToPx(context, DEFAULT_TEXT_MARGIN).toInt()  //text和图片的距离
    private var textSize = DEFAULT_TEXT_SIZE
    private var textColor = R.color.white       //text的样式

    private val textView: TextView

    init {
        textView = TextView(context)
        readAttributes(attrs, context, defStyleAttr)
        initTextView()
        setVerticalGravity(Gravity.CENTER_VERTICAL)
    }

    /**
     * Each value keeps its code default when the attribute is missing or when no attributes are
     * given. The typed array is recycled once all reads are done.
     */
    private fun readAttributes(attrs: AttributeSet?, context: Context, defStyleAttr: Int) {
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs,
                com.ss.android.article.pagenewark.R.styleable.MultiOverlapView, defStyleAttr, 0)
        maxImages = typedArray.getInt(3, maxImages)
        imageSize = typedArray.getDimensionPixelSize(4, imageSize)
        overlapOffset = typedArray.getDimensionPixelSize(5, overlapOffset)
        textMargin = typedArray.getDimensionPixelSize(1, textMargin)
        textSize = typedArray.getInt(2, textSize)
        textColor = typedArray.getResourceId(0, textColor)
        typedArray.recycle()
    }

    private fun initTextView() {
        textView.setTextColor(resources.getColor(textColor))
        // The setter treats the integer as sp.
        textView.textSize = textSize.toFloat()
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
    }

    fun setDisplayText(text: String) {
        applyText(textView, text)
    }

    /**
     * Example: 3 images shown, 7 items, max 5: two views are added, and items 0 to 4 are bound.
     */
    fun setImages(imageUrlInfoList: List<Any>) {
        updateImageCount(imageUrlInfoList.size)
        for (i in 0 until (getCurrentOvImgNum().coerceAtMost(imageUrlInfoList.size))) {
            bindImage(getImageView(i), imageUrlInfoList[i])
        }
    }

    interface ImageBinder {
        fun bind(webP1: SSImageView?, imgUrl: Any)
    }

    private var imageBinder: ImageBinder? = null

    fun setImageBinder(service: ImageBinder) {
        imageBinder = service
    }

    fun setMaxImageCount(count: Int) {
        maxImages = count
    }

    /**
     * Added image views are appended after the text view, so addTextView must then move the text
     * back to the end. Shrinking removes only trailing images, which leaves the text last.
     */
    private fun updateImageCount(count: Int) {
        var currentCount = getCurrentOvImgNum()
        val newCount = maxImages.coerceAtMost(count)
        if (currentCount > newCount) {
            removeImages(newCount, currentCount - newCount)
        } else if (currentCount < newCount) {
            while (currentCount < newCount) {
                addImageView(currentCount)
                currentCount++
            }
            addTextView()
        }
    }

    private fun addImageView(index: Int) {
        // The negative left margin pulls each image back over the previous one. With 24dp images
        // and an 8dp overlap, each new image advances 16dp.
        val margin = if (index == 0) 0 else overlapOffset
        val params = LayoutParams(imageSize, imageSize)
        params.leftMargin = -margin
        val imageView: View = createCornerView()
        addView(imageView, params)
    }

    private fun createCornerView(): View {
        return LayoutInflater.from(context)
            .inflate(com.ss.android.article.pagenewark.R.layout.view_multi_overlap_corner_view, this, false)
    }

    /**
     * An out-of-range start index is skipped, and any failure while removing is swallowed.
     */
    private fun removeImages(index: Int, count: Int) {
        if (!isValidIndex(index)) return
        try {
            removeViews(index, count)
        } catch (e: Throwable) { }
    }

    private fun addTextView() {
        if (indexOfChild(textView) != -1) {
            removeView(textView)
        }
        val textParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.leftMargin = textMargin
        addView(textView, textParams)
    }

    /**
     * Subtracts the text view. With no children at all, it gives 0 rather than -1.
     */
    private fun getCurrentOvImgNum(): Int {
        return (childCount - 1).coerceAtLeast(0)
    }

    /**
     * Returns null for an out-of-range index; the binder receives that null as-is.
     */
    private fun getImageView(index: Int): SSImageView? {
        if (!isValidIndex(index)) return null
        return getChildAt(index) as SSImageView
    }

    private fun isValidIndex(index: Int): Boolean {
        return index < getCurrentOvImgNum() && index >= 0
    }

    /**
     * With no binder set, the image views stay unbound.
     */
    private fun bindImage(imgView: SSImageView?, imageUrlInfo: Any) {
        imageBinder?.bind(imgView, imageUrlInfo)
    }

    private fun applyText(textView: TextView, charSequence: CharSequence) {
        textView.text = charSequence
    }
}
