/*
 * Holds one topic category that Gson fills from json and Android passes around as a Parcelable.
 * The Parcel constructor reads id, name, color and icon in the same order that writeToParcel
 * writes them.
 */
package com.ss.android.buzz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A category of topics ("forum_category_list"): its id, name, tag colour and icon url. */
public class TopicCategory implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String color;
    @SerializedName("icon")
    private String icon;

    /**
     * Reading in any other order than writeToParcel would shift values into the wrong fields, for
     * example colour text into name, since a Parcel is read by position.
     */
    protected TopicCategory(Parcel in) {
        id = in.readLong();
        name = in.readString();
        color = in.readString();
        icon = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The tag colour as "#RRGGBB" text. */
    public String getColor() {
        // Returns the stored text as it is, without checking it or parsing it into a colour value.
        return color;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * getIconUrl and getIcon both return the same icon field.
     */
    public String getIconUrl() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicCategory> CREATOR = new Creator<TopicCategory>() {
        @Override
        public TopicCategory createFromParcel(Parcel in) {
            return new TopicCategory(in);
        }

        @Override
        public TopicCategory[] newArray(int size) {
            return new TopicCategory[size];
        }
    };
}
