package com.ss.android.application.app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the app's JSON API answers: "message" is "success" for a good answer, "data"
 * holds the payload.
 */
public class ApiResponse<T> {

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return "success".equals(message);
    }
}
