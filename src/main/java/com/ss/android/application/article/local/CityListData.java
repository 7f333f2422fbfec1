package com.ss.android.application.article.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "data" of the city list answer. */
public class CityListData {
    @Expose
    @SerializedName("cities")
    public List<City> mCities;
    @Expose
    @SerializedName("states")
    public List<City> mStates;
    /** The cities near the user's location. */
    @Expose
    @SerializedName("top_cities")
    public List<City> mTopCities;
}
