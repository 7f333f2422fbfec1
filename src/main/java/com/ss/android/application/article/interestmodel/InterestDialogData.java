/*
 * Gson model for the interest dialog response, holding the dialog style, the timeout and the
 * offered categories, each mapped from its snake_case JSON key.
 */
package com.ss.android.application.article.interestmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InterestDialogData {
    @SerializedName("dialog_style")
    public int style;

    /**
     * Milliseconds; InterestDialogPresenter compares it with the elapsed wall-clock time since the
     * pause.
     */
    @SerializedName("time_out_duration")
    public long duration;

    @SerializedName("user_categories")
    public List<InterestCategory> mUserAttributes = new ArrayList<>();


    public static class InterestCategory {
        @SerializedName("id")
        public int id;

        @SerializedName("category_name")
        public String name;
        @SerializedName("selected")
        public boolean selected;

        public int getId() {
            return id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
