/*
 * Holder for the permission section layout; it implements LayoutContainer by exposing its itemView
 * as containerView, which the binder reads to get a Context for string lookups.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import kotlinx.android.extensions.LayoutContainer

class PermissionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.ugc_post_edit_permission_section,
            parent,
            false
        )
    ),
    LayoutContainer {

    override val containerView: View?
        get() = itemView
}
