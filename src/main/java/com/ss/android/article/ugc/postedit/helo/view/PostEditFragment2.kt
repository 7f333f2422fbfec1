/*
 * Provides the concrete editing screen. It supplies the adapter's item-to-binder registrations and
 * turns the post click into a presenter call with the media row's content, topics and permissions.
 * It also keeps its own view-lookup cache, which replaces the base one for every findViewCached
 * call, including the base's post-button refresh.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.View
import com.ss.android.article.ugc.postedit.helo.bean.DividerItem
import com.ss.android.article.ugc.postedit.helo.bean.MediaEditItem
import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import com.ss.android.article.ugc.postedit.helo.bean.PlaceholderItem
import com.ss.android.article.ugc.postedit.helo.bean.SectionItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicCategoryItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicsItem
import me.drakeet.multitype.MultiTypeAdapter
import java.util.HashMap

class PostEditFragment2 : PostEditBaseFragment() {

  private var viewCache: HashMap<Int, View?>? = null

  /**
   * Built once per fragment instance and handed out unchanged by createAdapterSetup. Each call
   * registers seven item classes, each with the binder that renders it. Binders taking this route
   * their callbacks back to the fragment.
   */
  private val adapterSetup: (MultiTypeAdapter) -> Unit =
    { adapter ->
      adapter.register(
        MediaEditItem::class.java,
        PictureEditSectionBinder(this)
      )
      adapter.register(
        PermissionItem::class.java,
        PermissionItemBinder(
          this
        )
      )
      adapter.register(
        TopicsItem::class.java,
        TopicBarBinder(this)
      )
      adapter.register(
        TopicCategoryItem::class.java,
        TopicCategoryBinder(this)
      )
      adapter.register(
        DividerItem::class.java,
        LoadingItemBinder()
      )
      adapter.register(
        SectionItem::class.java,
        ErrorItemBinder(
          this
        )
      )
      adapter.register(
        PlaceholderItem::class.java,
        MentionItemBinder(
          this
        )
      )
    }

  override fun createAdapterSetup(): (MultiTypeAdapter) -> Unit = adapterSetup

  override fun onPostClicked() {
    // Posting needs both the media row and a file. If either is missing, nothing is sent.
    val item = mediaEditItem ?: return
    val file = item.mediaFile ?: return
    // A null title is sent as "" and missing spans as an empty list. Comment and share flags come
    // from the permission row.
    presenter.postMedia(
      item.title ?: "",
      mediaEditItem?.richSpanList ?: emptyList(),
      file,
      topicBarSectionItem.topics,
      permissionSectionItem.isAllowComment,
      permissionSectionItem.isAllowShare
    )
  }

  // region UI utilities

  override fun findViewCached(
    id: Int
  ): View? {
    // This cache is separate from the base class's. Because this method overrides the base lookup,
    // base code reads views through this map.
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!![id]
    if (view == null) {
      val root = this.view ?: return null
      view = root.findViewById(id)
      viewCache!![id] = view
    }
    return view
  }

  override fun clearViewCache() {
    viewCache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The cache is emptied when the view is destroyed, so no views from the old layout remain.
    clearViewCache()
  }

  // endregion
}
