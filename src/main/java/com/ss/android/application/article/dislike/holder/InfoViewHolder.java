package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.alert.AlertItem;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Row with a title, an image icon and an arrow. Only AlertItem data fills them.
 */
public class InfoViewHolder extends BaseFeedbackViewHolder<StatisticEvent>{

    private TextView titleView;

    private SSImageView textIcon;

    private IconFontImageView arrowIcon;

    public InfoViewHolder(View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.dislike_title_info);
        textIcon = (SSImageView) itemView.findViewById(R.id.text_icon);
        arrowIcon = (IconFontImageView) itemView.findViewById(R.id.arrow_icon);
    }

    @Override
    public void bind(StatisticEvent data) {
        itemView.setSelected(data.isSelected());
       if( data.isSelected()) {
           titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c3));
       }else {
           titleView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.black_icon));
       }
       // Only an AlertItem sets the text and shows the arrow icon, and the image icon when it has an
       // imageUrl. Any other type gets an empty title and leaves the icons' visibility unchanged.
       if(data instanceof AlertItem){
           titleView.setText(((AlertItem)data).text);
           ViewUtils.setVisibility(textIcon,View.VISIBLE);
           ViewUtils.setVisibility(arrowIcon,View.VISIBLE);
           // With an empty or null imageUrl no load is started and the image icon is hidden.
           // Otherwise the loading drawable is shown as the placeholder until the image arrives.
           if (!TextUtils.isEmpty(((AlertItem) data).imageUrl)) {
               GlideImageLoader
                       .load(
                               context,
                               ((AlertItem) data).imageUrl,
                               textIcon,
                               com.ss.android.media.R.drawable.headportrait_loading
                       );
           } else {
               ViewUtils.setVisibility(textIcon,View.GONE);
           }
       }else {
           titleView.setText("");
       }
    }

    @Override
    public void bindClickListener() {

        // Taps closer than 400 ms apart are dropped.
        itemView.setOnClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                // The item's flag is flipped before the views are redrawn. Selecting sends
                // onItemChecked, and deselecting sends onItemUnchecked, both with 0.
                item.setSelected(!item.isSelected());
                itemView.setSelected(item.isSelected());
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
