/*
 * List footer view that switches between a loading spinner and an error message with a retry
 * button. It inflates its layout into itself on construction and binds the child views. setStatus
 * then picks a state from an integer code, and the retry button forwards clicks to a load-more
 * listener set by the owner. Both states make the footer visible and hide the more view and the
 * comment tip.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.CircularProgressView;

public class NotificationListFooter extends FrameLayout {

  @BindView(com.ss.android.article.pagenewark.R.id.ss_alt_view)
  View altView;
  @BindView(com.ss.android.article.pagenewark.R.id.ss_more)
  View moreView;
  @BindView(com.ss.android.article.pagenewark.R.id.ss_loading)
  CircularProgressView loadingView;
  @BindView(com.ss.android.article.pagenewark.R.id.ss_text)
  TextView text;
  @BindView(com.ss.android.article.pagenewark.R.id.ss_retry)
  Button retry;
  @BindView(com.ss.android.article.pagenewark.R.id.write_comment_tip)
  View writeCommentTipView;

  public NotificationListFooter(Context context) {
    super(context);
    initView();
  }

  public NotificationListFooter(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Inflates with this as the parent, so the layout's views are children of the footer before
   * ButterKnife looks them up.
   */
  private void initView() {
    inflate(getContext(), R.layout.list_footer_view, this);
    ButterKnife.bind(this);
  }

  // 0 shows the loading state, any other code an error
  public void setStatus(int statusCode) {
    switch (statusCode) {
      case 0:
        showLoading();
        break;
      default:
        showStatusError(statusCode);
        break;
    }
  }

  /**
   * A null listener returns early and leaves any earlier click listener on the retry button in
   * place.
   */
  public void setLoadMoreListener(NotificationFooterLoadMoreListener listener) {
    if (listener == null) {
      return;
    }
    retry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onLoadMore();
      }
    });
  }

  private void showLoading() {
    setVisibility(View.VISIBLE);
    moreView.setVisibility(View.GONE);
    altView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.VISIBLE);
    retry.setVisibility(View.GONE);
    writeCommentTipView.setVisibility(GONE);
    text.setVisibility(GONE);
  }

  /**
   * Codes 1, 2 and 3 map to the no-connection, network-error and unknown-error texts. Any other
   * code changes no view, so the footer keeps its previous state.
   */
  private void showStatusError(int type) {
    switch (type) {
      case 1: {
        showErrorMessage(com.ss.android.R.string.ss_error_no_connections);
        break;
      }
      case 2: {
        showErrorMessage(com.ss.android.R.string.ss_error_network_error);
        break;
      }
      case 3: {
        showErrorMessage(com.ss.android.R.string.ss_error_unknown);
        break;
      }
      default: {
        break;
      }
    }
  }

  private void showErrorMessage(int resId) {
    text.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    text.setText(resId);
    setVisibility(View.VISIBLE);
    moreView.setVisibility(View.GONE);
    altView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
    // Unlike the loading state, the error state shows the retry button so the user can start the
    // load again.
    retry.setVisibility(View.VISIBLE);
    writeCommentTipView.setVisibility(GONE);
  }
}
