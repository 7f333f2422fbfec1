/*
 * Shows the error footer of a comment list: the constructor inflates the error layout, and
 * bindError wires the retry button and picks the message from the exception type.
 */
package com.ss.android.application.article.comment.list.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.media.R
import com.ss.android.network.NetworkNotAvailableException

/**
 * Error footer holder
 */
class ErrorFooterViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_list_footer_error_item, parent, false)) {

    private val errorText = itemView.findViewById<TextView>(R.id.ss_text)
    private val retryButton = itemView.findViewById<View>(R.id.ss_retry)

    fun bindError(e: Exception, listener: View.OnClickListener) {
        // The listener is set again on every bind, replacing the one left from a previous use of a
        // recycled holder.
        retryButton.setOnClickListener(listener)
        // A NetworkNotAvailableException or any subclass of it shows the no-connection text; every
        // other exception falls back to the unknown-error text.
        if (e is NetworkNotAvailableException) {
            errorText.setText(com.ss.android.R.string.ss_error_no_connections)
        } else {
            errorText.setText(com.ss.android.R.string.ss_error_unknown)
        }
    }
}
