package com.ss.android.application.article.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.local.indexableview.IndexableAdapter;

/**
 * A city (or state) of the local tab's picker. Two cities are equal when their ids are.
 */
public class City implements IndexableAdapter.IndexableEntity {
    @Expose
    @SerializedName("id")
    public long id;
    /** The name the local category takes. */
    @Expose
    @SerializedName("name")
    public String name;
    /** The name shown in the lists. */
    @Expose
    @SerializedName("list_name")
    public String listName;
    @Expose
    @SerializedName("parameter")
    public String parameter;
    /** "City", "State" or "GPS": the list it came from. */
    public String cityType;

    @Override
    public String getIndexName() {
        return listName != null ? listName : name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && ((City) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
