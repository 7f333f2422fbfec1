/*
 * Common base for the feedback list's row holders. It stores the bound event, the click listener
 * and the context that subclasses use both in bind and in the listener set up by
 * bindClickListener.
 */
package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.framework.statistic.event.StatisticEvent;

public abstract class BaseFeedbackViewHolder<T extends StatisticEvent> extends RecyclerView.ViewHolder {
    protected T item;
    protected ItemListener listener;
    protected Context context;
    public BaseFeedbackViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(T item){
        this.item = item;
    }

    public abstract void bindClickListener();
    public abstract void bind(T data);
}
