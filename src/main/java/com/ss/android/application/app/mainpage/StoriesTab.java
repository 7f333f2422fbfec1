/*
 * Main-page tab for page id 7: its category map keeps the default-added categories of id 7 in
 * order and, when none qualify, falls back to one entry under code 350 holding the default
 * category.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class StoriesTab extends MainPageFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryData.getCategory(7);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        for (CategoryItem categoryItem : categoryManager.categoryData.getCategories(7).values()) {
            if (categoryItem.default_add) {
                map.put(categoryItem.category, categoryItem);
            }
        }
        // The fallback means the map is never empty, so the pager always has at least one page.
        if (map.isEmpty()) {
            map.put(getDefaultCategoryCode(), categoryManager.categoryData.getCategory(7));
        }
        return map;
    }

    @Override
    public String getSourceTabName() {
        return "Stories";
    }

    @Override
    public int getPageId() {
        return 7;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "stories";
    }

    @Override
    public String getDefaultCategoryCode() {
        return "350";
    }
}
