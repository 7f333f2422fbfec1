package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local news tab, page id 5. Its categories are the default_add ones of page 5, or its default
 * category alone.
 */
public class LocalTab extends MainPageFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryData.getCategory(5);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        for (CategoryItem categoryItem : categoryManager.categoryData.getCategories(5).values()) {
            if (categoryItem.default_add) {
                map.put(categoryItem.category, categoryItem);
            }
        }
        CategoryItem defaultCategory = getDefaultCategory();
        if (map.isEmpty() && defaultCategory != null) {
            map.put(defaultCategory.category, defaultCategory);
        }
        return map;
    }

    @Override
    public String getSourceTabName() {
        return "Local";
    }

    @Override
    public int getPageId() {
        return 5;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "local";
    }

    /**
     * The code of the page's default category as the category data gives it.
     */
    @Override
    public String getDefaultCategoryCode() {
        CategoryItem defaultCategory = getDefaultCategory();
        return defaultCategory != null ? defaultCategory.category : super.getDefaultCategoryCode();
    }
}
