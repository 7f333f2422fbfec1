/*
 * Holds one Gson-mapped enable flag that defaults to false and has a private setter.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class ToggleConfig {
    @SerializedName("enable")
    var enable = false
        private set
}
