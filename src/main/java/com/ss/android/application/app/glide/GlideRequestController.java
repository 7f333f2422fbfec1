/*
 * Maps a page object to its Glide RequestManager so callers can pause a page's image loads, resume
 * them or ask whether they are paused; a host of any other type, or null, makes every call do
 * nothing or answer false.
 */
package com.ss.android.application.app.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Pauses and resumes the image requests of one page (an activity, fragment or context).
 */
public class GlideRequestController {

    /**
     * The narrower types are tested first, so a FragmentActivity gets its own Glide.with overload
     * rather than the Activity or Context one.
     */
    private static RequestManager manager(Object host) {
        if (host instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) host);
        }
        if (host instanceof Activity) {
            return Glide.with((Activity) host);
        }
        if (host instanceof Fragment) {
            return Glide.with((Fragment) host);
        }
        if (host instanceof Context) {
            return Glide.with((Context) host);
        }
        return null;
    }

    public static boolean isPaused(Object host) {
        RequestManager manager = manager(host);
        return manager != null && manager.isPaused();
    }

    public static void pauseRequests(Object host) {
        RequestManager manager = manager(host);
        if (manager != null) {
            manager.pauseRequests();
        }
    }

    public static void resumeRequests(Object host) {
        RequestManager manager = manager(host);
        if (manager != null) {
            manager.resumeRequests();
        }
    }
}
