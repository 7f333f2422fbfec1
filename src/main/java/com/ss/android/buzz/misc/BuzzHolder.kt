/*
 * reset can be called without an instance, but its body does nothing.
 */
package com.ss.android.buzz.misc

class BuzzHolder {
    companion object {
        fun reset() {
        }
    }
}
