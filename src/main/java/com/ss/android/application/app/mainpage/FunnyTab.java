package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The funny tab, page id 6. Its categories are the default_add ones of page 6, or its default
 * category alone.
 */
public class FunnyTab extends MainPageFragment {
    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryData.getCategory(6);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        for (CategoryItem categoryItem : categoryManager.categoryData.getCategories(6).values()) {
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
        return "Funny";
    }

    @Override
    public int getPageId() {
        return 6;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "funny";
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
