/*
 * Holds the server's per-item flags, which Gson fills through the SerializedName keys. Every flag
 * is initialised to true, so a key missing from the JSON leaves that action allowed. The class
 * extends ShareContext and answers its canShare from the share flag. The two permission flags can
 * only be set here and show up only in toString.
 */
package com.ss.android.buzz;

import com.google.gson.annotations.SerializedName;

/**
 * What the server allows on an item ("action_control"): sharing, reposting, commenting, and the
 * two permissions a post is published with. Everything is allowed until the server says no.
 */
public class ActionControl extends ShareContext {

    @SerializedName("share_enabled")
    private boolean shareEnabled = true;
    @SerializedName("repost_enabled")
    private boolean repostEnabled = true;
    @SerializedName("comment_enabled")
    private boolean commentEnabled = true;
    @SerializedName("permission1_allowed")
    private boolean permission1Allowed = true;
    @SerializedName("permission2_allowed")
    private boolean permission2Allowed = true;

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * This reports the same field as isShareEnabled, so setShareEnabled(false) also makes canShare
     * return false.
     */
    @Override
    public boolean canShare() {
        return shareEnabled;
    }

    public boolean isRepostEnabled() {
        return repostEnabled;
    }

    public void setRepostEnabled(boolean repostEnabled) {
        this.repostEnabled = repostEnabled;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void setPermission1Allowed(boolean allowed) {
        this.permission1Allowed = allowed;
    }

    public void setPermission2Allowed(boolean allowed) {
        this.permission2Allowed = allowed;
    }

    @Override
    public String toString() {
        // Lists all five flags, including the two permissions that have no getter.
        return "ActionControl{share=" + shareEnabled + ", repost=" + repostEnabled + ", comment="
                + commentEnabled + ", permission1=" + permission1Allowed + ", permission2="
                + permission2Allowed + "}";
    }
}
