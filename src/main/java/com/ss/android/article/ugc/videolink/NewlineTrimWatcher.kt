package com.ss.android.article.ugc.videolink

import android.text.Editable
import android.text.TextWatcher

/**
 * Once the text holds a line break, drops the last character when only whitespace
 * stands between it and the previous line break or the start of the text.
 */
internal open class NewlineTrimWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        editable ?: return
        if (editable.contains('\n')) {
            // Starts one before the end because the last character is removed whatever it is; only
            // what precedes it is checked.
            var i = editable.length - 2
            while (i >= 0 && editable[i] != '\n' && editable[i].isWhitespace()) {
                i--
            }
            if (i >= 0 && editable[i] != '\n') return
            // Deleting re-runs this watcher, so "a\n \n" loses its last newline, then the space,
            // and settles at "a\n".
            editable.delete(editable.length - 1, editable.length)
        }
    }
}
