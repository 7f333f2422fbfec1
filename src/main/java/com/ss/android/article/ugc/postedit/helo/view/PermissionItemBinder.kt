/*
 * Shows the post's visibility setting in the permission row and reports row taps to a
 * PermissionClickListener; the listener is wired once per created holder, while the label is
 * recomputed on every bind from the PermissionItem flags.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import me.drakeet.multitype.ItemViewBinder

class PermissionItemBinder(
        val onClick: PermissionClickListener
) : ItemViewBinder<PermissionItem, PermissionViewHolder>
        () {

    interface PermissionClickListener {
        fun onPermissionClick()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PermissionViewHolder {
        return PermissionViewHolder(inflater, parent).also {
            it.itemView.setOnClickListener {
                onClick.onPermissionClick()
            }
        }
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, item: PermissionItem) {
        // The label is public only when both sharing and commenting are allowed; for example,
        // isAllowShare true with isAllowComment false shows the private label.
        if (item.isAllowShare && item.isAllowComment) {
            holder.itemView.findViewById<TextView>(R.id.publishPermission).text =
                    holder.containerView?.context?.getString(R.string.buzz_ugc_post_edit_permission_public)
        } else {
            holder.itemView.findViewById<TextView>(R.id.publishPermission).text =
                    holder.containerView?.context?.getString(R.string.buzz_ugc_post_edit_permission_private)
        }
    }
}
