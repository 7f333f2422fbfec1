package com.ss.android.article.ugc.postedit.helo.bean

/**
 * Equality follows the current allowComment and allowShare values.
 */
data class PermissionItem(
    var allowComment: Boolean,
    var allowShare: Boolean
) : PostEditItem() {
    override fun toString(): String {
        return "UgcPostEditPermissionSectionItem(allowComment=" + allowComment + ", allowShare=" + allowShare + ")"
    }
}
