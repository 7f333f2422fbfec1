/*
 * Supplies one fragment per category of a main-page tab to a view pager and answers the tab
 * strip's category lookups. getItem picks a browser page for web URLs, a city picker for
 * location-list links, an article list for category 72, and otherwise a recent-articles feed
 * linked back to the main page. Item ids and tags keyed by category let fragments be found again
 * when the list changes, and getItemPosition drops a fragment whose kind no longer fits its
 * category. setPrimaryItem holds the selected fragment weakly and sends load end and start calls
 * as the selection moves.
 */
package com.ss.android.application.app.mainpage.pager.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.browser.SubscribableBrowserFragment;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.app.mainpage.MainPageFragment;
import com.ss.android.application.app.mainpage.PrimaryPageChecker;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.category.SubCategoryController;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedCategoryCallback;
import com.ss.android.application.article.feed.FeedItemModel;
import com.ss.android.application.article.local.LocalService;
import com.ss.android.application.ugc.guide.UgcGuideListener;
import com.ss.android.framework.page.BaseFragmentPagerAdapter;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CategoryPagerAdapter extends BaseFragmentPagerAdapter implements CategoryTabStrip.CategoryProvider {

    private ViewPager viewPager;
    private MainPageFragment mainPage;
    private List<CategoryItem> categoryItems;
    /**
     * Weak so the adapter does not keep a removed fragment alive; null before any selection or
     * after a null primary.
     */
    private WeakReference<Object> fragmentField;
    /**
     * Position last passed to setPrimaryItem; -1 before the first call.
     */
    int primaryPosition = -1;
    /**
     * Stays null when the reflective lookup throws.
     */
    private Field fragmentListField = null;
    /**
     * Category key to item id, so a category keeps one id when its position changes.
     */
    private HashMap<String, Integer> categoryIds = new HashMap<>();
    /**
     * Starts at 1 because getItemId reserves 0 for the default category.
     */
    private int nextItemId = 1;

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageTitleText(position);
    }

    public CategoryPagerAdapter(FragmentManager fm, ViewPager viewPager, MainPageFragment mainPage, List<CategoryItem> categoryItems) {
        super(fm, mainPage.getActivity());
        this.viewPager = viewPager;
        this.mainPage = mainPage;
        this.categoryItems = categoryItems;
        try {
            // the base adapter's field is looked up by its name
            fragmentListField = BaseFragmentPagerAdapter.class.getDeclaredField("c");
            fragmentListField.setAccessible(true);
        } catch (Exception e) {
        }
    }


    @Override
    public int getCount() {
        return categoryItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The checks below run in order and the first match wins, so a category with a web URL
        // becomes a browser page even if its key is 72.
        CategoryItem category = categoryItems.get(position);

        if (ActivityRouter.isWebUrl(category.web_url)) {
            Fragment fragment = new SubscribableBrowserFragment();
            Bundle args = new Bundle();
            args.putString("category", category.category);
            args.putString("bundle_url", category.web_url);
            args.putBoolean("allows_custom_fragment", true);
            fragment.setArguments(args);
            return fragment;
        }

        // Reached only when the URL is not a web URL; it must have a scheme the ads activity
        // supports and the host location_list.
        if (category.web_url != null && AdsAppBaseActivity.isSupportedScheme(Uri.parse(category.web_url).getScheme()) && "location_list".equals(Uri.parse(category.web_url).getHost())) {// 地点页面
            Fragment fragment = LocalService.getInstance().createCityPickFragment();
            Bundle args = new Bundle();
            args.putString("category", category.category);
            args.putInt("current_tab", mainPage.getPageId());
            fragment.setArguments(args);
            return fragment;
        }

        if ("72".equals(category.category)) {
            Fragment fragment = new ArticleListFragment();
            Bundle args = new Bundle();
            args.putInt("current_page", 3);
            fragment.setArguments(args);
            ArticleListFragment articleListFragment = (ArticleListFragment) fragment;
            articleListFragment.setMainPage(mainPage);
            return fragment;
        }

        Bundle args = new Bundle();
        args.putString("category", category.category);
        args.putString("category_config_mark", category.config_mark);
        args.putString("category_parameter", category.category_parameter);
        args.putBoolean("use_info_structure", false);
        Fragment fragment = new ArticleRecentFragment();
        ArticleRecentFragment recentFragment = (ArticleRecentFragment) fragment;
        recentFragment.headerType = position;
        // These casts require the main page to implement all three listener interfaces, or a
        // ClassCastException is thrown here.
        recentFragment.setRefreshListener((UgcGuideListener) mainPage);
        recentFragment.setSubCategoryListener((SubCategoryController.SubCategoryListener) mainPage);
        recentFragment.setPrimaryPageChecker((PrimaryPageChecker) mainPage);
        // Key and type are read from the main page on each call, not copied when the fragment is
        // created.
        recentFragment.setFeedItemModel(new FeedItemModel() {
            @Override
            public String getKey() {
                return mainPage.getSourceTabName();
            }

            @Override
            public int getType() {
                return mainPage.getPageId();
            }
        });
        recentFragment.setCategoryItem(category);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
        // After the base removal, also calls remove on c with the fragment when c is non-null,
        // ignoring any exception.
        if (object instanceof Fragment) {
            try {
                Fragment fragment = (Fragment) object;
                if (c != null) {
                    c.remove(fragment);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment keeps its index only while its kind fits: a category with a web URL shown by
        // a recent-articles fragment, or one without a URL shown by any other kind, gets
        // POSITION_NONE so the pager rebuilds it. Categories no longer in the list and objects
        // that are not feed callbacks are also dropped. Example: a feed for a category with no web
        // URL now at index 2 returns 2.
        if (object instanceof FeedCategoryCallback) {
            FeedCategoryCallback fragment = (FeedCategoryCallback) object;
            String category = fragment.getCategory().category;
            if (!StringUtils.isEmpty(category)) {
                int index = 0;
                for (CategoryItem categoryItem : categoryItems) {
                    if (category.equals(categoryItem.category)) {
                        if (!StringUtils.isEmpty(categoryItem.web_url) && fragment instanceof ArticleRecentFragment
                                || StringUtils.isEmpty(categoryItem.web_url) && !(fragment instanceof ArticleRecentFragment)) {
                            return POSITION_NONE;
                        } else {
                            return index;
                        }
                    }
                    index++;
                }
            }
        }
        return POSITION_NONE;
    }


    @Override
    public long getItemId(int position) {
        // Out-of-range positions return the position itself and a null category returns -1. Other
        // categories get ids from 1 upward in first-asked order; example: if a and b are asked for
        // first they get 1 and 2, and b keeps 2 after moving to position 0.
        if (position < 0 || position >= categoryItems.size()) {
            return position;
        }
        CategoryItem category = categoryItems.get(position);
        if (category == null) {
            return -1;
        }
        if (mainPage.getDefaultCategoryCode().equals(category.category)) {
            return 0;
        }
        Integer itemId = categoryIds.get(category.category);
        if (itemId == null) {
            itemId = nextItemId;
            categoryIds.put(category.category, itemId);
            nextItemId++;
        }
        return itemId;
    }

    @Override
    protected String getFragmentTag(int position) {
        // Tag is cate_ plus the category key, so a fragment is found by category rather than by
        // position; a null category gives cate_ alone.
        if (position < 0 || position >= categoryItems.size()) {
            return super.getFragmentTag(position);
        }
        CategoryItem category = categoryItems.get(position);
        return "cate_" + (category != null ? category.category : "");
    }

    public Fragment findFragmentAt(int position) {
        // Null when the fragment manager holds no fragment with that tag.
        return fragmentManager.findFragmentByTag(getFragmentTag(position));
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly for the same page, so work runs only when the object
        // differs from the one held: the old fragment gets onLoadEnd before the new one gets
        // onLoadStart, and the main page is told the new position.
        int oldPos = primaryPosition;
        super.setPrimaryItem(container, position, object);
        this.primaryPosition = position;
        if (object != null) {
            Object old = fragmentField != null ? fragmentField.get() : null;
            if (old != object && old instanceof FeedCategoryCallback) {
                ((FeedCategoryCallback) old).onLoadEnd();
            }
            if (old != object) {
                notifyPageSelected(position);
                fragmentField = new WeakReference<>(object);
                if (object instanceof FeedCategoryCallback) {
                    ((FeedCategoryCallback) object).onLoadStart();
                }
            }
        } else {
            fragmentField = null;
        }
    }

    private void notifyPageSelected(int position) {
        mainPage.resetEnterTypeIfOutOfRange(position);
    }

    public boolean isCurrentFragment(FeedCategoryCallback fragment) {
        // Besides being the held fragment, a recent-articles fragment also counts when its
        // category key equals that of the pager's current item, for when the held reference is
        // empty, collected or points elsewhere.
        boolean res = fragment != null && fragmentField != null && fragment == fragmentField.get();
        if (!res && viewPager != null) {
            if (fragment instanceof ArticleRecentFragment) {
                String category = ((ArticleRecentFragment) fragment).getCategory().category;
                int current = viewPager.getCurrentItem();
                if (current >= 0 && current < categoryItems.size()) {
                    if (category != null && categoryItems.get(current) != null && category.equals(categoryItems.get(current).category)) {
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    public FeedCategoryCallback getCurrentFragment() {
        // Null when nothing is held, the fragment was collected, or it is not a feed callback.
        if (fragmentField != null) {
            Object fragmentObj = fragmentField.get();
            if (fragmentObj instanceof FeedCategoryCallback) {
                return (FeedCategoryCallback) fragmentObj;
            }
        }
        return null;
    }

    public String getPageTitleText(int position) {
        // An out-of-range position yields an empty title.
        CategoryItem category = getCategory(position);
        if (category != null) {
            return category.name;
        } else {
            return "";
        }
    }

    @Override
    public CategoryItem getCategory(int position) {
        // Null outside 0 to size minus 1, so tab strip callers must handle null.
        if (position < 0 || position >= categoryItems.size()) {
            return null;
        }
        return categoryItems.get(position);
    }
}
