package com.ss.android.application.article.footer;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.card.HeaderModel;

import org.json.JSONObject;

/**
 * The header row of a post group (cell type 1001): the group it heads and the title it shows.
 */
public class CardHeaderData {
    public long id;
    public String key;
    public String title;

    public CardHeaderData() {
    }

    /** Rebuilt from a cached group's head. */
    public CardHeaderData(CellRef cellRef, HeaderModel header) {
        id = header.id;
        key = header.key;
        title = header.title;
    }

    public void fillFrom(CellRef cellRef, JSONObject data) {
        if (data == null) {
            return;
        }
        id = data.optLong("id");
        key = String.valueOf(id);
        title = data.optString("title");
    }
}
