package com.ss.android.utils.picture

/** Starts picking a new picture (an avatar, say) from the camera or the gallery. */
interface ModifyHelper {
    fun useCamera()

    fun useGallery()
}
