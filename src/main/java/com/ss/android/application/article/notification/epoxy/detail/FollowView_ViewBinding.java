/*
 * ButterKnife binding for FollowView: the constructor finds the avatar, name, follow button and
 * shining view inside the row and stores them in the view's fields, and unbind clears all four.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;

public class FollowView_ViewBinding implements Unbinder {
  private FollowView target;

  public FollowView_ViewBinding(FollowView target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the row or the view has the wrong type, so
    // the layout must contain all four views.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar_icon, "field 'avatar'", SSImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.ss.android.media.R.id.user_name, "field 'name'", SSTextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'follow'", FollowButton.class);
    target.shiningView = Utils.findRequiredViewAsType(source, R.id.shining_view, "field 'shiningView'", ShiningView.class);
  }

  @Override
  public void unbind() {
    FollowView target = this.target;
    // A second unbind throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.follow = null;
    target.shiningView = null;
  }
}
