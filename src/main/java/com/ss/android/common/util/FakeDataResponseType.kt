/*
 * Captures the generic type ApiResponse<Any> so that Gson can parse into it despite type erasure.
 */
package com.ss.android.common.util

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse

internal class FakeDataResponseType : TypeToken<ApiResponse<Any>>()
