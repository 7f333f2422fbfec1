/*
 * Resets Buzz state by clearing the didFinishCheckpoint preference and disabling PrefModelHolder.
 * clearListener only drops the stored listener.
 */
package com.ss.android.buzz.state

import com.ss.android.buzz.BuzzConfigPrefs
import com.ss.android.buzz.account.PrefModelHolder

object BuzzStateManager {
    private var listener: Listener? = null

    fun applyState() {
        BuzzConfigPrefs.didFinishCheckpoint.setValue(false)
        PrefModelHolder.setEnabled(false)
    }

    fun clearListener() {
        listener = null
    }
}
