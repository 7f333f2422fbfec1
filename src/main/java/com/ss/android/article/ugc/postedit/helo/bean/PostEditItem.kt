/*
 * Sealed base type for the rows shown in the post edit adapter.
 */
package com.ss.android.article.ugc.postedit.helo.bean

sealed class PostEditItem
