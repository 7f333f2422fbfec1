/*
 * ButterKnife binding for FollowListFragment: the constructor finds the recycler view and status
 * layout in the inflated view and stores them in the fragment's fields, and unbind clears them.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.detailaction.R;

public class FollowListFragment_ViewBinding implements Unbinder {
  private FollowListFragment target;

  public FollowListFragment_ViewBinding(FollowListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the view tree or the view has the
    // wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, com.ss.android.article.pagenewark.R.id.notification_status_layout,
        "field 'statusLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FollowListFragment target = this.target;
    // Calling unbind a second time fails at once, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.statusLayout = null;
  }
}
