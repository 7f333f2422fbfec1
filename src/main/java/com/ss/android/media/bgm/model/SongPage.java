package com.ss.android.media.bgm.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of the music list from the server
 */
public class SongPage {

    /**
     * Status of the server response
     */
    @SerializedName("status_code")
    public long status;

    /**
     * If there are more music from the server
     */
    @SerializedName("has_more")
    public boolean hasMore;

    /**
     * A cursor for fetching the next page of music
     */
    @SerializedName("cursor")
    public int cursor;

    /**
     * Message from the server that accompanies status_code.
     */
    @SerializedName("msg")
    public String msg;

    /**
     * Gson leaves this null when the response has no items key.
     */
    @SerializedName("items")
    public ArrayList<Music> items;
}
