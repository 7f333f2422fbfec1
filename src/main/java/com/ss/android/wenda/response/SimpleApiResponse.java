/*
 * Generic response shape with an error number, error tips and a typed payload, where an error
 * number of 0 marks success.
 */
package com.ss.android.wenda.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用响应结构
 */
public class SimpleApiResponse<T> implements Parcelable {


    public int err_no;
    public String err_tips;

    /**
     * Only err_no and err_tips go through the Parcel, so after unparcelling data is null.
     */
    public T data;

    protected SimpleApiResponse(Parcel in) {
        err_no = in.readInt();
        err_tips = in.readString();
    }

    public boolean isSuccess() {
        // Any nonzero err_no, negative or positive, counts as failure.
        return err_no == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(err_no);
        dest.writeString(err_tips);
    }

    public static final Creator<SimpleApiResponse> CREATOR = new Creator<SimpleApiResponse>() {
        @Override
        public SimpleApiResponse createFromParcel(Parcel in) {
            return new SimpleApiResponse(in);
        }

        @Override
        public SimpleApiResponse[] newArray(int size) {
            return new SimpleApiResponse[size];
        }
    };


}
