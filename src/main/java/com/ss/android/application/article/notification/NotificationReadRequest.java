package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The body that marks notifications as read: their message ids. */
public class NotificationReadRequest {
    @SerializedName("msg_ids")
    public List<Long> msgIds;

    public NotificationReadRequest(List<Long> msgIds) {
        this.msgIds = msgIds;
    }
}
