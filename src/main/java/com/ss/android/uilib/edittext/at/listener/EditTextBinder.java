package com.ss.android.uilib.edittext.at.listener;

import android.text.Editable;

import com.ss.android.uilib.edittext.at.MentionRange;
import com.ss.android.uilib.edittext.watcher.EditTextWatcher;

import java.util.ArrayList;

/**
 * Binds a MentionEditText's edits to a model.
 */
public class EditTextBinder {

    /**
     * A text watcher for MentionEditText that hears the finished edit together with the current
     * mention ranges.
     */
    public abstract static class EditTextBinderListener extends EditTextWatcher.EditTextWatcherAdapter {

        @Override
        public void onEditableChanged(Editable editable, ArrayList<MentionRange> mentionRanges) {
            afterTextChanged(editable, mentionRanges);
        }

        public abstract void afterTextChanged(Editable editable, ArrayList<MentionRange> mentionRanges);
    }
}
