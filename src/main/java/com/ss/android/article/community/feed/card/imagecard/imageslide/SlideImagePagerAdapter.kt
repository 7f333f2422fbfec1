/*
 * Supplies ViewPager pages, each an inflated image item bound to one ImageInfo from the list last
 * given to setImages. instantiateItem builds a page through getView, which stores a
 * SlideImageViewHolder as the view's tag and starts a Glide load at the adapter's fixed size.
 * destroyItem detaches the page and clears that holder. The page view itself is the key object the
 * pager tracks, matched by identity in isViewFromObject.
 */
package com.ss.android.article.community.feed.card.imagecard.imageslide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.base.SSImageView

class SlideImagePagerAdapter(private val inflater: LayoutInflater, private val width: Int, private val height: Int) : PagerAdapter() {
  private val imageInfos: MutableList<ImageInfo> = ArrayList()

  fun setImages(infos: List<ImageInfo>?) {
    // A null or empty list keeps the current images; a non-empty one replaces them all.
    if (infos == null || infos.isEmpty()) return
    imageInfos.clear()
    imageInfos.addAll(infos)
  }

  override fun getCount(): Int {
    return imageInfos.size
  }

  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    return view === `object`
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    // Passing null means every page is freshly inflated; the convertView branch in getView is
    // never reached from here.
    val view = getView(position, null, container)
    container.addView(view)
    return view
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    val view = `object` as View
    container.removeView(view)
    // After removal the holder drops its links to the image view and its ImageInfo.
    recycleView(view)
  }

  private fun recycleView(view: View?) {
    if (view == null) return
    var holder: SlideImageViewHolder? = null
    // Views without a holder tag are left as they are.
    if (view.tag is SlideImageViewHolder) {
      holder = view.tag as SlideImageViewHolder
    }
    if (holder == null) return

    holder.imageInfo = null
    holder.imageView = null
  }


  fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view: View
    val holder: SlideImageViewHolder
    if (convertView == null) {
      holder = SlideImageViewHolder()
      view = inflater.inflate(R.layout.image_slide_item, parent, false)
      holder.bindContainer(view)
      view.tag = holder
    } else {
      holder = (convertView as SSImageView).tag as SlideImageViewHolder
      view = convertView
    }
    // position must be below imageInfos.size, which getCount reports to the pager as its bound.
    holder.bindImage(imageInfos[position])
    loadImage(holder)
    return view
  }

  fun loadImage(holder: SlideImageViewHolder) {
    val url = ImageInfo.getUrlFromImageInfo(holder.imageInfo, false)
    // Every page requests the same size, taken from the constructor's width and height.
    GlideImageLoader.loadImageWithSize(
        BaseApplication.getInstance2(),
        url,
        holder.imageView,
        com.ss.android.media.R.drawable.default_simple_image_holder_listpage,
        null,
        height,
        width,
        true
    )
  }
}
