/*
 * Gson-mapped tab tip settings. times and duration are boxed, so they stay null when their JSON
 * keys are absent, while enable defaults to false.
 */
package com.ss.android.application.ugc.tips;

import com.google.gson.annotations.SerializedName;

public class UgcTabTipsSetting {

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("times")
    public Integer times;

    @SerializedName("duration")
    public Integer duration;

    @SerializedName("enable")
    public boolean enable;
}
