package com.ss.android.buzz.recycler.adapter

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.utils.kit.Logger

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Registers the placeholder binder for any item on the first data change, then stops observing.
 */
open class SafeMultiTypeAdapter : MultiTypeAdapter() {
    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only a full onChanged notification triggers this. Range notifications such as
            // inserts do not register the placeholder.
            override fun onChanged() {
                Logger.debug("SafeMultiTypeAdapter", "enter onChanged")
                //got data
                register(Any::class.java, PlaceholderAdapter())
                unregisterAdapterDataObserver(this)
            }
        })
    }
    companion object {

    }
}
