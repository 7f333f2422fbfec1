/*
 * Binds a toggleable feedback option or keyword to a title and a subtitle, coloring the title by
 * the selected flag. bind reads the flag from the data it is given. The click handler flips the
 * flag on the item stored by setData and updates the row, the title and the listener directly,
 * without rebinding.
 */
package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.application.article.dislike.dialog.WordItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.OptionEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.uilib.utils.ViewUtils;

public class NormalItemViewHolder extends BaseFeedbackViewHolder<StatisticEvent> {

    private TextView titleView;

    private TextView subTitleView;

    public NormalItemViewHolder(View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.dislike_title);
        subTitleView = (TextView) itemView.findViewById(R.id.dislike_sub_title);
    }

    @Override
    public void bind(StatisticEvent data) {
        // An Option fills both lines. A WordItem sets its word_str as the title and hides the
        // subtitle.
        if(data instanceof OptionEvent.Option){
            titleView.setText(((OptionEvent.Option)data).title);
            subTitleView.setText(((OptionEvent.Option)data).sub_title);
        }
        if(data instanceof WordItem){
            titleView.setText(((WordItem)data).word_str);
            ViewUtils.setVisibility(subTitleView,View.GONE);
        }
        // Selection is applied after the text, to both the row and the title view. Color c3 marks
        // a selected item and black_icon an unselected one.
        itemView.setSelected(data.isSelected());
        titleView.setSelected(data.isSelected());
        titleView.setTextColor(context.getResources().getColor(data.isSelected() ? com.ss.android.media.R.color.c3 : com.ss.android.media.R.color.black_icon));
    }

    @Override
    public void bindClickListener() {
        // Unlike the other toggling holders, this listener is not throttled. Every tap flips the
        // flag, so two quick taps select and then deselect, and both callbacks fire in turn, each
        // with 0. A tap before setData fails on the null item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    itemView.setSelected(item.isSelected());
                    titleView.setSelected(item.isSelected());
                    // Selecting reports onItemChecked, deselecting onItemUnchecked.
                    if(item.isSelected()){
                        titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c3));
                        if(listener!=null)
                            listener.onItemChecked((DislikeItem) item, getAdapterPosition(), 0);
                    }else {
                        titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.black_icon));
                        if(listener!=null)
                            listener.onItemUnchecked((DislikeItem) item, getAdapterPosition(), 0);
                    }
            }
        });
    }
}
