/*
 * Single-method callback that receives a boolean each time visibility changes.
 */
package com.ss.android.application.app.nativeprofile

interface ProfileVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
