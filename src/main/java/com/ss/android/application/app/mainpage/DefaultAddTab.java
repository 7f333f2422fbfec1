/*
 * Builds a main-page tab from a page id: its categories are those of that page flagged
 * default_add, in the order the category data yields them, or the page's default category alone
 * when none is flagged. The name and key passed to the constructor are returned as given, and the
 * default category code falls back to the superclass when the page has no default category.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tab whose categories are the default_add ones of its page, or its default category alone.
 */
public abstract class DefaultAddTab extends MainPageFragment {
    private final int pageId;
    private final String sourceTabName;
    private final String defaultCategoryKey;

    protected DefaultAddTab(int pageId, String sourceTabName, String defaultCategoryKey) {
        this.pageId = pageId;
        this.sourceTabName = sourceTabName;
        this.defaultCategoryKey = defaultCategoryKey;
    }

    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryData.getCategory(pageId);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        // Entries are keyed by category code, so a later item with the same code replaces the
        // earlier one but keeps its place in the LinkedHashMap.
        for (CategoryItem categoryItem : categoryManager.categoryData.getCategories(pageId).values()) {
            if (categoryItem.default_add) {
                map.put(categoryItem.category, categoryItem);
            }
        }
        CategoryItem defaultCategory = getDefaultCategory();
        // The result is empty only when no item is default_add and the page has no default
        // category.
        if (map.isEmpty() && defaultCategory != null) {
            map.put(defaultCategory.category, defaultCategory);
        }
        return map;
    }

    @Override
    public String getSourceTabName() {
        return sourceTabName;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public String getDefaultCategoryKey() {
        return defaultCategoryKey;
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
