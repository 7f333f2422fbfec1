/*
 * Tells a list diff which PostEditItem rows match: any two PermissionItem rows count as the same
 * item, and every other pair is decided by ListDiffCallback.
 */
package com.ss.android.article.ugc.postedit.helo.view

import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import com.ss.android.article.ugc.postedit.helo.bean.PostEditItem
import com.ss.android.utils.ui.ListDiffCallback

class RepostItemDiffCallback : ListDiffCallback<PostEditItem>() {

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldList[oldItemPosition]
    val newItem = newList[newItemPosition]
    return when {
      oldItem is PermissionItem && newItem is PermissionItem -> true
      else -> super.areItemsTheSame(oldItemPosition, newItemPosition)
    }
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    // Contents always count as unchanged, so this diff never reports a matched row as changed.
    return true
  }
}
