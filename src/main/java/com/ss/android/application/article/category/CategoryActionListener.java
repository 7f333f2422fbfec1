package com.ss.android.application.article.category;

/**
 * Told what the user does with a feed's categories: a sub-category picked under the category
 * bar, a category tapped, a tab selected, and the category list changed or refreshed.
 */
public interface CategoryActionListener {

    void onSubCategorySelected(CategoryItem category, int position);

    void onCategoryClicked(CategoryItem item);

    void onTabSelected(int index);

    void onCategoryListChanged();

    void onCategoryRefreshed();
}
