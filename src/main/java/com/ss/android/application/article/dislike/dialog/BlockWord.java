package com.ss.android.application.article.dislike.dialog;

import org.json.JSONObject;

/**
 * A word of an article's "dislike_words" list, which the reader may block.
 */
public class BlockWord extends WordItem {

    public void parseJson(JSONObject json) {
        word_str = json.optString("word_str");
        viewType = json.optInt("view_type", viewType);
    }
}
