package com.ss.android.buzz

import android.content.Context

/** The view side of a contract: it holds its presenter and the context it is shown in. */
interface BaseView<T> {
    var presenter: T
    val ctx: Context
}
