/*
 * Binds a RepostItem to an editable repost title with mentions, the original post's text and
 * image, and a remaining-length hint. A full bind rebuilds mention ranges from item.richSpanList
 * and fills the MentionEditText. It then installs a text listener that writes each edit back into
 * item.title and item.richSpanList and calls onItemChanged. A single TopicItem or CountItem
 * payload inserts a mention or moves the cursor without a full rebind. Trigger characters typed in
 * the field are passed to onTextInput.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.postedit.helo.bean.CountItem
import com.ss.android.article.ugc.postedit.helo.bean.RepostItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicItem
import com.ss.android.uilib.edittext.at.MentionEditText
import com.ss.android.uilib.edittext.at.MentionRange
import com.ss.android.uilib.edittext.at.listener.EditTextBinder
import com.ss.android.uilib.edittext.watcher.MentionKeyListener
import me.drakeet.multitype.ItemViewBinder
import kotlin.math.min

class RepostSectionBinder(val listener: RepostSectionListener) :
  ItemViewBinder<RepostItem, RepostSectionViewHolder>() {

  interface RepostSectionListener {
    fun onItemChanged(item: RepostItem)

    fun onTextInput(editText: MentionEditText)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RepostSectionViewHolder {
    return RepostSectionViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RepostSectionViewHolder, item: RepostItem) {
    // A non-empty title that does not already end in a space gets one appended and written back
    // to item. An empty title stays empty.
    if (item.title.isNotEmpty() && !item.title.endsWith(" ")) {
      item.title = "${item.title} "
    }
    val titleContent = item.title
    // One MentionRange is built for each rich span, holding the user id, the mention text and its
    // start and end indices in the title.
    val mentionRangeList = ArrayList<MentionRange>(item.richSpanList.size)
    item
      .richSpanList
      .forEach {
        // The span end is clamped to the title length, so a span longer than the title stops at
        // the title's end.
        val newEndIndex = min(it.start + it.length, item.title.length)
        // A single space right after the mention at the end of the title belongs to the mention
        val mentionRangEndIndex =
          item.title.substring(it.start, newEndIndex).let {
            // Example: in the title "hi @bob " (length 8), a span with start 3 and length 4 gives
            // newEndIndex 7. "@bob" has no space, index 8 equals the length and character 7 is a
            // space, so the range ends at 8. A span whose text already contains a space keeps its
            // own end.
            if (it.contains(" ")) {
              newEndIndex
            } else {
              val newNewEndIndex = newEndIndex + 1
              if (newNewEndIndex == item.title.length) {
                if (item.title.substring(newEndIndex, newNewEndIndex) == " ") {
                  newNewEndIndex
                }else{
                  newEndIndex
                }
              }else {
                newEndIndex
              }
            }
          }
        mentionRangeList.add(
          MentionRange(
            it.mention_user_id,
            item.title.substring(it.start, mentionRangEndIndex),
            it.start,
            mentionRangEndIndex
          )
        )
      }
    holder
      .editText
      .setTextWithMentions(
        titleContent,
        mentionRangeList
      )
    // Posted so the cursor moves to 0 on a later turn of the view's message queue, after
    // setTextWithMentions has returned.
    holder
      .editText
      .post(MoveCursorToStartRunnable(holder))
    holder.originTextView.text = item.originContent
    val imageView = holder.originImageView
    item
      .originUri
      ?.let {
        GlideImageLoader.display(imageView.context, it, imageView, 0)
      }
    updateRemainingCount(item, holder)
    // onItemChanged fires on every full bind as well as after each edit.
    listener.onItemChanged(item)
    val text = holder.editText
    val textWatcher = object : EditTextBinder.EditTextBinderListener() {

      override fun afterTextChanged(editable: Editable?, mentionRange: ArrayList<MentionRange>?) {
        // The spans are rebuilt from scratch from the editor's ranges, with length stored as end
        // minus start; a null range list leaves richSpanList empty.
        item.title = editable.toString()
        item.richSpanList.clear()
        mentionRange?.let {
          val richSpanList = ArrayList<MentionRichContent>(it.size)
          it.forEach {
            richSpanList.add(MentionRichContent(it.rangeId, it.start, it.end - it.start))
          }
          item.richSpanList.addAll(richSpanList)
        }
        updateRemainingCount(item, holder)
        listener.onItemChanged(item)
      }

    }

    text.setTextChangeListener(
      textWatcher
    )
    text.setEditTextKeyInputListener(
      RepostKeyInputListener(
        text,
        this,
        item,
        holder
      )
    )
  }

  private fun updateRemainingCount(
    item: RepostItem,
    holder: RepostSectionViewHolder
  ) {
    // Example: a 250-character title gives 6 and shows the hint, 246 characters gives 10, the
    // largest value shown, and a title longer than 256 shows a negative number.
    val remaining =
      256 - item.title.length
    if (remaining <= 10) {
      holder.titleHintView.visibility = View.VISIBLE
      holder.titleHintView.text = remaining.toString()
    } else {
      holder.titleHintView.visibility = View.GONE
    }
  }

  override fun onBindViewHolder(
    holder: RepostSectionViewHolder,
    item: RepostItem,
    payloads: MutableList<Any>,
  ) {
    // Only a single payload takes the partial path; no payloads or several payloads cause a full
    // bind. A single payload of any other type goes to the superclass.
    if (payloads.size == 1) {
      payloads.forEach {
        when (it) {
          is TopicItem -> {
            holder.editText.insertMention(it.id, it.name, !it.enabled)
            return
          }
          is CountItem -> {
            holder.editText.requestFocus()
            // The payload's value is used directly as a cursor index in the title editor.
            holder.editText.setSelection(it.value)
            return
          }
        }
      }
      super.onBindViewHolder(holder, item, payloads)
    } else {
      onBindViewHolder(holder, item)
    }
  }

  private class MoveCursorToStartRunnable(private val holder: RepostSectionViewHolder) :
    Runnable {
    override fun run() {
      holder.editText.setSelection(0)
    }

  }

  private class RepostKeyInputListener(
    private val text: MentionEditText,
    private val binder: RepostSectionBinder,
    private val item: RepostItem,
    private val holder: RepostSectionViewHolder
  ) : MentionKeyListener {
    override fun onTriggerChar(char: Char) {
      // Only the edit text is reported; the trigger character itself is not passed on.
      binder.listener.onTextInput(text)
    }
  }
}
