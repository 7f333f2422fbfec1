package com.ss.android.application.article.local;

import com.google.gson.annotations.SerializedName;

/** The body of the city search: the typed text (a name or a zip code). */
public class CitySearchRequest {
    @SerializedName("query")
    public String query;

    public CitySearchRequest(String query) {
        this.query = query;
    }
}
