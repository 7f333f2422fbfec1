/*
 * Finds the AppCompatActivity behind a Context by unwrapping its ContextWrapper layers, or returns
 * null.
 */
package com.ss.android.buzz

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

fun Context.findActivity(): AppCompatActivity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is AppCompatActivity) {
            return ctx
        }
        // Steps one layer inward; a base that is not a ContextWrapper ends the loop and yields
        // null.
        ctx = ctx.baseContext
    }
    return null
}
