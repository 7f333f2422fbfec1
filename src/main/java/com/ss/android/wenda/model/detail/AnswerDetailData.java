package com.ss.android.wenda.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.ss.android.utils.GsonProvider;
import com.ss.android.wenda.model.Answer;

/**
 * An answer's detail page: the answer, the page type and the extra data its web page reads.
 * It is parcelled as its JSON form.
 */
public class AnswerDetailData implements Parcelable {
    public Answer answer;
    public int wenda_detail_type;
    public int smart_type;
    public JsonObject wenda_extra;
    public String mWendaExtraStr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    public static final Creator<AnswerDetailData> CREATOR = new Creator<AnswerDetailData>() {
        @Override
        public AnswerDetailData createFromParcel(Parcel in) {
            return GsonProvider.getGson().fromJson(in.readString(), AnswerDetailData.class);
        }

        @Override
        public AnswerDetailData[] newArray(int size) {
            return new AnswerDetailData[size];
        }
    };
}
