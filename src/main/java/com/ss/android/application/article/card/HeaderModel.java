package com.ss.android.application.article.card;

import com.ss.android.application.article.article.CellRef;

import org.json.JSONObject;

/**
 * The head of a post group cell (cell type 3): the group's id, and the key its cells are known by.
 * The group's header and footer cells are built from it.
 */
public class HeaderModel {
    public long id;
    public String key;
    public String title;

    public void parseFrom(CellRef cellRef, JSONObject data) {
        id = data.optLong("id");
        key = String.valueOf(id);
        title = data.optString("title");
    }
}
