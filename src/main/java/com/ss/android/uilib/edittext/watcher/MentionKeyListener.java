package com.ss.android.uilib.edittext.watcher;

/**
 * Told when a mention trigger character (e.g. '@') is typed into a MentionEditText.
 */
public interface MentionKeyListener {
    void onTriggerChar(char c);
}
