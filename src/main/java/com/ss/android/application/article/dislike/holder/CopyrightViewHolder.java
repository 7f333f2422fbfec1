package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.OptionEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.uilib.ThrottledClickListener;

public class CopyrightViewHolder extends BaseFeedbackViewHolder <StatisticEvent>{
    private TextView copyrightView;

    public CopyrightViewHolder(View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        copyrightView = (TextView) itemView.findViewById(R.id.copyright);
    }

    @Override
    public void bind(StatisticEvent data) {
        if( data instanceof OptionEvent.Option) {
            copyrightView.setText(((OptionEvent.Option)data).title);
        } else  if (data instanceof ReportItem) {
            copyrightView.setText(((ReportItem)data).content);
        } else {
            // The format argument is one of two fixed contact strings, chosen by
            // StatisticConfig.isAlternateApp().
            String copyRight = itemView.getContext().getString(com.ss.android.R.string.feedback_copyright,
                    StatisticConfig.isAlternateApp() ? "feedback@app-one.example" : "copyright-notice@app-two.example");
            copyrightView.setText(copyRight);
        }
    }

    @Override
    public void bindClickListener() {
        // Registering an empty throttled listener still makes the row clickable, so taps are
        // consumed here and never reach the ItemListener.
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
            }
        });
    }
}
