/*
 * A PostEditItem with no fields, told apart from other rows only by its type.
 */
package com.ss.android.article.ugc.postedit.helo.bean

class DividerItem : PostEditItem()
