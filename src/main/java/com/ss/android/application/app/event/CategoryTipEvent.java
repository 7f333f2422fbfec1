package com.ss.android.application.app.event;

import com.ss.android.application.article.category.CategoryTipRequest;

/**
 * Posted on EventBus when a category tip request for the current version has finished.
 */
public class CategoryTipEvent {
    public final CategoryTipRequest category;

    public CategoryTipEvent(CategoryTipRequest category) {
        this.category = category;
    }
}
