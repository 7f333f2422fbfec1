/*
 * Holds one comment on an answer with two transient client fields, builds an impression item for
 * it, and parcels itself as a single Gson JSON string that CREATOR parses back. Because Gson skips
 * transient fields, hasExpend and mTextMeasurementManager come back false and null after a parcel
 * round trip.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.article.common.impression.ImpressionItem;
import com.ss.android.utils.GsonProvider;
import com.ss.android.wenda.utils.TextLayoutCache;

import org.json.JSONObject;

/**
 * A comment on an answer. It is parcelled as its JSON form.
 */
public class Comment implements Parcelable {
    public String comment_id;
    public String content;
    public User user;
    public long create_time;
    public int digg_count;
    public int user_digg;

    public transient boolean hasExpend;
    public transient TextLayoutCache mTextMeasurementManager;

    /**
     * The comment as an impression item: its id, with the area it is seen in as extra.
     */
    public ImpressionItem getImpressionData(final String area) {
        // The anonymous item reads comment_id from this comment each time it is asked, so a later
        // change to the id shows in an item made earlier.
        return new ImpressionItem() {
            @Override
            public String getImpressionId() {
                return comment_id;
            }

            @Override
            public int getImpressionType() {
                return 2;
            }

            @Override
            public JSONObject getImpressionExtras() {
                JSONObject extras = new JSONObject();
                // A failed put is swallowed and the extras come back without the key; a null area
                // also leaves the key out, as JSONObject.put with null removes it.
                try {
                    extras.put("area", area);
                } catch (Exception ignored) {
                }
                return extras;
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string holds the whole object, so createFromParcel must read exactly one string
        // back.
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return GsonProvider.getGson().fromJson(in.readString(), Comment.class);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
