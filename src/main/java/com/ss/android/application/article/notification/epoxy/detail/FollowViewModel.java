/*
 * Holds the data of one follower row and pushes it into a FollowView on bind. Each setter first
 * calls Epoxy's onMutation, which rejects changes once the model is added to a controller.
 * buildView makes the view in code, and equals and hashCode let Epoxy's diff tell when a row must
 * be bound again.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;

/**
 * The Epoxy model of one follower row (FollowView).
 */
public class FollowViewModel extends EpoxyModel<FollowView> {

  private CharSequence text;
  private String avatar;
  private String showPunsterIcon;
  private ShareInfo2 following;
  private String shiningView;
  private String label;
  private View.OnClickListener contentListener;

  /**
   * Overridden only to return this type, so id calls chain with the setters below.
   */
  @Override
  public FollowViewModel id(long id) {
    super.id(id);
    return this;
  }

  public FollowViewModel text(CharSequence text) {
    // Called before each assignment so Epoxy can check the model is still open to changes.
    onMutation();
    this.text = text;
    return this;
  }

  public FollowViewModel avatar(String avatar) {
    onMutation();
    this.avatar = avatar;
    return this;
  }

  public FollowViewModel showPunsterIcon(String verifyInfo) {
    onMutation();
    this.showPunsterIcon = verifyInfo;
    return this;
  }

  public FollowViewModel following(ShareInfo2 following) {
    onMutation();
    this.following = following;
    return this;
  }

  public FollowViewModel shiningView(String shiningView) {
    onMutation();
    this.shiningView = shiningView;
    return this;
  }

  public FollowViewModel label(String label) {
    onMutation();
    this.label = label;
    return this;
  }

  public FollowViewModel contentListener(View.OnClickListener contentListener) {
    onMutation();
    this.contentListener = contentListener;
    return this;
  }

  /**
   * Epoxy uses this layout id as the model's view type; the view itself comes from buildView.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.follow_view_merge_cell;
  }

  @Override
  protected View buildView(ViewGroup parent) {
    FollowView view = new FollowView(parent.getContext());
    // RecyclerView params make each row as wide as the list and as tall as its content.
    view.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void bind(FollowView view) {
    // super.bind comes first, then every field is set, including null ones, so a recycled view
    // shows none of its last row.
    super.bind(view);
    view.setText(text);
    view.setAvatar(avatar);
    view.setShowPunsterIcon(showPunsterIcon);
    view.setFollowing(following);
    view.setShiningView(shiningView);
    view.setLabel(label);
    view.setContentListener(contentListener);
  }

  @Override
  public void unbind(FollowView view) {
    super.unbind(view);
    // Drops the click listener so the recycled view holds no handler of the row it showed.
    view.setContentListener(null);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FollowViewModel) || !super.equals(o)) {
      return false;
    }
    FollowViewModel that = (FollowViewModel) o;
    // Text is compared as a String, so a styled and a plain text with the same characters are
    // equal. Listeners are compared only by presence, so a new listener instance alone does not
    // make the diff rebind the row.
    return java.util.Objects.equals(text == null ? null : text.toString(), that.text == null ? null : that.text.toString())
        && java.util.Objects.equals(avatar, that.avatar)
        && java.util.Objects.equals(showPunsterIcon, that.showPunsterIcon)
        && java.util.Objects.equals(following, that.following)
        && java.util.Objects.equals(shiningView, that.shiningView)
        && java.util.Objects.equals(label, that.label)
        && (contentListener == null) == (that.contentListener == null);
  }

  @Override
  public int hashCode() {
    // Leaves out the listener and hashes text as a String, matching what equals compares.
    return 31 * super.hashCode() + java.util.Objects.hash(text == null ? null : text.toString(),
        avatar, showPunsterIcon, following, shiningView, label);
  }
}
