/*
 * Gson-mapped earnings payload. Each field binds to the JSON key in its SerializedName. equals and
 * hashCode compare all four fields by value, and a null field matches only another null field.
 */
package com.ss.android.application.article.myposts.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyEarningsInfo {

    /**
     * Despite its getter-like name, this is a plain field that holds the settlement_url value.
     */
    @SerializedName("settlement_url")
    public String getMyEarningsUrl;

    @SerializedName("earning_amount")
    public String myEarning;

    @SerializedName("invite_url")
    public String inviteFriendsUrl;

    @SerializedName("banners")
    public ArrayList<Object> banners;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MyEarningsInfo that = (MyEarningsInfo) o;

        if (getMyEarningsUrl != null ? !getMyEarningsUrl.equals(that.getMyEarningsUrl) : that.getMyEarningsUrl != null)
            return false;
        if (myEarning != null ? !myEarning.equals(that.myEarning) : that.myEarning != null)
            return false;
        if (inviteFriendsUrl != null ? !inviteFriendsUrl.equals(that.inviteFriendsUrl) : that.inviteFriendsUrl != null)
            return false;
        // Banners are compared with ArrayList.equals, so both lists need equal elements in the
        // same order.
        return banners != null ? banners.equals(that.banners) : that.banners == null;
    }

    @Override
    public int hashCode() {
        // The hash starts from banners and then folds in the three strings with multiplier 31. The
        // order differs from equals, but both cover the same four fields, so equal objects still
        // hash the same.
        int result = banners != null ? banners.hashCode() : 0;
        result = 31 * result + (getMyEarningsUrl != null ? getMyEarningsUrl.hashCode() : 0);
        result = 31 * result + (myEarning != null ? myEarning.hashCode() : 0);
        result = 31 * result + (inviteFriendsUrl != null ? inviteFriendsUrl.hashCode() : 0);
        return result;
    }
}
