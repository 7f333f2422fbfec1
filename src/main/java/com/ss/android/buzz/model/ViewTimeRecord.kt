/*
 * Sealed hierarchy of view-time records: every record has start and end times in milliseconds plus
 * a visibility flag, and each subtype adds its own counters or switches. Because it is sealed, a
 * when over ViewTimeRecord covers all five subtypes.
 */
package com.ss.android.buzz.model

sealed class ViewTimeRecord(
    val startTimeMs: Long,
    val endTimeMs: Long,
    val isVisible: Boolean
) {

    class FlagRecord(
        startTimeMs: Long,
        endTimeMs: Long,
        private var isPlaying: Boolean,
        private var position: Int,
        private val flagEnabled: Boolean,
        private val flagCount: Int,
        isVisible: Boolean
    ) : ViewTimeRecord(startTimeMs, endTimeMs, isVisible)

    class ExtendedRecord(
        startTimeMs: Long,
        endTimeMs: Long,
        val previewEnabled: Boolean,
        val previewCount: Int,
        val coverEnabled: Boolean,
        val coverCount: Int,
        isVisible: Boolean
    ) : ViewTimeRecord(startTimeMs, endTimeMs, isVisible)

    class SimpleRecord(
        startTimeMs: Long,
        endTimeMs: Long,
        val enabled: Boolean,
        isVisible: Boolean
    ) : ViewTimeRecord(startTimeMs, endTimeMs, isVisible)

    /**
     * Passes zero times and false visibility to the base; the protected constructor and private
     * setter leave index at 0 unless it is written reflectively, as with CountRecord's count.
     */
    class CounterRecord protected constructor() : ViewTimeRecord(0L, 0L, false) {
        var index = 0
            private set
    }

    class CountRecord protected constructor() : ViewTimeRecord(0, 0, false) {
        var count = 0
            private set
    }
}
