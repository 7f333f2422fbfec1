/*
 * Gson maps one page of songs here, together with a status code, a message, a has-more flag and
 * the cursor to send for the following page.
 */
package com.ss.android.media.bgm.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response returned from the server for the song list
 */
public class SongListResponse {

    @SerializedName("status_code")
    public long status;

    @SerializedName("has_more")
    public boolean hasMore;

    /**
     * Holds the position the server returns; it is used together with hasMore to request the next
     * page.
     */
    @SerializedName("cursor")
    public int cursor;

    @SerializedName("msg")
    public String msg;

    @SerializedName("items")
    public ArrayList<Song> items;
}
