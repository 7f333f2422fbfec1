/*
 * Gives an ordinary section the list passed to its constructor. The list is kept, not copied, so
 * changes to it show after the layout's next rebuild.
 */
package com.ss.android.application.article.local.indexableview;

import java.util.ArrayList;
import java.util.List;

/** A section holding a given list. */
public class ListSectionAdapter<T extends IndexableAdapter.IndexableEntity> extends SectionAdapter<T> {

    private final List<T> items;

    public ListSectionAdapter(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        super(adapter, index, title);
        // Null becomes an empty list, so getItems never returns null to rebuild.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
