/*
 * Holds one shared DetailActionInfo per place a share or more-actions menu can be opened from.
 * Each is built once, when the class is first loaded, from the place's name written as Title Case
 * words. The fields are public static final, so callers all get the same instance for a place and
 * cannot reassign it. Places differ only by their name string, so changing a string changes what
 * is reported for that place.
 */
package com.ss.android.framework.statistic.share;

import com.ss.android.detailaction.DetailActionInfo;

/**
 * The places a share or more-actions menu is opened from. Each name is the value reported for the
 * place; EventHelper.ShareResultEvent maps the names to the V3 position names.
 */
public class ShareTargetConstants {
    public static final DetailActionInfo DETAIL_BOTTOM = new DetailActionInfo("Detail Bottom");
    public static final DetailActionInfo DETAIL_IMAGE = new DetailActionInfo("Detail Image");
    /**
     * Immersive and button variants are places of their own, each with its own name; "Detail
     * Image", "Detail Image Immersive" and "Detail Image Immersive Button" are three values.
     */
    public static final DetailActionInfo DETAIL_IMAGE_IMMERSIVE = new DetailActionInfo("Detail Image Immersive");
    public static final DetailActionInfo DETAIL_IMAGE_IMMERSIVE_BUTTON = new DetailActionInfo("Detail Image Immersive Button");
    public static final DetailActionInfo DETAIL_MENU = new DetailActionInfo("Detail Menu");
    public static final DetailActionInfo DETAIL_MORE = new DetailActionInfo("Detail More");
    public static final DetailActionInfo FULL_SCREEN = new DetailActionInfo("Full Screen");
    public static final DetailActionInfo GIF_LIST = new DetailActionInfo("Gif List");
    public static final DetailActionInfo HOMEPAGE = new DetailActionInfo("Homepage");
    public static final DetailActionInfo INVITE_BAR = new DetailActionInfo("Invite Bar");
    public static final DetailActionInfo INVITE_REWARD = new DetailActionInfo("Invite Reward");
    public static final DetailActionInfo MY_POSTS = new DetailActionInfo("My Posts");
    public static final DetailActionInfo NATANT_VIEW = new DetailActionInfo("Natant View");
    public static final DetailActionInfo NATANT_VIEW_BUTTON = new DetailActionInfo("Natant View Button");
    public static final DetailActionInfo NATIVE_PROFILE = new DetailActionInfo("Native Profile");
    public static final DetailActionInfo NAVIGATION_BAR = new DetailActionInfo("Navigation Bar");
    public static final DetailActionInfo SHARE_PANEL_ITEM = new DetailActionInfo("Share Panel Item");
    /**
     * SHARE_TARGET_A through SHARE_TARGET_M, with C2 between C and D, are lettered places whose
     * names carry only the letter.
     */
    public static final DetailActionInfo SHARE_TARGET_A = new DetailActionInfo("Share Target A");
    public static final DetailActionInfo SHARE_TARGET_B = new DetailActionInfo("Share Target B");
    public static final DetailActionInfo SHARE_TARGET_C = new DetailActionInfo("Share Target C");
    public static final DetailActionInfo SHARE_TARGET_C2 = new DetailActionInfo("Share Target C2");
    public static final DetailActionInfo SHARE_TARGET_D = new DetailActionInfo("Share Target D");
    public static final DetailActionInfo SHARE_TARGET_E = new DetailActionInfo("Share Target E");
    public static final DetailActionInfo SHARE_TARGET_F = new DetailActionInfo("Share Target F");
    public static final DetailActionInfo SHARE_TARGET_G = new DetailActionInfo("Share Target G");
    public static final DetailActionInfo SHARE_TARGET_H = new DetailActionInfo("Share Target H");
    public static final DetailActionInfo SHARE_TARGET_I = new DetailActionInfo("Share Target I");
    public static final DetailActionInfo SHARE_TARGET_J = new DetailActionInfo("Share Target J");
    public static final DetailActionInfo SHARE_TARGET_K = new DetailActionInfo("Share Target K");
    public static final DetailActionInfo SHARE_TARGET_L = new DetailActionInfo("Share Target L");
    public static final DetailActionInfo SHARE_TARGET_M = new DetailActionInfo("Share Target M");
    public static final DetailActionInfo SHARE_TO_FRIEND_BUTTON = new DetailActionInfo("Share To Friend Button");
    public static final DetailActionInfo SYSTEM_SHARE_DIALOG = new DetailActionInfo("System Share Dialog");
    public static final DetailActionInfo TOOL_BAR = new DetailActionInfo("Tool Bar");
    public static final DetailActionInfo TOOL_BAR_BUTTON = new DetailActionInfo("Tool Bar Button");
    public static final DetailActionInfo TOOL_BAR_MORE = new DetailActionInfo("Tool Bar More");
    public static final DetailActionInfo TOOL_BAR_VIEW = new DetailActionInfo("Tool Bar View");
    public static final DetailActionInfo TOP_BAR = new DetailActionInfo("Top Bar");
    public static final DetailActionInfo TOP_VIEW_BUTTON = new DetailActionInfo("Top View Button");
    /**
     * The name is written "Ugc", in the same Title Case as the others; writing it another way
     * gives a different reported string.
     */
    public static final DetailActionInfo UGC_UPLOAD_ITEM = new DetailActionInfo("Ugc Upload Item");
    public static final DetailActionInfo VIDEO_ENDED_BUTTON = new DetailActionInfo("Video Ended Button");
    public static final DetailActionInfo VIDEO_ENDED_BUTTON_VIEW = new DetailActionInfo("Video Ended Button View");
    public static final DetailActionInfo VIDEO_ENDED_VIEW = new DetailActionInfo("Video Ended View");
    public static final DetailActionInfo VIDEO_FULLSCREEN_TOOLBAR_BUTTON = new DetailActionInfo("Video Fullscreen Toolbar Button");
    public static final DetailActionInfo VIDEO_LIST = new DetailActionInfo("Video List");
    /**
     * Its own place, distinct from VIDEO_LIST, named "Video List Alt".
     */
    public static final DetailActionInfo VIDEO_LIST_ALT = new DetailActionInfo("Video List Alt");
    public static final DetailActionInfo VIDEO_PLAY_BLAST = new DetailActionInfo("Video Play Blast");
}
