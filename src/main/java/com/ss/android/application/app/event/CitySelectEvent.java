package com.ss.android.application.app.event;

import com.ss.android.application.article.category.CategoryItem;

/**
 * Posted on EventBus when a city is picked; the item is the city's category.
 */
public class CitySelectEvent {
    public final CategoryItem item;

    public CitySelectEvent(CategoryItem item) {
        this.item = item;
    }
}
