package com.ss.android.media.video.widget;

import android.net.Uri;

/** A view playing a video: what it plays and where it is. */
public interface VideoView {

    Uri getUri();

    /** The play position, in ms. */
    int getCurrentPosition();
}
