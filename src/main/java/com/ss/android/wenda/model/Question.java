/*
 * Holds one question as the Q&A API sends it and parcels it as a single Gson JSON string; CREATOR
 * reads that string back into a new Question, nested content, user and share data included.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.utils.GsonProvider;

/**
 * A question as the Q&A API sends it. It is parcelled as its JSON form.
 */
public class Question implements Parcelable {
    public String qid;
    public String title;
    public ContentDesc content;
    public User user;
    public ShareInfo share_data;
    public String post_answer_url;
    public String question_list_schema;
    public int nice_ans_count;
    public int normal_ans_count;
    public int follow_count;
    public int is_follow;
    public int is_anonymous_ask;
    public int status;
    public int can_edit;
    public int can_delete;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and createFromParcel must stay paired: one string out, one string in, with
        // nothing else written around it.
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return GsonProvider.getGson().fromJson(in.readString(), Question.class);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
