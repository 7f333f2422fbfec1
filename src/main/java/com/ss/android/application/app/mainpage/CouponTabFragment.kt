/*
 * Sets up the main-page fragment for the coupon tab. Its categories come from items of type 13 in
 * the category list, its key and source name are "coupon", its default code is "494" and its page
 * id is 13.
 */
package com.ss.android.application.app.mainpage

import com.ss.android.application.article.category.CategoryItem
import com.ss.android.uilib.base.SSViewPager

class CouponTabFragment: MainPageFragment() {

    override fun getDefaultCategory(): CategoryItem {
        // The !! throws if the category list holds no item of type 13.
        return categoryManager.categoryList.getItemByType(13)!!
    }

    override fun getCategoryMap(): Map<String, CategoryItem> {
        var map: LinkedHashMap<String, CategoryItem> = LinkedHashMap<String, CategoryItem>()
        for (item in categoryManager.categoryList.getItemsByType(13).values) {
            // A null item, or an item with a null category, throws instead of being skipped.
            item!!
            if (item.default_add) {
                map[item.category!!] = item
            }
        }
        // Fall back to the default coupon category when none is marked default_add.
        if (map.isEmpty()) {
            // The fallback key is the same code that getDefaultCategoryCode returns.
            map["494"] = categoryManager.categoryList.getItemByType(13)
        }
        return map
    }

    override fun initViews() {
        super.initViews()
        // setInterceptType(2) is set only when the pager is an SSViewPager; other pager types are
        // left as they are.
        if(viewPager is SSViewPager){
            (viewPager as SSViewPager).setInterceptType(2)
        }
    }

    override fun getSourceTabName(): String {
        return "coupon"
    }

    override fun getDefaultCategoryKey(): String {
        return "coupon"
    }

    override fun getDefaultCategoryCode(): String {
        return "494"
    }

    override fun getPageId(): Int {
        return 13
    }
}
