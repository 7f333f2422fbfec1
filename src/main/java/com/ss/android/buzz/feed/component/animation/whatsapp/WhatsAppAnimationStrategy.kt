/*
 * Holds, in a singleton object, the settings and per-view bookkeeping for a share icon animation.
 * The settings are read once from BuzzConfigPrefs into a WhatsAppAnimationSetting when the object
 * is first accessed. Per-view maps are WeakHashMaps keyed by View, so an entry disappears once its
 * view is no longer strongly referenced elsewhere.
 */
package com.ss.android.buzz.feed.component.animation.whatsapp

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzConfigPrefs
import java.util.HashMap
import java.util.WeakHashMap

/**
 * Settings and per-view state for the WhatsApp share icon animation.
 */
object WhatsAppAnimationStrategy {

    private val TAG = "WhatsAppAnimationStrategy"

    /**
     * Weak keys let a discarded view drop its tag without any explicit removal.
     */
    private val viewTags = WeakHashMap<View, Any>()

    /**
     * A plain HashMap with boxed Long keys, so entries stay until removed; the lint suppression
     * silences the suggestion to use a sparse array.
     */
    @SuppressLint("UseSparseArrays")
    private val executeCounts: MutableMap<Long, Int> = HashMap()
    /**
     * Each view maps to a list of AnimatorSets, and the weak key lets the list go with the view.
     */
    private val animatorSetsByView: MutableMap<View, MutableList<AnimatorSet>> = WeakHashMap()
    private val startTimes: MutableMap<View, Long> = WeakHashMap()

    /**
     * Evaluated once at object initialization; the cast throws ClassCastException if the pref
     * holds another type.
     */
    private var setting =
        BuzzConfigPrefs.whatsAppIconAnimationStrategy.value as WhatsAppAnimationSetting

    private val MODE_SINGLE = 1
    private val DEFAULT_INTERVAL = 15

    // Determine whether it is enabled
    private var enabled = true

    private val tempRect = Rect()

    private var shareLabel: String = "Share"
    private var grayColor: Int = Color.GRAY
    private var greenColor: Int = Color.GREEN

    data class WhatsAppAnimationSetting(
        @SerializedName("start_interval")
        private val mAnimationStartInterval: Long = 4000,
        @SerializedName("max_execute_time")
        private val mMaxStrategyTriggerTime: Int = 2,
        @SerializedName("repeat_count")
        private val mAnimationRepeatCount: Int = 8,
        @SerializedName("duration")
        private val mAnimationDuration: Long = 600,
        @SerializedName("enable")
        private var isOpenStrategy: Boolean = false
    )
}
