/*
 * Renders a checkable feedback option whose row, check icon and title color follow the event's
 * selected flag, and lets a tap toggle that flag in place. bind draws the state from the data
 * passed in. The click handler flips the flag on the item stored by setData and redraws the same
 * views itself, so setData must have been given the object being shown for the two to agree.
 */
package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.OptionEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.ThrottledClickListener;

public class CheckItemViewHolder extends BaseFeedbackViewHolder<StatisticEvent>{

    private TextView titleView;

    private IconFontImageView checkIcon;

    public CheckItemViewHolder(View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.text);
        checkIcon = (IconFontImageView)itemView.findViewById(com.ss.android.article.pagenewark.R.id.check_icon);
    }

    @Override
    public void bind(StatisticEvent data) {
        // A selected row gets the checked font icon and color c3, and an unselected one the normal
        // icon and black_icon. Both are set on every bind, so a recycled holder never keeps the
        // previous item's look.
        itemView.setSelected(data.isSelected());
        checkIcon.setSelected(data.isSelected());
        if( data.isSelected()) {
            checkIcon.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_CheckedIcon);
            titleView.setTextColor(itemView.getContext().getResources().getColor(com.ss.android.media.R.color.c3));
        }else {
            checkIcon.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_NormalIcon);
            titleView.setTextColor(itemView.getContext().getResources().getColor(com.ss.android.media.R.color.black_icon));
        }
        // Types other than Option and ReportItem get an empty title instead of keeping a recycled
        // row's text.
        if (data instanceof OptionEvent.Option) {
            titleView.setText(((OptionEvent.Option)data).title);
        } else  if (data instanceof ReportItem) {
            titleView.setText(((ReportItem)data).content);
        }else {
            titleView.setText("");
        }
    }

    @Override
    public void bindClickListener() {

        // Taps are throttled with an interval argument of 400L. Each accepted tap flips the flag:
        // an unselected item becomes selected and onItemChecked is sent, and a second tap sends
        // onItemUnchecked. Both calls pass 0 as the third argument, and item must be non-null and
        // a DislikeItem.
        itemView.setOnClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                item.setSelected(!item.isSelected());
                itemView.setSelected(item.isSelected());
                checkIcon.setSelected(item.isSelected());
                if(item.isSelected()){
                    titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c3));
                    checkIcon.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_CheckedIcon);
                    if(listener!=null)
                        listener.onItemChecked((DislikeItem) item, getAdapterPosition(), 0);
                }else {
                    checkIcon.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_NormalIcon);
                    titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.black_icon));
                    if(listener!=null)
                        listener.onItemUnchecked((DislikeItem) item, getAdapterPosition(), 0);
                }
            }
        });
    }
}
