package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Users recommended to follow, as the recommendation API answers them.
 */
public class RecommendFollowModel {

    @SerializedName("follow_recommends")
    private List<ProfileInfoModel> followRecommendsList;

    public List<ProfileInfoModel> getFollowRecommendsList() {
        return followRecommendsList;
    }
}
