/*
 * Carries a category's server switches, filled by Gson from the JSON key named in the annotation,
 * and lets them travel in a Parcel between Android components. The single flag goes out as one
 * byte and comes back in through the Parcel constructor.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category's "config_extra" switches from the server.
 */
public class CategoryConfigExtra implements Parcelable {

    @SerializedName("enable_double_tap_to_digg")
    public boolean enableDoubleTapToDigg;

    public CategoryConfigExtra() {
    }

    protected CategoryConfigExtra(Parcel in) {
        // Any non-zero byte reads as true; fields must be read in the same order writeToParcel
        // wrote them.
        enableDoubleTapToDigg = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableDoubleTapToDigg ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryConfigExtra> CREATOR = new Creator<CategoryConfigExtra>() {
        @Override
        public CategoryConfigExtra createFromParcel(Parcel in) {
            return new CategoryConfigExtra(in);
        }

        @Override
        public CategoryConfigExtra[] newArray(int size) {
            return new CategoryConfigExtra[size];
        }
    };
}
