/*
 * ButterKnife binder for NotificationListFooter. The constructor finds the spinner, text and retry
 * button with type checks and the three plain views without them, writing each into the footer's
 * fields. unbind clears those six fields and detaches from the footer.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.media.R;
import com.ss.android.uilib.base.CircularProgressView;

public class NotificationListFooter_ViewBinding implements Unbinder {
  private NotificationListFooter target;

  public NotificationListFooter_ViewBinding(NotificationListFooter target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing any of these ids makes construction throw; the
    // ids come from the media R class.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.ss_loading, "field 'loadingView'", CircularProgressView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.ss_text, "field 'text'", TextView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.ss_retry, "field 'retry'", Button.class);
    target.altView = Utils.findRequiredView(source, R.id.ss_alt_view, "field 'altView'");
    target.moreView = Utils.findRequiredView(source, R.id.ss_more, "field 'moreView'");
    target.writeCommentTipView = Utils.findRequiredView(source, R.id.write_comment_tip, "field 'writeCommentTipView'");
  }

  @Override
  public void unbind() {
    NotificationListFooter target = this.target;
    // Throws on a second unbind, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.text = null;
    target.retry = null;
    target.altView = null;
    target.moreView = null;
    target.writeCommentTipView = null;
  }
}
