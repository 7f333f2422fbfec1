/*
 * Listener contract for text edits: two TextWatcher-style callbacks plus onEditableChanged, which
 * also receives the mention ranges. The nested adapter gives empty text callbacks, so a subclass
 * only has to implement onEditableChanged.
 */
package com.ss.android.uilib.edittext.watcher;

import android.text.Editable;

import com.ss.android.uilib.edittext.at.MentionRange;

import java.util.ArrayList;

public interface EditTextWatcher {

    void onTextChanged(CharSequence s, int start, int before, int count);

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onEditableChanged(Editable editable, ArrayList<MentionRange> mentionRanges);

    abstract class EditTextWatcherAdapter implements EditTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    }

}
