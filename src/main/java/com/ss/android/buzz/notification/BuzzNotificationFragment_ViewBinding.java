/*
 * Fills BuzzNotificationFragment's three view fields by looking up ids in the given root view. A
 * missing view or a wrong type makes findRequiredViewAsType throw, and the exception names the
 * field. unbind clears the fields and can succeed only once.
 */
package com.ss.android.buzz.notification;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.detailaction.R;

public class BuzzNotificationFragment_ViewBinding implements Unbinder {
  private BuzzNotificationFragment target;

  public BuzzNotificationFragment_ViewBinding(BuzzNotificationFragment target, View source) {
    this.target = target;

    // The list id comes from the detailaction R class, and the other two ids come from
    // pagenewark's R.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, com.ss.android.article.pagenewark.R.id.notification_status_layout, "field 'statusLayout'", ViewGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.ss.android.article.pagenewark.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BuzzNotificationFragment target = this.target;
    if (target == null) {
      // A second unbind is rejected because target was already set to null on the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.statusLayout = null;
    target.swipeRefreshLayout = null;
  }
}
