/*
 * Binder that shows AddPlaceholder items as AddViewHolder tiles and wires the click listener given
 * at construction into every holder it creates. Binding does nothing, since the placeholder
 * carries no data.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.postedit.community.imagelist.item.AddPlaceholder
import com.ss.android.article.ugc.postedit.community.imagelist.vh.AddViewHolder
import me.drakeet.multitype.ItemViewBinder

class AddPlaceholderBinder(
    private val listener: AddViewHolder.OnAddClickListener
) : ItemViewBinder<AddPlaceholder, AddViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AddViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: AddViewHolder, item: AddPlaceholder) {
        bindAddPlaceholder(holder, item)
    }

    /**
     * The listener is attached once, when the holder is created, so recycled holders keep it
     * without being set again on each bind.
     */
    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AddViewHolder {
        return AddViewHolder(inflater, parent).also { holder ->
            holder.setListener(listener)
        }
    }

    /**
     * The placeholder has no fields, so there is nothing to copy into the view.
     */
    protected fun bindAddPlaceholder(holder: AddViewHolder, item: AddPlaceholder) {

    }
}
