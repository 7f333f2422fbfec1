/*
 * Holds the result of posting a comment (an error number, tip text and the created comment) and
 * flattens it to a Parcel. The constructor reads int, string, then parcelable, which must mirror
 * the write order in writeToParcel or fields would be misread.
 */
package com.ss.android.wenda.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.wenda.model.Comment;

public class PostCommentResponse implements Parcelable {
    public int err_no;
    public String err_tips;
    public Comment comment;

    protected PostCommentResponse(Parcel in) {
        err_no = in.readInt();
        err_tips = in.readString();
        // The Comment class loader lets the Parcel create the nested comment; a null comment
        // written here is read back as null.
        comment = in.readParcelable(Comment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(err_no);
        dest.writeString(err_tips);
        dest.writeParcelable(comment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostCommentResponse> CREATOR = new Creator<PostCommentResponse>() {
        @Override
        public PostCommentResponse createFromParcel(Parcel in) {
            return new PostCommentResponse(in);
        }

        @Override
        public PostCommentResponse[] newArray(int size) {
            return new PostCommentResponse[size];
        }
    };
}
