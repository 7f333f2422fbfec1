package com.ss.android.application.article.profile;

import com.ss.android.application.article.article.CellRef;

/**
 * Keeps a cover cell's profile across feed refreshes.
 */
public class ProfileHelper {

    /** Fills the new profile's missing parts from the one cached for the same cell. */
    public static void copyProfile(ProfileInfo to, ProfileInfo from) {
        if (to == null || from == null) {
            return;
        }
        if (to.name == null) {
            to.name = from.name;
        }
        if (to.avatarUrl == null) {
            to.avatarUrl = from.avatarUrl;
        }
        if (to.description == null) {
            to.description = from.description;
        }
    }

    public static void markProfile(CellRef cell, boolean placeholder) {
        if (cell != null && cell.profileInfo != null) {
            cell.profileInfo.placeholder = placeholder;
        }
    }
}
