/*
 * Holds the marked ranges of a rich text and moves them through Gson and Parcels. RichSpan writes
 * its list as a typed list. Each RichSpanItem writes its six fields in a fixed order, and its
 * Parcel constructor reads them back in that same order. SpanCreator serves both as the Parcelable
 * creator and as a check that a span has items before use.
 */
package com.ss.android.buzz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The marked ranges of a rich text (mentions, topics, links). Each item covers
 * [start, start + length) of the text and carries the link its click opens.
 */
public class RichSpan implements Parcelable {

    @SerializedName("items")
    private List<RichSpanItem> items;

    public RichSpan(List<RichSpanItem> items) {
        this.items = items;
    }

    protected RichSpan(Parcel in) {
        // createTypedArrayList pairs with writeTypedList in writeToParcel and builds each element
        // through RichSpanItem.CREATOR. A list written as null comes back as null.
        items = in.createTypedArrayList(RichSpanItem.CREATOR);
    }

    public List<RichSpanItem> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is typed as SpanCreator rather than Creator, so callers can reach isValid through
     * RichSpan.CREATOR.
     */
    public static final SpanCreator CREATOR = new SpanCreator();

    public static final class SpanCreator implements Creator<RichSpan> {
        @Override
        public RichSpan createFromParcel(Parcel in) {
            return new RichSpan(in);
        }

        @Override
        public RichSpan[] newArray(int size) {
            return new RichSpan[size];
        }

        /** A span is usable when it holds at least one item. */
        public boolean isValid(RichSpan span) {
            // Example: a null span, a span whose items are null and a span with an empty list all
            // give false. A list holding one item gives true.
            return span != null && span.items != null && !span.items.isEmpty();
        }
    }

    /** One marked range; type 1 is a mention. */
    public static class RichSpanItem implements Parcelable {
        @SerializedName("link")
        private String link;
        @SerializedName("start")
        private int start;
        @SerializedName("length")
        private int length;
        @SerializedName("type")
        private int type;
        @SerializedName("id")
        private Long id;
        @SerializedName("extra_id")
        private Long extraId;

        public RichSpanItem(String link, int start, int length, int type, Long id, Long extraId) {
            this.link = link;
            this.start = start;
            this.length = length;
            this.type = type;
            this.id = id;
            this.extraId = extraId;
        }

        protected RichSpanItem(Parcel in) {
            link = in.readString();
            start = in.readInt();
            length = in.readInt();
            type = in.readInt();
            // readValue reads back the type-tagged value that writeValue wrote, so a null id
            // survives the round trip.
            id = (Long) in.readValue(Long.class.getClassLoader());
            extraId = (Long) in.readValue(Long.class.getClassLoader());
        }

        public String getLink() {
            return link;
        }

        /** The url a click on the range opens: the item's link. */
        public String getUrl() {
            return link;
        }

        public int getStart() {
            return start;
        }

        /**
         * length counts characters from start, so start 3 and length 5 cover indexes 3 through 7
         * of the text.
         */
        public int getLength() {
            return length;
        }

        public int getType() {
            return type;
        }

        public Long getId() {
            return id;
        }

        public Long getExtraId() {
            return extraId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order link, start, length, type, id, extraId must match the Parcel constructor
            // exactly, since Parcel fields carry no names.
            dest.writeString(link);
            dest.writeInt(start);
            dest.writeInt(length);
            dest.writeInt(type);
            dest.writeValue(id);
            dest.writeValue(extraId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "RichSpanItem(link=" + link + ", start=" + start + ", length=" + length
                    + ", type=" + type + ", id=" + id + ", extraId=" + extraId + ")";
        }

        public static final Creator<RichSpanItem> CREATOR = new Creator<RichSpanItem>() {
            @Override
            public RichSpanItem createFromParcel(Parcel in) {
                return new RichSpanItem(in);
            }

            @Override
            public RichSpanItem[] newArray(int size) {
                return new RichSpanItem[size];
            }
        };
    }
}
