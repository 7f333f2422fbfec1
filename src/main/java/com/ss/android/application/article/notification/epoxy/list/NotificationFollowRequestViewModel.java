/*
 * Holds the display values for one follow-request row in an Epoxy list and pushes them into a
 * NotificationFollowRequestView. Epoxy compares a new model with the old one through equals and
 * hashCode, then calls one of the bind overloads. The plain bind sets every property. The overload
 * that takes a previous model sets only the properties that differ. handlePostBind notifies an
 * optional bound listener, and unbind notifies an optional unbound listener before clearing the
 * click listener.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.ss.android.article.pagenewark.R;

import java.util.BitSet;

/**
 * A Epoxy view model for a ({@link NotificationFollowRequestView}) .
 */
public class NotificationFollowRequestViewModel extends EpoxyModel<NotificationFollowRequestView>
    implements GeneratedModel<NotificationFollowRequestView> {

  /**
   * Called from handlePostBind after each bind; only whether it is null counts in equals and
   * hashCode.
   */
  private OnModelBoundListener<NotificationFollowRequestViewModel, NotificationFollowRequestView> boundListener;
  private OnModelUnboundListener<NotificationFollowRequestViewModel, NotificationFollowRequestView>
      unboundListener;
  /**
   * One bit per settable property; setOnClickListener marks bit 4, and no code in this class reads
   * the bits back.
   */
  private final BitSet changedProps = new BitSet(5);

  /**
   * Passed unchanged to the view's setImageRes; 0 is what gets bound when nothing else is
   * assigned.
   */
  private int imageRes = 0;
  private String followText;
  private String subFollowText;

  private boolean updateTips = false;

  private View.OnClickListener onClickListener = (View.OnClickListener) null;

  public boolean isUpdateTips() {
    return this.updateTips;
  }

  /**
   * Marks the property, then calls onMutation before the field changes, so Epoxy can check the
   * model while it still holds its old value; returns this for chaining.
   */
  public NotificationFollowRequestViewModel setOnClickListener(View.OnClickListener onClickListener) {
    this.changedProps.set(4);
    onMutation();
    this.onClickListener = onClickListener;
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.notification_follow_request_view;
  }

  @Override
  public EpoxyModel<NotificationFollowRequestView> id(long id) {
    return setId(id);
  }

  @Override
  public EpoxyModel<NotificationFollowRequestView> id(CharSequence key) {
    return setId(key);
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public void handlePostBind(NotificationFollowRequestView object, int position) {
    if (this.boundListener != null)
      this.boundListener.onModelBound(this, object, position);
  }

  /**
   * Combines super's hash with each property using the usual 31 multiplier. Listeners add only 1
   * or 0 for present or absent, so models that differ only in which non-null listener they hold
   * hash alike.
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (this.boundListener != null ? 1 : 0);
    result = 31 * result + (this.unboundListener != null ? 1 : 0);
    result = 31 * result + (this.followText != null ? followText.hashCode() : 0);
    result = 31 * result + (this.subFollowText != null ? subFollowText.hashCode() : 0);
    result = 31 * result + this.imageRes;
    result = 31 * result + (this.updateTips ? 1 : 0);
    result = 31 * result + (this.onClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public void bind(NotificationFollowRequestView object) {
    // Pushes every property, so a recycled view keeps no value from the row it showed before.
    super.bind(object);
    object.setOnClickListener(this.onClickListener);
    object.setFollowText(this.followText);
    object.setSubFollowText(this.subFollowText);
    object.setImageRes(this.imageRes);
    object.setUpdateTips(this.updateTips);
  }

  @Override
  public void bind(NotificationFollowRequestView object, EpoxyModel<?> previousModel) {
    // With a previous model of this type, only properties that differ reach the view; any other
    // previous model falls back to the full bind.
    if (previousModel instanceof NotificationFollowRequestViewModel) {
      NotificationFollowRequestViewModel that = (NotificationFollowRequestViewModel) previousModel;
      super.bind(object);
      // Compares null state only, so replacing one non-null listener with another leaves the
      // view's listener as it was.
      if ((onClickListener == null ? 1 : 0) != (that.onClickListener == null ? 1 : 0)) {
        object.setOnClickListener(this.onClickListener);
      }

      // Null-safe check: true when exactly one side is null, or when both are set and unequal.
      if (this.followText != null ? !followText.equals(that.followText) : that.followText != null) {
        object.setFollowText(this.followText);
      }

      if (this.subFollowText != null ? !subFollowText.equals(that.subFollowText) : that.subFollowText != null) {
        object.setSubFollowText(this.subFollowText);
      }

      if (this.imageRes != that.imageRes) {
        object.setImageRes(this.imageRes);
      }

      if (this.updateTips != that.updateTips) {
        object.setUpdateTips(this.updateTips);
      }

    } else {
      this.bind(object);
    }
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationFollowRequestView object, int position) {
  }

  @Override
  public void unbind(NotificationFollowRequestView object) {
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }

    // Leaves the recycled view with no click handler from this row.
    object.setOnClickListener((View.OnClickListener) null);
  }

  /**
   * Both setId overloads delegate to EpoxyModel.id and return this as the concrete type, which the
   * id overrides above return.
   */
  public NotificationFollowRequestViewModel setId(long id) {
    super.id(id);
    return this;
  }

  public NotificationFollowRequestViewModel setId(CharSequence key) {
    super.id(key);
    return this;
  }

  /**
   * Checks identity, then type and super.equals, then each property in turn. Listeners count only
   * by null state, which matches hashCode, so equal models also hash alike.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof NotificationFollowRequestViewModel)) {
      return false;
    } else if (!super.equals(o)) {
      return false;
    } else {
      NotificationFollowRequestViewModel that = (NotificationFollowRequestViewModel) o;
      if ((this.boundListener == null ? 1 : 0) != (that.boundListener == null ? 1 : 0)) {
        return false;
      } else if ((this.unboundListener == null ? 1 : 0) != (that.unboundListener == null ? 1 : 0)) {
        return false;
      } else if (this.followText != null ? !this.followText.equals(that.followText) : that.followText != null) {
        return false;
      } else if (this.subFollowText != null ? !this.subFollowText.equals(that.subFollowText) : that.subFollowText != null) {
        return false;
      } else if (this.imageRes != that.imageRes) {
        return false;
      } else if (this.updateTips != that.updateTips) {
        return false;
      } else {
        return (this.onClickListener == null ? 1 : 0) == (that.onClickListener == null ? 1 : 0);
      }
    }
  }

  /**
   * Lists every bound property, followed by super's text.
   */
  public String toString() {
    return "NotificationFollowRequestViewModel_{followText_String="
        + this.followText
        + ", subFollowText_String="
        + this.subFollowText
        + ", imageRes_Int="
        + this.imageRes
        + ", updateTips_Boolean="
        + this.updateTips
        + ", onClickListener_OnClickListener="
        + this.onClickListener
        + "}"
        + super.toString();
  }
}
