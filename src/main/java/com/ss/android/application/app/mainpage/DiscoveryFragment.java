/*
 * Supplies the Discovery tab's settings to MainPageFragment: its category map, header layout, tab
 * name, page id 10 and default category code and key. The category map is built from page 10's
 * category cache, and the default category comes from the same page's main category. When
 * AppFeatureCheck is enabled, the header swaps the category strip for a search bar, and onResume
 * later wires that bar to the current child page's search click listener.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiscoveryFragment extends MainPageFragment {

  @Override
  protected Map<String, CategoryItem> getCategoryMap() {
    // LinkedHashMap keeps the cache's iteration order for the tabs; a repeated category key
    // replaces the value but keeps its first position.
    Map<String, CategoryItem> map = new LinkedHashMap<>();
    for (CategoryItem item : categoryManager.categoryCache.getCategories(10).values()) {
      if (item.default_add) {
        map.put(item.category, item);
      }
    }
    // When no cached category has default_add set, the main category is added under key "401" so
    // the pager still gets one entry.
    if (map.isEmpty()) {
      map.put("401", categoryManager.categoryCache.getMainCategory(10));
    }
    return map;
  }

  @Override
  protected void bindHeaderViews(View view) {
    if (AppFeatureCheck.isEnabled()) {
      ViewUtils.setVisibility(categoryLayout, View.GONE);
      ViewUtils.setVisibility(searchBarLayout, View.VISIBLE);
      // Only the top margin is derived here, from the search bar height, so the pager starts below
      // the bar.
      ViewUtils.updateLayoutMargin(viewPager, -3,
          getResources().getDimensionPixelOffset(R.dimen.venus_search_bar_height), -3, -3);
    } else {
      super.bindHeaderViews(view);
    }
  }

  @Override
  public String getSourceTabName() {
    return "Discovery";
  }

  @Override
  public int getPageId() {
    return 10;
  }

  @Override
  public String getDefaultCategoryKey() {
    return "discovery";
  }

  @Override
  public String getDefaultCategoryCode() {
    return "401";
  }

  @Override
  public void onResume() {
    super.onResume();
    if (AppFeatureCheck.isEnabled() && searchBarLayout != null) {
      // post runs the lookup on a later main-thread pass instead of inside onResume; if the
      // current child is not an ArticleRecentFragment, the bar's listener is left as it was.
      searchBarLayout.post(new Runnable() {
        @Override
        public void run() {
          Fragment fragment = getCurrentFragment();
          if (fragment instanceof ArticleRecentFragment) {
            searchBarLayout.setOnClickListener(
                ((ArticleRecentFragment) fragment).getSearchClickListener());
          }
        }
      });
    }
  }

  @Override
  protected CategoryItem getDefaultCategory() {
    return categoryManager.categoryCache.getMainCategory(10);
  }
}
