/*
 * Generic RecyclerView holder that binds one model of type T.
 */
package com.ss.android.article.community.feed.card.topicrecommend.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: T)
}
