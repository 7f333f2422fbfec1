/*
 * Kotlin extension and top-level shortcuts that forward to JsonUtils for dp conversion, json text
 * and error strings. The file also provides a fragment description that walks up through the
 * parent fragments.
 */
package com.ss.android.utils

import android.content.Context
import androidx.fragment.app.Fragment

fun Int.dp2px(context: Context): Float = JsonUtils.dpToPx(this, context)

fun dpToPx(dp: Number, context: Context): Float = JsonUtils.dpToPx(dp, context)

fun Any?.toJson(): String = JsonUtils.toJson(this)

fun Throwable.toErrorString(): String = JsonUtils.toErrorString(this)

/**
 * Describes where the fragment stands, for crash reports: its class, arguments, state, and the
 * fragments and activity above it.
 */
fun Fragment.describe(): String {
    val sb = StringBuilder()
    var f: Fragment? = this
    var depth = 0
    // Each pass prints one fragment, indented two spaces per level, so the fragment itself has no
    // indent and its parent has two spaces.
    while (f != null) {
        sb.append("  ".repeat(depth)).append(f.javaClass.name)
            .append(" tag=").append(f.tag)
            .append(" added=").append(f.isAdded)
            .append(" removing=").append(f.isRemoving)
            .append(" args=").append(f.arguments?.keySet()?.joinToString(",") ?: "null")
            .append('\n')
        f = f.parentFragment
        depth++
    }
    // The activity line is indented one level past the outermost fragment. The activity is null
    // when the fragment is not attached.
    sb.append("  ".repeat(depth)).append("activity=").append(activity?.javaClass?.name)
    return sb.toString()
}

fun Fragment.peekStructure(): String = describe()
