/*
 * Main-page tab for page id 1 that returns the category data's own map for that id, with no
 * default-added filter or empty fallback; its default code 13 gets item id 0 in the pager adapter.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.Map;

public class VideoTab extends MainPageFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryData.getCategory(1);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        return categoryManager.categoryData.getCategoryMap(1);
    }

    @Override
    public String getSourceTabName() {
        return "Video";
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "video";
    }

    @Override
    public String getDefaultCategoryCode() {
        return "13";
    }
}
