/*
 * Turns AppBarLayout scroll offsets into three states and calls onStateChanged only when the state
 * differs from the last one seen, so subclasses get one callback per transition instead of one per
 * offset; because the start state is IDLE, a first partial offset gives no callback.
 */
package com.ss.android.article.community.topic.square.view

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED)
            }
            currentState = State.EXPANDED
        } else {
            val offsetAbs = abs(verticalOffset)
            // Offsets are zero or negative: with a total scroll range of 300, an offset of -300
            // gives COLLAPSED and -120 gives IDLE.
            if (offsetAbs >= appBarLayout.totalScrollRange) {
                if (currentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED)
                }
                currentState = State.COLLAPSED
            } else {
                if (currentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE)
                }
                currentState = State.IDLE
            }
        }
    }

    private var currentState = State.IDLE
    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    enum class State {EXPANDED, COLLAPSED, IDLE}
}
