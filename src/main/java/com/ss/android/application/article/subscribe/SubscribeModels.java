/*
 * Gson response shapes for the subscribe pages, with each field bound to its JSON key by
 * @SerializedName. SubscribeSections splits the page into top groups, each with its own sources,
 * and collapse categories, each listing groups; the presenter flattens both into rows. Keys
 * missing from the JSON leave objects null and primitives at their defaults, which is why callers
 * check lists for null.
 */
package com.ss.android.application.article.subscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.nativeprofile.ProfileInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SubscribeModels {

    public class SubscribeSections {
        @SerializedName("top")
        public List<SubscribeGroup> top;

        @SerializedName("collapse")
        public List<SubscribeCategory> collapse;
    }

    public static class SubscribeCategory {
        @SerializedName("title")
        private String title;
        @SerializedName("category")
        private ArrayList<SubscribeGroup> category;

        public ArrayList<SubscribeGroup> getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class SubscribeGroup {
        @SerializedName("name")
        private String name;
        @SerializedName("has_more")
        private boolean hasMore;
        @SerializedName("id")
        private long id;
        @SerializedName("source")
        private ArrayList<SubscribeItem> source;

        public boolean getHasMore() {
            return hasMore;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<SubscribeItem> getSource() {
            return source;
        }

    }
    public class SourcePage {
        @SerializedName("next_cursor")
        public int next_cursor;
        @SerializedName("source")
        public List<SubscribeItem> source;
        @SerializedName("has_more")
        public boolean has_more;
    }
    public class ProfilePage {
        @Expose
        @SerializedName("data")
        public List<ProfileInfoModel> data;
        @SerializedName("cursor")
        public long cursor;
        /**
         * Boxed, so a missing has_more stays null rather than false.
         */
        @SerializedName("has_more")
        public Boolean hasMore;
    }
}
