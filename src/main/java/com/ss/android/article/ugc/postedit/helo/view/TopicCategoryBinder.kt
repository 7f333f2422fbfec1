/*
 * Binds a TopicCategoryItem to a tappable row that shows the category's icon and name on a
 * background tinted with the category's color string. Taps report both the holder and the category
 * to TopicCategoryListener.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.image.loadImage
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.bean.TopicCategoryItem
import com.ss.android.buzz.TopicCategory
import me.drakeet.multitype.ItemViewBinder

class TopicCategoryBinder(val listener: TopicCategoryListener) :
  ItemViewBinder<TopicCategoryItem, TopicCategoryViewHolder>() {

  interface TopicCategoryListener {
    fun onCategoryClick(holder: TopicCategoryViewHolder, category: TopicCategory)
  }

  override fun onCreateViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
  ): TopicCategoryViewHolder {
    return TopicCategoryViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(
    holder: TopicCategoryViewHolder,
    item: TopicCategoryItem,
  ) {
    applyCategoryColor(holder, item.category.color)
    holder
      .iconImageView
      .loadImage(item.category.icon, R.drawable.ic_tag_default)
    holder.titleTextView.text = item.category.name
    holder.itemView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        listener.onCategoryClick(holder, item.category)
      }
    })
  }

  private fun applyCategoryColor(holder: TopicCategoryViewHolder, colorStrategy: String) {
    // Any parse failure, such as an unknown or malformed color string, falls back to the c6 color
    // resource.
    val colorInt = try {
      Color.parseColor(colorStrategy)
    } catch (e: Exception) {
      holder
        .itemView
        .resources
        .getColor(R.color.c6)
    }
    val bg =
      holder
        .itemView
        .resources
        .getDrawable(R.drawable.ugc_post_edit_topic_category_data_item_bg)
        .mutate()
        // The background resource must be a GradientDrawable; any other type makes this cast
        // throw.
        as
        GradientDrawable
    bg.setColor(colorInt)
    // View.setBackground exists only from API 16, so older versions use the deprecated setter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      holder.itemView.background = bg
    } else {
      @Suppress("DEPRECATION")
      holder.itemView.setBackgroundDrawable(bg)
    }
  }

}
