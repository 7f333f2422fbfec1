package com.ss.android.application.app.event;

import com.ss.android.application.article.category.CategoryItem;

/**
 * Posted on EventBus to refresh the top tab of a category on the page named by the tip's tab.
 */
public class RefreshTipEvent {
    public Info info;

    public static class Info {
        public String tabName;
        public String pageTitle;
        public String category;
        public CategoryItem categoryItem;
    }
}
