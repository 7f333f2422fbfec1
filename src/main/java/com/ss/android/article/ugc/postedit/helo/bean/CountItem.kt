/*
 * Holds a single Int value; unlike the item classes nearby, it is not a PostEditItem.
 */
package com.ss.android.article.ugc.postedit.helo.bean

class CountItem(val value: Int)
