package com.ss.android.application.article.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "data" of the category list answer: the bottom tabs, the default tab, and one section of
 * categories per tab.
 */
public class CategoryResponse {

    @SerializedName(value = "tabs", alternate = {"bottom_tabs"})
    public ArrayList<String> tabs;
    @SerializedName(value = "defaultTab", alternate = {"default_tab"})
    public String defaultTab;

    public CategoryTabSection general;
    public CategoryTabSection video;
    public CategoryTabSection subscribe;
    public CategoryTabSection gif;
    public CategoryTabSection local;
    public CategoryTabSection funny;
    public CategoryTabSection stories;
    public CategoryTabSection discovery;
    @SerializedName(value = "photos", alternate = {"photo"})
    public CategoryTabSection photos;
    @SerializedName(value = "coupons", alternate = {"coupon"})
    public CategoryTabSection coupons;

    /** One tab's categories and how its category bar looks (2: several categories). */
    public static class CategoryTabSection {
        @SerializedName(value = "barStyle", alternate = {"bar_style"})
        public int barStyle = 1;
        @SerializedName(value = "categoryList", alternate = {"category_list", "data"})
        public ArrayList<CategoryItem> categoryList;
    }
}
