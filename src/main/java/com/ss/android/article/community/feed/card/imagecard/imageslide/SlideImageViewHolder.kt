/*
 * Holds the image view found in a slide item layout and the ImageInfo shown there. bindContainer
 * runs once per inflated view and bindImage on each binding, and the adapter nulls both when the
 * page is destroyed.
 */
package com.ss.android.article.community.feed.card.imagecard.imageslide

import android.view.View
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.base.SSImageView

class SlideImageViewHolder {
  var imageView: SSImageView? = null
  var imageInfo: ImageInfo? = null

  fun bindContainer(container: View) {
    imageView = container.findViewById(R.id.slide_item)
  }

  fun bindImage(info: ImageInfo?) {
    imageInfo = info
  }
}
