/*
 * Holds one feed channel as parsed by Gson from the fields named in @SerializedName, and also
 * moves it between screens as a Parcelable. Two items are equal when their category codes match,
 * which list lookups in the channel editor depend on. A channel can hold sub-channels with a
 * selected position; the active category and name resolve to the selected sub-channel and fall
 * back to the channel's own values when the position or list does not fit. The editor's
 * current-channel indicator doubles as the item's selection state.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.DoubleTapTipManager;

import java.util.List;

public class CategoryItem extends BaseChannel implements Parcelable {

    @SerializedName("category")
    public String category;

    @SerializedName("category_parameter")
    public String category_parameter;

    /**
     * In tabs other than 0 and 1, this flag alone puts the item among the user's channels in the
     * channel editor.
     */
    @SerializedName("default_add")
    public boolean default_add;

    @SerializedName("list_style")
    public String list_style = "default";

    @SerializedName("name")
    public String name;

    @SerializedName("tip_new")
    public int tip_new;

    @SerializedName("web_url")
    public String web_url;

    @SerializedName("video_player_mode")
    public String video_player_mode = "default";

    @SerializedName("config_mark")
    public String config_mark = "general";

    // 角标
    @SerializedName("showIndicator")
    private boolean showIndicator = false;

    //二级频道子类列表
    @SerializedName("sub_categories")
    public List<CategoryItem> subCategoryList;
    //二级频道子类当前位置
    public int mSubCategoryPos = -1;

    @SerializedName("config_extra")
    public CategoryConfigExtra configExtra;

    private static final String VIDEO_PLAYER_MODE_LIVE_VIDEO = "live_video";

    /**
     * Built with the two-argument constructor, so web_url and list_style are set to the same
     * string as category and name.
     */
    public static final CategoryItem EMPTY = new CategoryItem("", "");

    /**
     * Fields are read in exactly the order writeToParcel writes them, so the two methods must
     * change together. The sub-channel list is rebuilt recursively with CREATOR. mSubCategoryPos
     * and inherited fields such as the channel type are not in the parcel, so the position is -1
     * after unparceling.
     */
    protected CategoryItem(Parcel in) {
        category = in.readString();
        category_parameter = in.readString();
        default_add = in.readByte() != 0;
        list_style = in.readString();
        name = in.readString();
        tip_new = in.readInt();
        web_url = in.readString();
        video_player_mode = in.readString();
        config_mark = in.readString();
        showIndicator = in.readByte() != 0;
        configExtra = in.readParcelable(CategoryConfigExtra.class.getClassLoader());
        subCategoryList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    /**
     * The list_style argument replaces the "default" initial value, so the two-argument
     * constructor leaves list_style empty rather than "default".
     */
    public CategoryItem(String category,
            String name,
            String web_url,
            String list_style
    ) {
        this.category = category;
        this.name = name;
        this.web_url = web_url;
        this.list_style = list_style;
    }

    public void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    public boolean getShowIndicator() {
        return showIndicator;
    }

    /** The editor's current-channel indicator is the selection its adapter reads. */
    @Override
    public boolean isSelected() {
        return showIndicator;
    }

    @Override
    public void setSelected(boolean selected) {
        showIndicator = selected;
    }

    public CategoryItem(String category, String name) {
        this(category, name, "", "");
    }

    /**
     * Only category codes are compared, so items that differ in name or type but share a code are
     * equal.
     */
    public boolean equals(Object v) {
        if (!(v instanceof CategoryItem)) {
            return false;
        }
        return TextUtils.equals(((CategoryItem)v).category, category);
    }

    public boolean hasTipNew() {
        // Any positive tip count, for example 1 or 5, counts as a new tip; zero or a negative
        // value does not.
        return tip_new >= 1;
    }

    /** The category code, the item's id. */
    public String getId() {
        return category;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getListStyle() {
        return list_style;
    }

    public boolean isDoubleTapDiggEnabled() {
        // Both conditions must hold: the global forced flag and the channel's own config allowing
        // it. A channel with no config extra is never enabled.
        return DoubleTapTipManager.getInstance().isForced()
                && configExtra != null && configExtra.enableDoubleTapToDigg;
    }

    public String toString() {
        return "BuzzTopicCategoryDataItem{" +
                "category='" + category + '\''+
                ", name='" + name + '\'' +
                ", default_add='" + default_add + '\'' +
                ", channelType=" + channelType +
                '}';
    }

    public boolean isLiveVideo() {
        return VIDEO_PLAYER_MODE_LIVE_VIDEO.equals(video_player_mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(category_parameter);
        dest.writeByte((byte) (default_add ? 1 : 0));
        dest.writeString(list_style);
        dest.writeString(name);
        dest.writeInt(tip_new);
        dest.writeString(web_url);
        dest.writeString(video_player_mode);
        dest.writeString(config_mark);
        dest.writeByte((byte) (showIndicator ? 1 : 0));
        dest.writeParcelable(configExtra, flags);
        dest.writeTypedList(subCategoryList);
    }

    //获取活跃的ID, 二级频道中，选中的是子类频道
    public String getActiveCategory() {
        // With three sub-channels and mSubCategoryPos at 1, this returns the second sub-channel's
        // code. A position of -1 or 3, an empty list, or a null entry returns the channel's own
        // code.
        String ret = category;
        if (subCategoryList == null || subCategoryList.size() < 1) {
            return ret;
        }
        if (mSubCategoryPos < 0 || mSubCategoryPos >= subCategoryList.size()) {
            return ret;
        }
        CategoryItem item = subCategoryList.get(mSubCategoryPos);
        if (item == null) {
            return ret;
        }
        ret = item.category;
        return ret;
    }

    //获取活跃的名称, 二级频道中，选中的是子类频道
    public String getActiveName() {
        // Uses the same checks as getActiveCategory, returning the selected sub-channel's name or
        // otherwise the channel's own name.
        String ret = name;
        if (subCategoryList == null || subCategoryList.size() < 1) {
            return ret;
        }
        if (mSubCategoryPos < 0 || mSubCategoryPos >= subCategoryList.size()) {
            return ret;
        }
        CategoryItem item = subCategoryList.get(mSubCategoryPos);
        if (item == null) {
            return ret;
        }
        ret = item.name;
        return ret;
    }

    //获取某个子类频道的ID
    public String getSubCategoryAt(int pos) {
        // Unlike the active lookups, this takes an explicit position; any position outside 0 to
        // size minus 1 returns the channel's own code.
        String ret = category;
        if (subCategoryList == null || subCategoryList.size() <= 0) {
            return ret;
        }
        if (pos < 0 || subCategoryList.size() <= pos) {
            return ret;
        }
        CategoryItem item = subCategoryList.get(pos);
        if (item == null) {
            return ret;
        }
        ret = item.category;
        return ret;
    }

}
