/*
 * Carries one image between components as a Parcelable. The constructor from a Parcel reads fields
 * in exactly the order writeToParcel writes them, and the nested UrlItem parcels its single url
 * the same way, so Image can write url_list as a typed list.
 */
package com.ss.android.framework.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An image of a question or answer, as the Q&A api sends it ("uri", "url", "url_list", size), plus
 * local_uri for a picked image that is not uploaded yet.
 */
public class Image implements Parcelable {

    public String uri;
    public String url;
    public String local_uri;
    public int width;
    public int height;
    public List<UrlItem> url_list;

    public Image() {
    }

    /**
     * The order here must match writeToParcel; a new field goes at the same position in both.
     */
    protected Image(Parcel in) {
        uri = in.readString();
        url = in.readString();
        local_uri = in.readString();
        width = in.readInt();
        height = in.readInt();
        // A null list written by writeTypedList comes back as null, not empty.
        url_list = in.createTypedArrayList(UrlItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(local_uri);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(url_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild an Image from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /** One download url of an image. */
    public static class UrlItem implements Parcelable {
        public String url;

        public UrlItem() {
        }

        protected UrlItem(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Image's createTypedArrayList uses this to rebuild each url entry.
         */
        public static final Creator<UrlItem> CREATOR = new Creator<UrlItem>() {
            @Override
            public UrlItem createFromParcel(Parcel in) {
                return new UrlItem(in);
            }

            @Override
            public UrlItem[] newArray(int size) {
                return new UrlItem[size];
            }
        };
    }
}
