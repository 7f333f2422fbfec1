/*
 * Carries the display values for one follow notification row and applies them to a
 * NotificationFollowView during Epoxy's bind cycle. Each setter marks its property in
 * changedProps, calls onMutation, stores the value and returns this for chaining. The plain bind
 * pushes every property. The bind that takes a previous model pushes only the ones that differ. It
 * reads the changedProps bits of both models to choose between the two icon forms: a url, or a
 * predefined icon number. unbind notifies an optional unbound listener and removes all three click
 * listeners from the view.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;

import java.util.BitSet;

/**
 * A Epoxy view model for a ({@link NotificationFollowView}) .
 */
public class NotificationFollowViewModel extends EpoxyModel<NotificationFollowView>
    implements GeneratedModel<NotificationFollowView> {

  private OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView> boundListener;
  private OnModelUnboundListener<NotificationFollowViewModel, NotificationFollowView>
      unboundListener;
  /**
   * Bits by setter: 0 following, 1 followListener, 2 text, 3 time, 4 shiningView, 5 icon, 6
   * iconType, 7 contentListener, 8 avatarListener, 9 status, 10 predefinedIcon. Only bits 5 and 10
   * are read, to choose the icon form.
   */
  private final BitSet changedProps = new BitSet(11);

  private ShareInfo2 following;
  private View.OnClickListener followListener = (View.OnClickListener) null;
  private String text;
  private String time;
  private String shiningView;
  private String icon;
  private int iconType = 0;
  /**
   * Field initialisers run in order and followListener is still null here, so all three listeners
   * start as null.
   */
  private View.OnClickListener contentListener = followListener;
  private View.OnClickListener avatarListener = followListener;
  /**
   * With the default 0, NotificationView.setStatus gives the row its highlighted background.
   */
  private int status = 0;
  /**
   * With the default 0, NotificationView.setPredefinedIcon shows the drawable with a transparent
   * background.
   */
  private int predefinedIcon = 0;

  public NotificationFollowViewModel setFollowing(ShareInfo2 following) {
    this.changedProps.set(0);
    onMutation();
    this.following = following;
    return this;
  }

  public NotificationFollowViewModel setFollowListener(View.OnClickListener followListener) {
    this.changedProps.set(1);
    onMutation();
    this.followListener = followListener;
    return this;
  }

  public NotificationFollowViewModel setText(String text) {
    this.changedProps.set(2);
    onMutation();
    this.text = text;
    return this;
  }

  public NotificationFollowViewModel setTime(String time) {
    this.changedProps.set(3);
    onMutation();
    this.time = time;
    return this;
  }

  public NotificationFollowViewModel setShiningView(String shiningView) {
    this.changedProps.set(4);
    onMutation();
    this.shiningView = shiningView;
    return this;
  }

  // icon and predefinedIcon are mutually exclusive
  public NotificationFollowViewModel setIcon(String icon) {
    // Clears bit 10 and resets predefinedIcon to 0, so bind, equals and hashCode see only the url.
    // Whichever of setIcon and setPredefinedIcon runs last wins.
    this.changedProps.set(5);
    this.changedProps.clear(10);
    this.predefinedIcon = 0;
    onMutation();
    this.icon = icon;
    return this;
  }

  public NotificationFollowViewModel setIconType(int iconType) {
    this.changedProps.set(6);
    onMutation();
    this.iconType = iconType;
    return this;
  }

  public NotificationFollowViewModel setContentListener(View.OnClickListener contentListener) {
    this.changedProps.set(7);
    onMutation();
    this.contentListener = contentListener;
    return this;
  }

  public NotificationFollowViewModel setAvatarListener(View.OnClickListener avatarListener) {
    this.changedProps.set(8);
    onMutation();
    this.avatarListener = avatarListener;
    return this;
  }

  public NotificationFollowViewModel setStatus(int status) {
    this.changedProps.set(9);
    onMutation();
    this.status = status;
    return this;
  }

  public NotificationFollowViewModel setPredefinedIcon(int predefinedIcon) {
    // Does the reverse of setIcon: clears bit 5 and nulls icon, so only the predefined number
    // remains.
    this.changedProps.set(10);
    this.changedProps.clear(5);
    this.icon = null;
    onMutation();
    this.predefinedIcon = predefinedIcon;
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.notification_follow_view;
  }

  @Override
  public EpoxyModel<NotificationFollowView> id(long id) {
    return setId(id);
  }

  @Override
  public EpoxyModel<NotificationFollowView> id(CharSequence key) {
    return setId(key);
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public void handlePostBind(NotificationFollowView object, int position) {
    if (this.boundListener != null)
      this.boundListener.onModelBound(this, object, position);
  }

  /**
   * Calls onMutation but marks no bit, because the listener is not a view property; only its null
   * state counts in equals and hashCode.
   */
  public NotificationFollowViewModel setBoundListener(OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView> listener) {
    onMutation();
    this.boundListener = listener;
    return this;
  }

  /**
   * Combines super's hash with each property using the 31 multiplier. following uses
   * ShareInfo2.hashCode, and each listener adds only 1 or 0 for present or absent.
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (this.boundListener != null ? 1 : 0);
    result = 31 * result + (this.unboundListener != null ? 1 : 0);
    result = 31 * result + (this.following != null ? this.following.hashCode() : 0);
    result = 31 * result + (this.followListener != null ? 1 : 0);
    result = 31 * result + (this.text != null ? this.text.hashCode() : 0);
    result = 31 * result + (this.time != null ? this.time.hashCode() : 0);
    result = 31 * result + (this.shiningView != null ? this.shiningView.hashCode() : 0);
    result = 31 * result + (this.icon != null ? this.icon.hashCode() : 0);
    result = 31 * result + this.iconType;
    result = 31 * result + (this.contentListener != null ? 1 : 0);
    result = 31 * result + (this.avatarListener != null ? 1 : 0);
    result = 31 * result + this.status;
    result = 31 * result + this.predefinedIcon;
    return result;
  }

  @Override
  public void bind(NotificationFollowView object) {
    super.bind(object);
    object.setContentListener(this.contentListener);
    object.setShiningView(this.shiningView);
    object.setIconType(this.iconType);
    object.setFollowing(this.following);
    // Bit 5 selects the url. Otherwise the predefined number is used; when neither bit is set,
    // predefinedIcon is still 0, so the row shows predefined icon 0.
    if (this.changedProps.get(5)) {
      object.setIcon(this.icon);
    } else if (this.changedProps.get(10)) {
      object.setPredefinedIcon(this.predefinedIcon);
    } else {
      object.setPredefinedIcon(this.predefinedIcon);
    }

    object.setAvatarListener(this.avatarListener);
    object.setStatus(this.status);
    object.setFollowListener(this.followListener);
    object.setText(this.text);
    object.setTime(this.time);
  }

  @Override
  public void bind(NotificationFollowView object, EpoxyModel<?> previousModel) {
    // With a previous model of this type, only differing properties reach the view; any other
    // previous model gets the full bind.
    if (previousModel instanceof NotificationFollowViewModel) {
      NotificationFollowViewModel that = (NotificationFollowViewModel) previousModel;
      super.bind(object);
      // Listeners are compared by null state only, so a different non-null listener is not pushed
      // to the view here.
      if ((this.contentListener == null ? 1 : 0) != (that.contentListener == null ? 1 : 0)) {
        object.setContentListener(this.contentListener);
      }

      if (this.shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
        object.setShiningView(this.shiningView);
      }

      if (this.iconType != that.iconType) {
        object.setIconType(this.iconType);
      }

      // Uses ShareInfo2.equals, so it depends on how that class defines equality.
      if (this.following != null ? !following.equals(that.following) : that.following != null) {
        object.setFollowing(this.following);
      }

      // Example: the previous model held predefinedIcon 2 and this one holds icon "a". Bit 5 is
      // clear on the previous model, so setIcon runs even though the url was never compared.
      if (this.changedProps.get(5)) {
        if (!that.changedProps.get(5) || (this.icon != null ? !icon.equals(that.icon) : that.icon != null)) {
          object.setIcon(this.icon);
        }
      } else if (this.changedProps.get(10)) {
        if (this.predefinedIcon != that.predefinedIcon) {
          object.setPredefinedIcon(this.predefinedIcon);
        }
      } else if (that.changedProps.get(5) || that.changedProps.get(10)) {
        object.setPredefinedIcon(this.predefinedIcon);
      }

      if ((this.avatarListener == null ? 1 : 0) != (that.avatarListener == null ? 1 : 0)) {
        object.setAvatarListener(this.avatarListener);
      }

      if (this.status != that.status) {
        object.setStatus(this.status);
      }

      if ((this.followListener == null ? 1 : 0) != (that.followListener == null ? 1 : 0)) {
        object.setFollowListener(this.followListener);
      }

      if (this.text != null ? !this.text.equals(that.text) : that.text != null) {
        object.setText(this.text);
      }

      if (this.time != null ? !this.time.equals(that.time) : that.time != null) {
        object.setTime(this.time);
      }

    } else {
      this.bind(object);
    }
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationFollowView object, int position) {
  }

  @Override
  public void unbind(NotificationFollowView object) {
    super.unbind(object);
    if (this.unboundListener != null) {
      this.unboundListener.onModelUnbound(this, object);
    }

    // One null reference clears the follow button, the whole row and the avatar, so a recycled
    // view keeps no handler from this row.
    View.OnClickListener listener = (View.OnClickListener) null;
    object.setFollowListener(listener);
    object.setContentListener(listener);
    object.setAvatarListener(listener);
  }

  public NotificationFollowViewModel setId(long id) {
    super.id(id);
    return this;
  }

  public NotificationFollowViewModel setId(CharSequence key) {
    super.id(key);
    return this;
  }

  /**
   * Checks identity, type and super.equals, then every property. icon and predefinedIcon are
   * compared by value; changedProps is not compared, and listeners count only by null state.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof NotificationFollowViewModel)) {
      return false;
    } else if (!super.equals(o)) {
      return false;
    } else {
      NotificationFollowViewModel that = (NotificationFollowViewModel) o;
      if ((this.boundListener == null ? 1 : 0) != (that.boundListener == null ? 1 : 0)) {
        return false;
      } else if ((this.unboundListener == null ? 1 : 0) != (that.unboundListener == null ? 1 : 0)) {
        return false;
      } else if (this.following != null ? !this.following.equals(that.following) : that.following != null) {
        return false;
      } else if ((this.followListener == null ? 1 : 0) != (that.followListener == null ? 1 : 0)) {
        return false;
      } else if (this.text != null ? !this.text.equals(that.text) : that.text != null) {
        return false;
      } else if (this.time != null ? !this.time.equals(that.time) : that.time != null) {
        return false;
      } else if (this.shiningView != null ? !this.shiningView.equals(that.shiningView) : that.shiningView != null) {
        return false;
      } else if (this.icon != null ? !this.icon.equals(that.icon) : that.icon != null) {
        return false;
      } else if (this.iconType != that.iconType) {
        return false;
      } else if ((this.contentListener == null ? 1 : 0) != (that.contentListener == null ? 1 : 0)) {
        return false;
      } else if ((this.avatarListener == null ? 1 : 0) != (that.avatarListener == null ? 1 : 0)) {
        return false;
      } else if (this.status != that.status) {
        return false;
      } else {
        return this.predefinedIcon == that.predefinedIcon;
      }
    }
  }

  /**
   * Lists every property followed by super's text; the labels are fixed strings written into the
   * code.
   */
  public String toString() {
    return "NotificationFollowViewModel_{following_FollowStatus="
        + this.following
        + ", followListener_OnClickListener="
        + this.followListener
        + ", text_String="
        + this.text
        + ", time_String="
        + this.time
        + ", shiningView_String="
        + this.shiningView
        + ", icon_String="
        + this.icon
        + ", iconType_Int="
        + this.iconType
        + ", contentListener_OnClickListener="
        + this.contentListener
        + ", avatarListener_OnClickListener="
        + this.avatarListener
        + ", status_Int="
        + this.status
        + ", predefinedIcon_Int="
        + this.predefinedIcon
        + "}"
        + super.toString();
  }
}
