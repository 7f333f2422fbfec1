package com.ss.android.application.article.local.indexableview;

import java.util.List;

/**
 * A titled group of rows added to an IndexableLayout beside the letter groups, with its own key
 * in the index bar. It is shown after the top sections and before the letter groups.
 */
public abstract class SectionAdapter<T extends IndexableAdapter.IndexableEntity> {

    private final IndexableAdapter<T> adapter;
    private final String index;
    private final String title;

    public SectionAdapter(IndexableAdapter<T> adapter, String index, String title) {
        this.adapter = adapter;
        this.index = index;
        this.title = title;
    }

    public IndexableAdapter<T> getAdapter() {
        return adapter;
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public abstract List<T> getItems();

    /** Top sections come first in the layout. */
    public boolean isTop() {
        return false;
    }
}
