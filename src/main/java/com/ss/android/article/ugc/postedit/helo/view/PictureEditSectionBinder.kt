/*
 * Binds a media-edit item into a holder with a mention title editor, a thumbnail or placeholder,
 * and a clear button. A full bind records the item, re-registers click and text listeners that
 * capture it, syncs the title, then loads the thumbnail; a lone TopicItem payload only inserts a
 * mention. Edits write the title and mention spans back into the item, refresh the character hint
 * and notify the Listener. Non-photo thumbnails are extracted off the main thread under one job
 * shared by all rows of this binder.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.extractFrame
import com.ss.android.article.ugc.postedit.helo.bean.MediaEditItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicItem
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.edittext.at.MentionEditText
import com.ss.android.uilib.edittext.at.MentionRange
import com.ss.android.uilib.edittext.watcher.EditTextWatcher
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.ItemViewBinder

/**
 * 图片编辑 ViewHolder 渲染器
 */
class PictureEditSectionBinder(val listener: Listener) : ItemViewBinder<MediaEditItem, PictureEditViewHolder>() {


    /**
     * Holds the latest frame-extraction coroutine; starting a new one cancels the previous one,
     * whichever row started it.
     */
    private var job: Job? = null

    /**
     * Callbacks to the host; click and title callbacks pass the bound item, while onTitleKeyInput
     * receives the editor via EditKeyInputListener.
     */
    interface Listener {
        fun onClearClick(item: MediaEditItem)

        fun onPlaceholderClick(item: MediaEditItem)

        fun onThumbnailClick(item: MediaEditItem)

        fun onTitleChanged(item: MediaEditItem)

        fun onTitleKeyInput(text: MentionEditText)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PictureEditViewHolder {
        return PictureEditViewHolder(inflater, parent)
    }

    /**
     * Each full bind replaces all listeners, because a recycled holder would otherwise report
     * clicks and edits against the item it showed before.
     */
    override fun onBindViewHolder(holder: PictureEditViewHolder, item: MediaEditItem) {
        holder.setItem(item)
        bindClickListeners(holder, item)
        bindTitle(holder, item)
        bindThumbnail(holder, item)
    }

    override fun onBindViewHolder(holder: PictureEditViewHolder, item: MediaEditItem, payloads: MutableList<Any>) {
        // Only a lone TopicItem payload takes this path: its id and name are inserted as a
        // mention, with the negation of enabled as the third argument, and no rebind follows. Any
        // other payload count or type goes to the base class.
        if (payloads.size == 1) {
            payloads.forEach { payload ->
                when (payload) {
                    is TopicItem -> {
                        holder.titleEditView.insertMention(payload.id, payload.name, !payload.enabled)
                        return
                    }
                }
            }
        }
        super.onBindViewHolder(holder, item, payloads)
    }

    private fun bindTitle(holder: PictureEditViewHolder, item: MediaEditItem) {
        // 更新 title
        if (item.title != holder.titleEditView.text.toString()) {
            holder.titleEditView.setText(item.title)
            holder.titleEditView.setSelection(item.title.length)
        }
    }

    private fun bindClickListeners(holder: PictureEditViewHolder, item: MediaEditItem) {
        holder.thumbnailClearView.setOnClickListener {
            listener.onClearClick(item)
        }
        holder.thumbnailImageView.setOnClickListener {
            listener.onThumbnailClick(item)
        }
        holder.thumbnailPlaceholderView.setOnClickListener {
            listener.onPlaceholderClick(item)
        }

        holder.titleEditView.apply {
            this.setTextChangeListener(object : EditTextWatcher.EditTextWatcherAdapter() {
                override fun onEditableChanged(s: Editable?, spans: ArrayList<MentionRange>?) {
                    // Keeps the item's title in step with the editor, which bindTitle later
                    // compares against.
                    item.title = s.toString()

                    // 删除旧的数据，然后在添加新的数据
                    item.richSpanList.clear()

                    spans?.let {
                        item.richSpanList.addAll(it.map { span ->
                            // 类型转换：MentionRange -> MentionRichContent
                            val count = span.end - span.start
                            // For example a range with start 4 and end 9 becomes
                            // MentionRichContent(rangeId, 4, 5).
                            MentionRichContent(span.rangeId, span.start, count)
                        })
                    }
                    this@PictureEditSectionBinder.updateTitleHint(item, holder)
                    listener.onTitleChanged(item)
                }
            })
            this.setEditTextKeyInputListener(EditKeyInputListener(this, this@PictureEditSectionBinder, item, holder))
        }
    }

    private fun bindThumbnail(holder: PictureEditViewHolder, item: MediaEditItem) {
        val context = holder.itemView.context

        val file = item.mediaFile
        if (file != null) {
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout while the
            // picture is shown.
            holder.thumbnailImageView.visibility = View.VISIBLE
            holder.thumbnailClearView.visibility = View.VISIBLE
            holder.thumbnailPlaceholderView.visibility = View.INVISIBLE
            when (item.ugcType) {
                // 拍照和相册图片直接加载
                UgcType.PHOTO_CAMERA,
                UgcType.PHOTO_GALLERY -> {
                    GlideImageLoader.loadPhoto(context, file,
                            holder.thumbnailImageView,
                            JsonUtils.dpToPx(4, context).toInt())
                }

                else -> {
                    // 异步加载图片，然后切换到主线程进行设置
                    job?.cancel()
                    job = SupervisorJob()
                    // Launched on Main so the bitmap or the Glide fallback is applied on the UI
                    // thread; only extractFrame runs on the background dispatcher.
                    GlobalScope.launch(job!! + Dispatchers.Main) {
                        val thumbnail = withContext(ThreadPools.backgroundDispatcher()) {
                            extractFrame(file.path, 3, 0L)
                        }
                        // A null frame falls back to Glide's video thumbnail, with a 2dp value
                        // converted to pixels.
                        if (thumbnail == null) {
                            // glide load
                            GlideImageLoader.loadVideoThumbnail(context, file,
                                    holder.thumbnailImageView,
                                    JsonUtils.dpToPx(2, context).toInt())

                        } else {
                            holder.thumbnailImageView.setImageBitmap(thumbnail)
                        }
                    }

                }
            }
        } else {
            // 恢复占位图
            holder.thumbnailImageView.visibility = View.INVISIBLE
            holder.thumbnailClearView.visibility = View.INVISIBLE
            holder.thumbnailPlaceholderView.visibility = View.VISIBLE
            // Gallery photos and unknown types get the add icon, camera photos the photo-camera
            // icon, and both video types the camera icon.
            when (item.ugcType) {
                UgcType.PHOTO_GALLERY -> {
                    holder.thumbnailPlaceholderView.setImageResource(R.drawable.vector_add)
                }

                UgcType.PHOTO_CAMERA -> {
                    holder.thumbnailPlaceholderView.setImageResource(R.drawable.vector_camera_photo)
                }

                UgcType.VIDEO_GALLERY -> {
                    holder.thumbnailPlaceholderView.setImageResource(R.drawable.vector_camera)
                }

                UgcType.VIDEO_CAMERA -> {
                    holder.thumbnailPlaceholderView.setImageResource(R.drawable.vector_camera)
                }

                else -> {
                    holder.thumbnailPlaceholderView.setImageResource(R.drawable.vector_add)
                }

            }
        }
    }

    private fun updateTitleHint(item: MediaEditItem, holder: PictureEditViewHolder) {
        // Remaining characters out of 256; the counter shows only within 10 of the limit, e.g. 250
        // characters shows 6, 240 (16 left) hides it, and 260 shows -4.
        val count = 256 - item.title.length
        if (count <= 10) {
            holder.titleHintView.visibility = View.VISIBLE
            holder.titleHintView.text = count.toString()
        } else {
            holder.titleHintView.visibility = View.GONE
        }
    }

}
