/*
 * Builds the repost editing screen on top of UgcPostEditFragment. checkArguments reads a
 * UgcRepostBundle from the arguments and builds the RepostItem, which initSectionItems then places
 * first in the adapter rows, followed by the mention, permission and topic rows. The adapterSetup
 * block maps each row class to its binder. Edits come back through onItemChanged, which enables
 * the post view based on title length. onPostClicked passes the edited text, spans, topics and
 * permission flags to the presenter.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.bean.UgcRepostBundle
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.bean.CountItem
import com.ss.android.article.ugc.postedit.helo.bean.SectionItem
import com.ss.android.article.ugc.postedit.helo.bean.DividerItem
import com.ss.android.article.ugc.postedit.helo.bean.PlaceholderItem
import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import com.ss.android.article.ugc.postedit.helo.bean.RepostItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicsItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicCategoryItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicItem
import com.ss.android.article.ugc.postedit.helo.bean.notifyChanged
import com.ss.android.uilib.edittext.at.MentionEditText
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.drakeet.multitype.MultiTypeAdapter
import org.json.JSONObject

class UgcRepostEditFragment
  : UgcPostEditFragment(), RepostSectionBinder.RepostSectionListener {

  // Starts true and is cleared on the first delayed resume pass, so the count refresh and keyboard
  // opening run only once per fragment instance.
  private var submitEnabled: Boolean = true

  private lateinit var repostBundle: UgcRepostBundle

  private lateinit var ugcRepostEditItem: RepostItem

  // Maps each row class to the binder that draws it. DividerItem rows use the static loading
  // layout, and SectionItem rows use the error binder.
  private val adapterSetup: MultiTypeAdapter.() -> Unit = {
    register(RepostItem::class.java, RepostSectionBinder(this@UgcRepostEditFragment))
    register(PermissionItem::class.java, PermissionItemBinder(this@UgcRepostEditFragment))
    register(TopicsItem::class.java, TopicBarBinder(this@UgcRepostEditFragment))
    register(TopicCategoryItem::class.java, TopicCategoryBinder(this@UgcRepostEditFragment))
    register(DividerItem::class.java, LoadingItemBinder())
    register(PlaceholderItem::class.java, MentionItemBinder(this@UgcRepostEditFragment))
    register(SectionItem::class.java, ErrorItemBinder(this@UgcRepostEditFragment))
  }

  override fun onResume() {
    super.onResume()
    GlobalScope.launch(Dispatchers.Main) {
      // The refresh runs 200 ms after resume on the main dispatcher. view is checked again at that
      // point because it may already be gone.
      delay(200L)
      // Only on the first resume
      if (submitEnabled) {
        submitEnabled = false

        adapter.notifyChanged(ugcRepostEditItem, CountItem(0))
        view?.let { JsonUtils.showSoftInput(it) }
      }
    }
  }

  override fun onItemChanged(item: RepostItem) {
    // A 256-character title keeps the post view enabled, while 257 characters disables it. A
    // missing view or view id is skipped.
    view?.findViewById<TextView>(R.id.ugcPostEditPostView)?.isEnabled = item.title.length <= 256
  }

  override fun createAdapterSetup(): (MultiTypeAdapter.() -> Unit) = adapterSetup

  override fun checkArguments(context: Context, arguments: Bundle?,
                              savedInstanceState: Bundle?): Boolean {
    // Returns false when the arguments or the repost bundle are missing, and no fields are set in
    // that case.
    arguments ?: return false
    repostBundle = arguments.getParcelable<UgcRepostBundle>("extra_repost_bundle")
      ?: return false
    ugcType = UgcType.REPOST
    selectedTopics.clear()
    selectedTopics.addAll(repostBundle.buzzTopics)
    clickBy = repostBundle.clickBy
    // A failed JSON parse of eventExtra falls back to an empty object, so click_by is still
    // recorded.
    extraJson = try {
      JSONObject(repostBundle.eventExtra)
    } catch (ex: Exception) {
      JSONObject()
    }
    extraJson?.put("click_by", clickBy)
    pageSource = repostBundle.metaExtra

    val title = repostBundle.content
    val richSpans = repostBundle.richContent
    val originTitle = repostBundle.originContent
    val originSpans = repostBundle.originRichSpan
    val originUri = repostBundle.originUri
    // Copies the span lists into mutable lists for the row to edit.
    ugcRepostEditItem = RepostItem(title, richSpans.toMutableList(), originTitle, originSpans.toMutableList(), originUri)
    return true
  }

  override fun onPostClicked() {
    val rootGid = repostBundle.rootGid
    val parentGid = repostBundle.parentGid
    // Counts only spans in the original content whose type equals 1, not spans in the edited text.
    val mentionCount = repostBundle.originRichSpan.filter { it.type == 1 }.size
    presenter.doRepost(rootGid, parentGid, ugcRepostEditItem.title, ugcRepostEditItem.richSpanList,
                     topicBarSectionItem.topics, permissionSectionItem.isAllowComment,
                     permissionSectionItem.isAllowShare, mentionCount)
  }

  override fun initSectionItems() {
    super.initSectionItems()

    permissionSectionItem = PermissionItem(isCommentAllowed(), isShareAllowed())
    topicBarSectionItem = TopicsItem(topicBarTopics.toMutableList())

    // Rows appear in the order added here. ugcRepostEditItem must already be set by
    // checkArguments, because reading an uninitialized lateinit throws.
    adapterItems.clear()
    adapterItems.add(ugcRepostEditItem)
    adapterItems.add(mentionSectionItem)
    adapterItems.add(permissionSectionItem)
    adapterItems.add(topicBarSectionItem)
  }

  override fun onTextInput(et: MentionEditText) {
    setMentionEnabled(false)
  }

  override fun onPublishRequested(id: Long, userName: String, byUserClick: Boolean) {
    // Sends a TopicItem as a change payload for the repost row at its current index in the
    // adapter.
    adapter.notifyItemChanged(adapter.items.indexOf(ugcRepostEditItem),
                              TopicItem(id, userName, byUserClick))
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object
}
