package com.ss.android.application.article.ad.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the settings' "ad_api_config": an API (e.g. "stream") and the placement types whose
 * preloaded ads are reported with its requests.
 */
public class AdApiConfig {
    @SerializedName("api_type")
    public String mApiType;

    @SerializedName("contain_placement_types")
    public List<String> mContainPlacementTypes;
}
