/*
 * Mutable comment and share permission flags; two items are equal when both flags match.
 */
package com.ss.android.article.ugc.postedit.helo.bean

data class PermissionItem(
    var isAllowComment: Boolean,
    var isAllowShare: Boolean
) : PostEditItem() {
    override fun toString(): String {
        return "UgcPostEditPermissionSectionItem(allowComment=" + isAllowComment + ", allowShare=" + isAllowShare + ")"
    }
}
