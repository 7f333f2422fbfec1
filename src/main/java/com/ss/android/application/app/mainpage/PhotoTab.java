/*
 * Main-page tab for page id 11 that builds its pages from the category data for that id. When the
 * search bar feature is on, it hides the category strip, shows the search bar and pushes the pager
 * down by the search bar height. On each resume it then links the search bar click to the current
 * page when that page is a recent-articles fragment. Its category map keeps only default-added
 * categories, in the order the category data yields them.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoTab extends MainPageFragment {

    @Override
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryData.getCategory(11);
    }

    @Override
    protected void bindHeaderViews(View view) {
        if (AppFeatureCheck.isSearchBarEnabled()) {
            ViewUtils.setVisibility(categoryLayout, View.GONE);
            ViewUtils.setVisibility(searchBarLayout, View.VISIBLE);
            // -3 leaves the other margins unchanged
            ViewUtils.setLayoutMargins(viewPager, -3,
                    getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.venus_search_bar_height), -3, -3);
        } else {
            super.bindHeaderViews(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppFeatureCheck.isSearchBarEnabled() && searchBarLayout != null) {
            // Posted to run later on the view's queue instead of during resume; if the current
            // page is not a recent-articles fragment the old listener stays.
            searchBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof ArticleRecentFragment) {
                        searchBarLayout.setOnClickListener(((ArticleRecentFragment) fragment).getSearchClickListener());
                    }
                }
            });
        }
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        // LinkedHashMap keeps the source order; a repeated category key replaces the value but
        // keeps its first position.
        Map<String, CategoryItem> categories = new LinkedHashMap<>();
        for (CategoryItem categoryItem : categoryManager.categoryData.getCategories(11).values()) {
            if (categoryItem.default_add) {
                categories.put(categoryItem.category, categoryItem);
            }
        }
        // Falls back to one entry keyed by the default code and holding getCategory(11), so the
        // tab never has zero pages.
        if (categories.isEmpty()) {
            categories.put(getDefaultCategoryCode(), categoryManager.categoryData.getCategory(11));
        }
        return categories;
    }

    @Override
    public String getSourceTabName() {
        return "photo";
    }

    @Override
    public int getPageId() {
        return 11;
    }

    @Override
    public String getDefaultCategoryKey() {
        return "photo";
    }

    @Override
    public String getDefaultCategoryCode() {
        // Used as the fallback key in getCategoryMap, and the pager adapter gives the category
        // with this code the fixed item id 0.
        return "487";
    }
}
