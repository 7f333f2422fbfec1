/*
 * Gson-mapped guide settings: an enable flag (default false), a launch count of 2 at which to
 * show, and at most 1 show.
 */
package com.ss.android.buzz.guide.setting

import com.google.gson.annotations.SerializedName

class GuideSetting(
    @SerializedName("enable")
    private val enable: Boolean = false,
    @SerializedName("main_page_launched_count")
    private val showAtLaunchedCount: Int = 2,
    @SerializedName("max_trigger_times")
    private val maxShowTimes: Int = 1
)
