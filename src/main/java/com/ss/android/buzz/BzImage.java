/*
 * Moves one image by three routes: Gson fills it from JSON, Parcel carries it between components,
 * and Serializable covers Java serialization. The parcel constructor must read the fields in
 * exactly the order writeToParcel writes them: uri, url, width, height, url list, then the gif
 * flag. Adding or moving a field therefore means changing both methods. The url list nests
 * UrlItem, which follows the same parcel pattern for its single url.
 */
package com.ss.android.buzz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An image as the buzz api sends it: "uri", "url", "url_list" and its size. The field names are
 * those of the framework Image, so either parses from the other's JSON.
 */
public class BzImage implements Parcelable, Serializable {

    @SerializedName("uri")
    private String uri;
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("url_list")
    private List<UrlItem> urlList;
    /** Set when the image was posted as a gif (a comment's "is_gif"). */
    @SerializedName("is_gif")
    private boolean isGif;

    public BzImage() {
    }

    protected BzImage(Parcel in) {
        uri = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing url
        // list survives the round trip as null.
        urlList = in.createTypedArrayList(UrlItem.CREATOR);
        // The flag travels as an int: 1 means true, and any other value read back counts as false.
        isGif = in.readInt() == 1;
    }

    public String getUri() {
        return uri;
    }

    /** The direct url, else the first of the url list. */
    public String getUrl() {
        // Only a null url falls back to the list. For example, url null with a list [a, b] returns
        // a's url, and url null with a null or empty list returns null.
        if (url == null && urlList != null && !urlList.isEmpty()) {
            return urlList.get(0).getUrl();
        }
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<UrlItem> getUrlList() {
        return urlList;
    }

    public boolean isGif() {
        return isGif;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(urlList);
        dest.writeInt(isGif ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BzImage)) {
            return false;
        }
        BzImage other = (BzImage) o;
        // isGif is left out, so two images that differ only in the gif flag are equal. hashCode
        // uses the same five fields, which keeps the hashes of equal images equal.
        return width == other.width && height == other.height
                && java.util.Objects.equals(uri, other.uri)
                && java.util.Objects.equals(url, other.url)
                && java.util.Objects.equals(urlList, other.urlList);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(uri, url, width, height, urlList);
    }

    public static final Creator<BzImage> CREATOR = new Creator<BzImage>() {
        @Override
        public BzImage createFromParcel(Parcel in) {
            return new BzImage(in);
        }

        @Override
        public BzImage[] newArray(int size) {
            return new BzImage[size];
        }
    };

    /** One download url of the image. */
    public static class UrlItem implements Parcelable, Serializable {
        @SerializedName("url")
        private String url;

        public UrlItem() {
        }

        protected UrlItem(Parcel in) {
            url = in.readString();
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by url alone. List.equals compares entries one by one, which lets the
            // urlList comparison in BzImage.equals work by url.
            return o instanceof UrlItem && java.util.Objects.equals(url, ((UrlItem) o).url);
        }

        @Override
        public int hashCode() {
            // A null url hashes to 0, consistent with equals treating two null urls as equal.
            return url == null ? 0 : url.hashCode();
        }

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
