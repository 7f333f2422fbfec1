/*
 * Runs the shared part of a post-editing screen for one image or video. checkArguments reads the
 * saved state, or else the arguments, into the media file, type, topics and click source.
 * initSectionItems then builds the adapter rows from that state. The imgFile delegate keeps the
 * media row and the post button in step with each file change. This includes changes from the
 * clear action and from the preview screen's delete result.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.postedit.PicturePreviewActivity
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.bean.AdapterUtils
import com.ss.android.article.ugc.postedit.helo.bean.MediaEditItem
import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicsItem
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.edittext.at.MentionEditText
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Listens for media-row clicks and title edits through PictureEditSectionBinder.Listener.
 */
abstract class PostEditBaseFragment : UgcPostEditFragment(),
  PictureEditSectionBinder.Listener {

  protected var imgFile: File? by ImgFileObservable(this, null)

  protected val mediaEditItem: MediaEditItem?
    get() = postItem

  /**
   * Set only by initSectionItems, so it is null until the rows are built.
   */
  private var postItem: MediaEditItem? = null

  private var baseViewCache: HashMap<Int, View?>? = null

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 214 is the request code that onThumbnailClick passes to the preview screen. A result with
    // "image_deleted" set drops the chosen file.
    if (214 == requestCode) {
      if (Activity.RESULT_OK == resultCode && data != null) {
        if (data.getBooleanExtra("image_deleted", false)) {
          imgFile = null
        }
      }
    }
  }

  override fun initSectionItems() {
    super.initSectionItems()
    // ugcType!! requires a prior successful checkArguments. The item takes imgFile's value at this
    // moment, and later changes reach it through ImgFileObservable.
    val post = MediaEditItem(
      "",
      ArrayList(),
      imgFile,
      UgcManager.getInstance().settings.mediaEditMode,
      ugcType!!
    )
    postItem = post
    permissionSectionItem = PermissionItem(isCommentAllowed(), isShareAllowed())
    topicBarSectionItem = TopicsItem(
      topicBarTopics.toMutableList()
    )
    // Clearing first keeps repeated calls from duplicating rows. The add order sets the row order:
    // media, mention, permission, topic bar.
    adapterItems.clear()
    adapterItems += post
    adapterItems += mentionSectionItem
    adapterItems += permissionSectionItem
    adapterItems += topicBarSectionItem
  }

  override fun checkArguments(
    context: Context,
    arguments: Bundle?,
    savedState: Bundle?
  ): Boolean {
    // Saved state wins over arguments. Without either bundle, or without "media_file_path",
    // validation fails.
    val bundle: Bundle = savedState ?: (arguments ?: return false)
    val typeName = bundle.getString("ugc_type")
    val filePath: String? = bundle.getString("media_file_path")
    if (filePath != null) {
      val topics = (bundle.getParcelableArray("arg_topic")).let { parcels ->
        parcels?.map {
          it as BuzzTopic
        }
      }
      val clickBy = bundle.getString("arg_click_by")
      // A missing, empty or unknown type name yields null and fails validation, because valueOf's
      // exception is caught by runCatching.
      val ugcType = if (typeName?.isEmpty() != false) {
        null
      } else {
        runCatching { return@runCatching UgcType.valueOf(typeName) }.getOrNull()
      } ?: return false
      this.ugcType = ugcType
      imgFile = File(filePath)
      topics?.let {
        selectedTopics.clear()
        selectedTopics.addAll(it)
      }
      if (!clickBy.isNullOrEmpty() && "internal" != clickBy) {
        this.clickBy = clickBy
      }

      // Parse failures fall back to an empty JSON object.
      extraJson = bundle.getString("event_extras").let {
        try {
          JSONObject(it)
        } catch (e: Exception) {
          JSONObject()
        }
      }
      if (!clickBy.isNullOrEmpty()) {
        this.clickBy = clickBy
      }
      extraJson?.put("click_by", this.clickBy)
      pageSource = bundle.getString("meta_extras")
      // "internal" is the source onPlaceholderClick launches with, so such launches pass without a
      // stored click source.
      if (clickBy == "internal") {
        return true
      }
      topics?.let {
        selectedTopics.clear()
        selectedTopics.addAll(it)
      }
      // Otherwise valid only if a click source is set, whether from this bundle or an earlier
      // value.
      return !this.clickBy.isNullOrEmpty()
    }
    return false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    imgFile?.let {
      // Only the path is written here. checkArguments reads it back from savedState.
      outState.putString("media_file_path", it.path)
    }
  }

  override fun onClearClick(item: MediaEditItem) {
    imgFile = null
  }

  override fun onPlaceholderClick(item: MediaEditItem) {
    // Re-launches media capture or selection with the current type and topics, marked "internal".
    val type = ugcType ?: return
    UgcManager.getInstance().ugcService.launch(
      activity!!,
      type,
      "internal",
      null,
      true,
      *selectedTopics.toTypedArray()
    )
  }

  override fun onThumbnailClick(item: MediaEditItem) {
    // Previews open only for images. The result returns with request code 214.
    if (isReady) return
    if (item.ugcType == UgcType.VIDEO_CAMERA) return
    if (item.ugcType == UgcType.VIDEO_GALLERY) return
    val file = item.mediaFile ?: return
    PicturePreviewActivity.launch(
      this,
      214,
      IUgcMediaPostLaunchService.MediaItem(
        file.absolutePath,
        "image/*",
        file.absolutePath
      )
    )
  }

  override fun onTitleChanged(item: MediaEditItem) {
    enablePostButton()
  }

  override fun enablePostButton() {
    findViewCached(R.id.ugcPostEditPostView)?.let {
      // Example: a 300-character title disables the button. A 256-character title with an image
      // set enables it.
      it.isEnabled = (postItem?.title?.length ?: 0).let { length ->
        length <= 256 && imgFile != null
      }
    }
  }

  override fun onTitleKeyInput(et: MentionEditText) {
    setMentionEnabled(false)
  }

  override fun onPublishRequested(
    bizId: Long,
    userName: String,
    isArticle: Boolean
  ) {
    // The TopicItem is passed as a change payload for the media row's position.
    adapter.notifyItemChanged(
      adapter.items.indexOf(postItem),
      TopicItem(
        bizId,
        userName,
        isArticle
      )
    )
  }

  // Keeps the post item and the post button in sync with the selected image file.
  class ImgFileObservable(
    private val owner: PostEditBaseFragment,
    initialValue: File?
  ) : ObservableProperty<File?>(initialValue) {

    override fun afterChange(
      property: KProperty<*>,
      oldValue: File?,
      newValue: File?
    ) {
      // The media row syncs only when it exists and holds a different file. The button is
      // refreshed on every real change.
      if (oldValue == newValue) return
      val item = owner.postItem
      if (item != null) {
        if (item.mediaFile != newValue) {
          item.mediaFile = newValue
          AdapterUtils.notifyChanged(
            owner.adapter,
            item
          )
        }
      }
      owner.enablePostButton()
    }
  }

  // region UI utilities

  override fun findViewCached(
    id: Int
  ): View? {
    // The map is created lazily on first lookup.
    if (baseViewCache == null) {
      baseViewCache = HashMap()
    }
    var view = baseViewCache!![id]
    // A null entry triggers a new search, so ids not found are looked up again next time.
    if (view == null) {
      val root = this.view ?: return null
      view = root.findViewById(id)
      baseViewCache!![id] = view
    }
    return view
  }

  override fun clearViewCache() {
    baseViewCache?.clear()
  }

  /**
   * Emptying the cache stops views of a destroyed layout from being returned.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  // endregion
}
