/*
 * Epoxy model for the list footer, written in the shape of a generated model. The controller sets
 * the status, the load-more listener and a bind callback; bind pushes the first two into the view,
 * and handlePostBind then runs the callback with the row's position. equals and hashCode decide
 * whether Epoxy rebinds the footer.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.article.pagenewark.R;

/**
 * The Epoxy model of the list's footer (NotificationListFooter): its status (0 loading, other
 * codes an error with retry) and the listener asked for the next page.
 */
public class NotificationListFooterModel extends EpoxyModel<NotificationListFooter>
    implements GeneratedModel<NotificationListFooter> {

  private int footerStatus;
  private NotificationFooterLoadMoreListener loadMoreListener;
  private OnModelBoundListener<NotificationListFooterModel, NotificationListFooter> boundListener;

  public NotificationListFooterModel() {
    // A fixed id makes each build's footer the same row to Epoxy, so it is diffed and updated
    // instead of replaced.
    id("notification_list_footer");
  }

  public NotificationListFooterModel footerStatus(int footerStatus) {
    // onMutation comes before each field change so that Epoxy can catch a change made after the
    // model was added.
    onMutation();
    this.footerStatus = footerStatus;
    return this;
  }

  public NotificationListFooterModel loadMoreListener(NotificationFooterLoadMoreListener listener) {
    onMutation();
    this.loadMoreListener = listener;
    return this;
  }

  /** Called after each bind, with the row's position. */
  public NotificationListFooterModel onBind(
      OnModelBoundListener<NotificationListFooterModel, NotificationListFooter> listener) {
    onMutation();
    this.boundListener = listener;
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.list_footer_view;
  }

  @Override
  protected View buildView(ViewGroup parent) {
    // The view is built in code rather than inflated, taking full width and wrap-content height as
    // a RecyclerView child.
    NotificationListFooter footer = new NotificationListFooter(parent.getContext());
    footer.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return footer;
  }

  @Override
  public void bind(NotificationListFooter footer) {
    super.bind(footer);
    footer.setStatus(footerStatus);
    footer.setLoadMoreListener(loadMoreListener);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationListFooter footer, int position) {
  }

  @Override
  public void handlePostBind(NotificationListFooter footer, int position) {
    // Runs after bind, so the callback sees a footer that already shows the current status.
    if (boundListener != null) {
      boundListener.onModelBound(this, footer, position);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NotificationListFooterModel) || !super.equals(o)) {
      return false;
    }
    NotificationListFooterModel that = (NotificationListFooterModel) o;
    // Listeners count only as set or not set: swapping one listener for another with the same
    // status leaves the models equal, so Epoxy does not rebind.
    return footerStatus == that.footerStatus
        && (loadMoreListener == null) == (that.loadMoreListener == null)
        && (boundListener == null) == (that.boundListener == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals, so only the status and whether each listener is set go into the hash.
    result = 31 * result + footerStatus;
    result = 31 * result + (loadMoreListener != null ? 1 : 0);
    result = 31 * result + (boundListener != null ? 1 : 0);
    return result;
  }
}
