/*
 * Shows one feedback option as a title with an optional subtitle beside an arrow, and reports a
 * tap as a selection rather than as a toggle. The constructor looks up the three views once. bind
 * fills them from the event it is given, and bindClickListener forwards taps to the ItemListener
 * using the item stored by setData.
 */
package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.OptionEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class ArrowItemViewHolder extends BaseFeedbackViewHolder <StatisticEvent>{
    private TextView titleView;
    private ImageView arrowIcon;
    private SSTextView stubTextView;

    public ArrowItemViewHolder(View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.text);
        arrowIcon = (ImageView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.arrow_icon);
        stubTextView = (SSTextView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.stub_text);
    }

    @Override
    public void bind(StatisticEvent data) {
        // Hiding the subtitle first means a recycled holder bound to a ReportItem or any other
        // type never keeps a subtitle left over from an earlier Option.
        ViewUtils.setVisibility(stubTextView, View.GONE);
        if (data instanceof OptionEvent.Option) {
            titleView.setText(((OptionEvent.Option)data).title);
            // An Option with a null or empty sub_title shows only its title.
            if(TextUtils.isEmpty(((OptionEvent.Option)data).sub_title)) {
                ViewUtils.setVisibility(stubTextView, View.GONE);
            }else {
                ViewUtils.setVisibility(stubTextView, View.VISIBLE);
                stubTextView.setText(((OptionEvent.Option)data).sub_title);
            }
        }else if(data instanceof ReportItem){
            titleView.setText(((ReportItem)data).content);
        }else {
            titleView.setText("");
        }
    }


    @Override
    public void bindClickListener() {
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The item must be a DislikeItem or null, or the cast throws. The position is the
                // holder's adapter position at the moment of the tap, not at bind time.
                if(listener!=null)
                    listener.onItemSelected((DislikeItem) item, getAdapterPosition());
            }
        });
    }
}
