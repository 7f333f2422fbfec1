package com.ss.android.application.article.footer;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.card.HeaderModel;

import org.json.JSONObject;

/**
 * The footer row of a card or post group (cell type 1002): its "more" title, whether it shows,
 * the cursor of the next page and whether that page is loading.
 */
public class FooterModel {
    public long id;
    public String key;
    public String title;
    public boolean visible = true;
    public boolean loading;
    public String nextCursor;
    /** The page the footer opens; without one, a tap loads more of the card's items. */
    public String openUrl;
    /** Whether the card has more items to load. */
    public boolean hasMore = true;
    /** Whether the divider above the card stays. */
    public boolean keepDivider;
    /** The footer's position in the list. */
    public int type;

    public FooterModel() {
    }

    /** Rebuilt from a cached group's head. */
    public FooterModel(CellRef cellRef, HeaderModel header) {
        id = header.id;
        key = header.key;
    }

    public void fillFrom(CellRef cellRef, JSONObject data) {
        if (data == null) {
            return;
        }
        id = data.optLong("id");
        key = String.valueOf(id);
        title = data.optString("footer_title", data.optString("title"));
        visible = data.optBoolean("show_footer", true);
        nextCursor = data.optString("next_cursor");
        type = data.optInt("footer_type", type);
        openUrl = data.optString("open_url");
        hasMore = data.optBoolean("has_more", true);
        keepDivider = data.optBoolean("keep_divider");
    }

    /** Ties the footer to the cell that holds it and keeps its fields in the cell's cached data. */
    public void bindCell(CellRef cellRef) {
        id = cellRef.feedItemId;
        key = String.valueOf(id);
        CellRef.appendExtra(cellRef, "footer_title", title);
        CellRef.appendExtra(cellRef, "show_footer", visible);
        CellRef.appendExtra(cellRef, "next_cursor", nextCursor);
        CellRef.appendExtra(cellRef, "footer_type", type);
        CellRef.appendExtra(cellRef, "open_url", openUrl);
        CellRef.appendExtra(cellRef, "has_more", hasMore);
        CellRef.appendExtra(cellRef, "keep_divider", keepDivider);
    }
}
