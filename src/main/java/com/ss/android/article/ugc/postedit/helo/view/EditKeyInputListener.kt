/*
 * Forwards each trigger character reported by a mention editor to the binder's listener through
 * onTitleKeyInput, passing the editor rather than the character itself.
 */
package com.ss.android.article.ugc.postedit.helo.view

import com.ss.android.article.ugc.postedit.helo.bean.MediaEditItem
import com.ss.android.uilib.edittext.at.MentionEditText
import com.ss.android.uilib.edittext.watcher.MentionKeyListener

class EditKeyInputListener(
        private val text: MentionEditText,
        private val binder: PictureEditSectionBinder,
        private val item: MediaEditItem,
        private val holder: PictureEditViewHolder) : MentionKeyListener {

    override fun onTriggerChar(char: Char) {
        binder.listener.onTitleKeyInput(text)
    }
}
