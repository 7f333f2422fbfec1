package com.ss.android.application.article.local.indexableview;

/** A section shown at the top of an IndexableLayout, before every other group. */
public abstract class TopSectionAdapter<T extends IndexableAdapter.IndexableEntity> extends SectionAdapter<T> {

    public TopSectionAdapter(IndexableAdapter<T> adapter, String index, String title) {
        super(adapter, index, title);
    }

    @Override
    public boolean isTop() {
        return true;
    }
}
