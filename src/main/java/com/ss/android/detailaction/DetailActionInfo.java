package com.ss.android.detailaction;

/**
 * The place a share or action menu is opened from, e.g. "Detail Bottom". Its name is the value
 * reported for the place (as view section, share view and source); the item id, source type, menu
 * type and dialog type tell what the menu is for.
 */
public class DetailActionInfo {
    public final String name;
    public final String value;
    public final String id;
    public final String source;
    public final String viewSection;
    public String itemId;
    public int sourceType;
    public int menuType;
    public int dialogType;
    /** The menu a share button opens from this place (a ShareDetailActions dialog type). */
    public int position;
    /** The outcome of the last dislike or report made from this place, null when none. */
    public Boolean resultFlag;

    public DetailActionInfo(String name) {
        this.name = name;
        this.value = name;
        this.id = name;
        this.source = name;
        this.viewSection = name;
    }
}
