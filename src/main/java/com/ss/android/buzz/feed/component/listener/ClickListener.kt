/*
 * Callback that receives a string key for the clicked item.
 */
package com.ss.android.buzz.feed.component.listener

interface ClickListener {
    fun onClick(key: String)
}
