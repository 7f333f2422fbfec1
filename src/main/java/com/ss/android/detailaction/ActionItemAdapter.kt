/*
 * Binds a fixed list of ActionItem entries to rows inflated from abs_action_item. For each row it
 * picks the icon and title text, then routes a tap to the listener together with the dialog and
 * the tapped view.
 */
package com.ss.android.detailaction

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of an action dialog: each item shows its icon (the selected one when selected) over its
 * title, and a tap hands the item to the dialog's listener.
 */
class ActionItemAdapter(
    private val context: Context,
    private val listener: ActionDialog.ItemClickListener<ActionItem?, ActionDialog?>,
    private val items: List<ActionItem>,
    private val dialog: ActionDialog
) : RecyclerView.Adapter<ActionItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.abs_action_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        // The selected icon is used only when the item is selected and has one; otherwise the
        // plain icon is shown.
        val icon = if (item.isSelected && item.selectedIcon != null) item.selectedIcon else item.icon
        holder.icon.setImageDrawable(icon)
        // The background is set only when the item has an action.
        item.action?.let { holder.icon.setBackgroundResource(it.backgroundRes) }
        // A non-empty title wins; otherwise titleRes is used, and 0 there means no title, which
        // gives empty text.
        holder.title.text = if (!item.title.isNullOrEmpty()) item.title
                else if (item.titleRes != 0) context.getString(item.titleRes) else ""
        // textColor is a colour resource id, resolved on each bind.
        holder.title.setTextColor(context.resources.getColor(item.textColor))
        holder.itemView.isSelected = item.isSelected
        holder.itemView.setOnClickListener { v -> listener.onItemClick(dialog, v, item) }
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.text)
    }
}
