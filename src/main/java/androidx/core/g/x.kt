@file:JvmName("x")

package androidx.core.g

import android.view.View
import android.view.ViewGroup

// Returns the child at index, throwing when there is none.
fun ViewGroup.a(index: Int):View =
    this.getChildAt(index)?: throw IndexOutOfBoundsException("Index: $index, Size: ${this.childCount}")
