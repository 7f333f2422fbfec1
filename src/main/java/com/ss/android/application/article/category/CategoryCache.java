package com.ss.android.application.article.category;

import android.util.SparseArray;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CategoryManager's in-memory categories, per category type (0 general, 1 video, 2 subscribe,
 * 4 gif, 5 local, 6 funny, 7 stories, 10 discovery, 11 photos, 13 coupons): every known item, the
 * user's selected items in tab order (general and video) and the type's default item. The maps
 * handed out are the live ones; CategoryManager fills and reorders them. Several callers use other
 * names for the same getters.
 */
public class CategoryCache {

    /** The type codes that CategoryManager loads, in load order. */
    public final int[] categoryTypes = {0, 1, 2, 4, 5, 6, 7, 10, 11, 13};

    private final SparseArray<Map<String, CategoryItem>> allItems = new SparseArray<>();
    private final SparseArray<Map<String, CategoryItem>> selectedItems = new SparseArray<>();
    private final SparseArray<CategoryItem> defaultItems = new SparseArray<>();

    private static Map<String, CategoryItem> mapOf(SparseArray<Map<String, CategoryItem>> maps, int type) {
        synchronized (maps) {
            Map<String, CategoryItem> map = maps.get(type);
            if (map == null) {
                map = new LinkedHashMap<>();
                maps.put(type, map);
            }
            return map;
        }
    }

    /** Every known category of the type, keyed by category code. */
    public Map<String, CategoryItem> getAllItems(int type) {
        return mapOf(allItems, type);
    }

    /** The user's chosen categories of the type, in tab order. */
    public Map<String, CategoryItem> getSelectedItems(int type) {
        return mapOf(selectedItems, type);
    }

    public CategoryItem getDefaultItem(int type) {
        synchronized (defaultItems) {
            return defaultItems.get(type);
        }
    }

    public void setDefaultItem(int type, CategoryItem item) {
        synchronized (defaultItems) {
            defaultItems.put(type, item);
        }
    }

    /**
     * The tab position of the category on the page of this type: among the selected items for
     * general and video, among the items marked default_add for the others. -1 when it isn't
     * shown there.
     */
    public int indexOf(int type, String category) {
        if (category == null) {
            return -1;
        }
        int index = 0;
        if (type == 0 || type == 1) {
            for (String key : getSelectedItems(type).keySet()) {
                if (category.equals(key)) {
                    return index;
                }
                index++;
            }
            return -1;
        }
        for (CategoryItem item : getAllItems(type).values()) {
            if (item != null && item.default_add) {
                if (category.equals(item.category)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public void clear() {
        synchronized (allItems) {
            allItems.clear();
        }
        synchronized (selectedItems) {
            selectedItems.clear();
        }
        synchronized (defaultItems) {
            defaultItems.clear();
        }
    }

    // the same getters under the names other callers use

    public Map<String, CategoryItem> getAllCategories(int type) {
        return getAllItems(type);
    }

    public Map<String, CategoryItem> getCategories(int type) {
        return getAllItems(type);
    }

    public Map<String, CategoryItem> getItemsByType(int type) {
        return getAllItems(type);
    }

    public Map<String, CategoryItem> getSubscribedCategories(int type) {
        return getSelectedItems(type);
    }

    public Map<String, CategoryItem> getItemMap(int type) {
        return getSelectedItems(type);
    }

    public Map<String, CategoryItem> getCategoryMap(int type) {
        return getSelectedItems(type);
    }

    public CategoryItem getCategory(int type) {
        return getDefaultItem(type);
    }

    public CategoryItem getMainCategory(int type) {
        return getDefaultItem(type);
    }

    public CategoryItem getItemByType(int type) {
        return getDefaultItem(type);
    }

    public CategoryItem getCategoryAt(int type) {
        return getDefaultItem(type);
    }
}
