/*
 * Shows one feedback entry as a single title line whose color follows the selected flag, and lets
 * a throttled tap toggle that flag. bind picks the text by the data's type and colors it from
 * data.isSelected(). The click handler changes the item stored by setData and tells the
 * ItemListener, so the list's selection lives in the items themselves.
 */
package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.application.article.dislike.dialog.WordItem;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.OptionEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.uilib.ThrottledClickListener;

public class PureTextViewHolder extends BaseFeedbackViewHolder<StatisticEvent>{

    private TextView titleView;

    public PureTextViewHolder(View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.dislike_title_info);
    }

    @Override
    public void bind(StatisticEvent data) {
        // Color is set from the flag on every bind so that a recycled row drops the previous
        // item's highlight: c3 when selected, black_icon otherwise.
        itemView.setSelected(data.isSelected());
       if( data.isSelected()) {
           titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c3));
       }else {
           titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.black_icon));
       }
       // Types are checked in the order WordItem, ReportItem, Option. Any other type clears the
       // title rather than keeping recycled text.
       if(data instanceof WordItem){
           titleView.setText(((WordItem)data).word_str);
       }else if (data instanceof ReportItem){
           titleView.setText(((ReportItem)data).content);
       }else if(data instanceof OptionEvent.Option){
           titleView.setText(((OptionEvent.Option)data).title);
       }else {
           titleView.setText("");
       }
    }

    @Override
    public void bindClickListener() {

        // The 400L interval argument limits how often a tap is accepted. item must be non-null and
        // a DislikeItem for the callbacks' cast. The position passed is the holder's adapter
        // position at the moment of the tap.
        itemView.setOnClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                item.setSelected(!item.isSelected());
                itemView.setSelected(item.isSelected());
                if(item.isSelected()){
                    titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c3));
                    // Selecting reports onItemChecked, deselecting onItemUnchecked, so callers must
                    // handle both callbacks.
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
