/*
 * Mutable settings for one button in ActionDialog: its action data, a title and icon given as
 * resources or direct values, selection state and layout tweaks.
 */
package com.ss.android.detailaction

import android.graphics.drawable.Drawable

open class ActionItem {
    @JvmField
    var action: DetailActionData? = null
    var titleRes: Int = 0
    var iconRes: Int = 0
    var icon: Drawable? = null
    var selectedIcon: Drawable? = null
    var title: String? = null
    var textColor: Int = R.color.c1
    var isSelected: Boolean = false
    var paddingLeft: Int = 0
    var iconSize: Int = 0
    var iconPadding: Int = 0
}
