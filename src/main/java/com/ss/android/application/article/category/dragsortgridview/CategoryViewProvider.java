package com.ss.android.application.article.category.dragsortgridview;

import android.view.View;
import android.view.ViewGroup;

/** Gives the category grid its section headers. */
public interface CategoryViewProvider {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The section of the item at position; items of one section share a header. */
    long getSectionId(int position);
}
