/*
 * Holds a topic's blink flag for Gson, Java serialization and Parcels. Its single int field is
 * written and read back as one int.
 */
package com.ss.android.buzz.highlight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The highlight of a topic; showBlink 1 makes its mark blink until it is seen. */
public class TopicHighLight implements Parcelable, Serializable {

    @SerializedName("show_blink")
    private int showBlink;

    /**
     * The empty constructor lets callers build a highlight and then set the flag with
     * setShowBlink. Until then showBlink stays at its default of 0.
     */
    public TopicHighLight() {
    }

    protected TopicHighLight(Parcel in) {
        // Must stay in step with writeToParcel, which writes only this one int.
        showBlink = in.readInt();
    }

    public void setShowBlink(int showBlink) {
        this.showBlink = showBlink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showBlink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicHighLight> CREATOR = new Creator<TopicHighLight>() {
        @Override
        public TopicHighLight createFromParcel(Parcel in) {
            return new TopicHighLight(in);
        }

        @Override
        public TopicHighLight[] newArray(int size) {
            return new TopicHighLight[size];
        }
    };
}
