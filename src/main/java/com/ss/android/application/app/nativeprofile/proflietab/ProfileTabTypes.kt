/*
 * Groups two small helper types: a read-only enabled flag and an empty tab marker.
 */
package com.ss.android.application.app.nativeprofile.proflietab

class ProfileTabTypes {

    class SelectionFlag (
            private val enabled: Boolean
    ) {
        fun isEnabled(): Boolean {
            return enabled
        }
    }

    class EmptyTabMarker
}
