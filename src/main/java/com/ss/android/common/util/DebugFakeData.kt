/*
 * Gson body wrapper that nests the payload under a data key.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

internal data class DebugFakeData(@SerializedName("data") private var fakeData: FakeDataPayload)
