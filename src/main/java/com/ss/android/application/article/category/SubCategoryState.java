package com.ss.android.application.article.category;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Which sub-category the user picked under each category (kept across launches), the one shown
 * now, and which sub-categories were shown before in this run (their lists are in the cache).
 */
public class SubCategoryState {
    private static final String PREFS = "sub_category_state";

    private final SharedPreferences prefs;
    private final Set<String> shown = new HashSet<>();
    private String selectedCategory;

    SubCategoryState(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved position under the category of that type, or -1 when none was picked. */
    public int getSelectedPosition(int categoryType, String category) {
        return prefs.getInt(key(categoryType, category), -1);
    }

    public void saveSelectedPosition(int categoryType, String category, int position) {
        prefs.edit().putInt(key(categoryType, category), position).apply();
    }

    public void setSelectedCategory(String category) {
        selectedCategory = category;
        shown.add(category);
    }

    public String getSelectedCategory() {
        return selectedCategory;
    }

    /** True when the sub-category was shown before in this run, so its list can come from the cache. */
    public boolean hasCachedData(String category) {
        return shown.contains(category);
    }

    private static String key(int categoryType, String category) {
        return categoryType + "_" + category;
    }
}
