/*
 * Maps an integer view type to a freshly inflated row layout and its matching feedback holder, so
 * that an adapter can create every row of the feedback list through one static call. It keeps no
 * state. Each holder receives the same context and listener that were passed in.
 */
package com.ss.android.application.article.dislike.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.dislike.dialog.ItemListener;
import com.ss.android.article.pagenewark.R;

public class FeedbackHolderFactory {

    // Picks the item layout and its holder by view type; unknown types fall back to the copyright text.
    public static BaseFeedbackViewHolder createViewHolder(Context context, int viewType,
                                                          ViewGroup parent, ItemListener itemListener) {
        switch (viewType){
            case 1:{
                // attachToRoot is false in every case because the RecyclerView attaches the row
                // itself. parent only supplies the layout parameters.
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.negtive_feedback_item_check, parent, false);
                return new CheckItemViewHolder(itemView,context,itemListener);
            }
            case 2:{
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.negtive_feedback_item_arrow, parent, false);
                return new ArrowItemViewHolder(itemView,context,itemListener);
            }
            // Type 3 and the default share a layout and a holder, so a value such as 0 or 7
            // renders exactly like 3.
            case 3:{
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.negtive_feedback_item_text, parent, false);
                return new CopyrightViewHolder(itemView,context,itemListener);
            }
            // Type 4 builds the only holder here whose taps are not throttled.
            case 4:{
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.negtive_feedback_nomal_item, parent, false);
                return new NormalItemViewHolder(itemView,context,itemListener);
            }
            case 5:{
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.dislike_pure_text_info, parent, false);
                return new PureTextViewHolder(itemView,context,itemListener);
            }
            // For example, viewType 6 inflates gender_choose_layout and returns an InfoViewHolder.
            case 6:{
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.gender_choose_layout, parent, false);
                return new InfoViewHolder(itemView,context,itemListener);
            }
            default:{
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.negtive_feedback_item_text, parent, false);
                return new CopyrightViewHolder(itemView,context,itemListener);
            }
        }
    }
}
