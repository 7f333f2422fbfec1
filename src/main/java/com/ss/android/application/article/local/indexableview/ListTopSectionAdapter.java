/*
 * Gives a top section, shown before every other group, the list passed to its constructor. The
 * list is kept, not copied, so its changes show after the next rebuild.
 */
package com.ss.android.application.article.local.indexableview;

import java.util.ArrayList;
import java.util.List;

/** A top section holding a given list. */
public class ListTopSectionAdapter<T extends IndexableAdapter.IndexableEntity> extends TopSectionAdapter<T> {

    private final List<T> items;

    public ListTopSectionAdapter(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        super(adapter, index, title);
        // Null becomes an empty list, so rebuild always gets a list to loop over.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
