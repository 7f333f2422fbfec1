/*
 * Binds an article cell into a text-only T-point task row: the title through the base helpers,
 * then the comment count and source, with a click that reports the bound item and position to the
 * adapter's listener.
 */
package com.ss.android.application.app.mine.tpoints.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.mine.tpoints.view.TPointsFeedAdapter;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSTextView;

/**
 * 该viewHolder必须包含right_title_layout
 */
public class SimpleTaskViewHolder extends BaseTaskViewHolder {

  private SSTextView commentCountView;
  private SSTextView sourceView;
  private TextView titleView;
  private ViewGroup container;
  private int position;
  private TPointsFeedAdapter.ItemClickListener listener;
  private Context context;

  public SimpleTaskViewHolder(View itemView, TPointsFeedAdapter.ItemClickListener listener,
      Context context) {
    super(itemView);
    this.listener = listener;
    this.context = context;
    container = itemView.findViewById(R.id.right_title_layout);
    titleView = container.findViewById(R.id.tpoint_right_title);
    commentCountView = container.findViewById(R.id.tpoint_feed_comment_count);
    sourceView = container.findViewById(R.id.article_source);
  }

  /**
   * Unlike ArticleTaskViewHolder, position, item and article are stored before the null check, so
   * after a null cell a click passes a null item to the listener.
   */
  public void bind(CellRef cellRef, int position) {
    this.position = position;
    item = cellRef;
    article = cellRef == null ? null : cellRef.article;
    if (cellRef == null || cellRef.article == null) {
      return;
    }

    if (cellRef != null) {
      bindTitle(context, titleView);
      bindExtra();
      bindText(commentCountView, String.valueOf(article.mCommentCount));
      bindText(sourceView, article.mSource);
    }
  }

  /**
   * Call once per holder; the click uses whatever item and position the last bind stored.
   */
  public void setupClick() {
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(item, itemView, position);
        }
      }
    });
  }
}
