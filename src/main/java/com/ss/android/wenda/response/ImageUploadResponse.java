/*
 * Carries the reply to an image upload, a message plus an info block holding a web URI and a list
 * of URL items, and lets both levels travel through an Android Parcel. The outer type writes its
 * string, then hands the nested block to writeParcelable. The nested type writes its URI, then a
 * typed list. Each constructor must read fields in the same order its writeToParcel writes them,
 * or later fields would be read from the wrong bytes.
 */
package com.ss.android.wenda.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.framework.image.Image;

import java.util.List;

public class ImageUploadResponse implements Parcelable {
    public String message;
    public UploadImageInfo data;

    protected ImageUploadResponse(Parcel in) {
        message = in.readString();
        // The nested block is read with UploadImageInfo's class loader so the Parcel can
        // instantiate it; any type change here must be matched in writeToParcel.
        data = in.readParcelable(UploadImageInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageUploadResponse> CREATOR = new Creator<ImageUploadResponse>() {
        @Override
        public ImageUploadResponse createFromParcel(Parcel in) {
            return new ImageUploadResponse(in);
        }

        @Override
        public ImageUploadResponse[] newArray(int size) {
            return new ImageUploadResponse[size];
        }
    };

    public static class UploadImageInfo implements Parcelable {
        public String web_uri;
        public List<Image.UrlItem> url_list;

        protected UploadImageInfo(Parcel in) {
            web_uri = in.readString();
            // createTypedArrayList pairs with writeTypedList below, rebuilding each entry through
            // Image.UrlItem.CREATOR; a list written as null is read back as null rather than
            // empty.
            url_list = in.createTypedArrayList(Image.UrlItem.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(web_uri);
            dest.writeTypedList(url_list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UploadImageInfo> CREATOR = new Creator<UploadImageInfo>() {
            @Override
            public UploadImageInfo createFromParcel(Parcel in) {
                return new UploadImageInfo(in);
            }

            @Override
            public UploadImageInfo[] newArray(int size) {
                return new UploadImageInfo[size];
            }
        };
    }
}
