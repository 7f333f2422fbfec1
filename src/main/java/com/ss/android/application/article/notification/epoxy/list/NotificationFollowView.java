/*
 * A notification cell for a new follower that reuses NotificationView's merged cell layout, hides
 * its media thumbnail and adds a follow button at the end. followButton is only created in
 * setupViews, so setFollowing and setFollowListener need it to have run first.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * A notification cell about a new follower, with a follow button on its end side. The button
 * shows "Following" once the user follows back (the item's isSelected).
 */
public class NotificationFollowView extends NotificationView {

  private TextView followButton;

  public NotificationFollowView(Context context) {
    super(context);
  }

  public NotificationFollowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NotificationFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayout() {
    return R.layout.notification_view_merge_cell;
  }

  @Override
  void setupViews() {
    // The media icon is looked up in the inflated layout and hidden only if it is present, so the
    // button takes its place.
    View media = findViewById(R.id.notification_media_icon);
    if (media != null) {
      media.setVisibility(GONE);
    }
    followButton = new TextView(getContext());
    followButton.setId(R.id.follow_btn);
    followButton.setGravity(Gravity.CENTER);
    followButton.setTextSize(13);
    int pad = (int) ViewUtils.dpToPx(getContext(), 12);
    followButton.setPadding(pad, 0, pad, 0);
    // The button has a fixed 28 dp height and a width that wraps its text, and sits vertically
    // centred against the right edge with a 12 dp margin.
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
        (int) ViewUtils.dpToPx(getContext(), 28));
    params.addRule(ALIGN_PARENT_RIGHT);
    params.addRule(CENTER_VERTICAL);
    params.rightMargin = pad;
    addView(followButton, params);
  }

  public void setFollowing(ShareInfo2 following) {
    // A null item counts as not followed; the text, selected state, background and text colour all
    // switch on this one flag.
    boolean followed = following != null && following.isSelected;
    followButton.setText(followed ? com.ss.android.R.string.subscribe_following
        : com.ss.android.R.string.subscribe_follow);
    followButton.setSelected(followed);
    followButton.setBackgroundResource(followed ? R.drawable.ic_round_bg : R.drawable.bg_follow_btn);
    followButton.setTextColor(followed ? 0xFF222222 : 0xFFFFFFFF);
  }

  public void setFollowListener(OnClickListener listener) {
    followButton.setOnClickListener(listener);
  }
}
