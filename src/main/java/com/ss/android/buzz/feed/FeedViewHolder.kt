/*
 * Base RecyclerView view holder, generic over item data type D, that also implements
 * RecyclerItemLifecycle.
 */
package com.ss.android.buzz.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle

abstract class FeedViewHolder<D> constructor(itemView: View) : RecyclerView.ViewHolder(itemView), RecyclerItemLifecycle
