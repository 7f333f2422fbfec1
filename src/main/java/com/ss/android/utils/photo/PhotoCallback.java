package com.ss.android.utils.photo;

import android.content.Intent;

/** Takes or picks a photo for the user, asking for permissions first, and gets the result back. */
public interface PhotoCallback {
    void takePhotoWithPermission();

    void pickFromGalleryWithPermission();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
