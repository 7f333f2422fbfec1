/*
 * Gson-mapped song entry holding only an id and a name.
 */
package com.ss.android.media.bgm.model;

import com.google.gson.annotations.SerializedName;

public class Song {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;
}
