package com.ss.android.coremodel;

import com.google.gson.annotations.SerializedName;

/** An author's verification, parsed from the "user_auth_info" json: its type and the shown text. */
public class AuthorVerifyInfo {
    @SerializedName("auth_type")
    public String auth_type;

    @SerializedName("auth_info")
    public String auth_info;
}
