/*
 * Holds the display values of one notification row and pushes them onto a
 * NotificationMediaContentView when the list binds it. Each setter records its field in
 * changedFields and calls onMutation before storing the value. bind with no previous model pushes
 * every value, while bind with a previous model of this class pushes only values that differ, so
 * equals and hashCode must cover the same fields the diff compares. icon and predefinedIcon are
 * alternatives: setting one clears the other's bit and value. unbind detaches both click listeners
 * from the view.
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

public class NotificationMediaContentViewModel extends EpoxyModel<NotificationMediaContentView> implements GeneratedModel<NotificationMediaContentView> {
  /**
   * Bit per setter: 0 mediaContent, 1 text, 2 time, 3 shiningView, 4 icon, 5 iconType, 6
   * contentListener, 7 avatarListener, 8 status, 9 predefinedIcon; only bits 4 and 9 are read, to
   * choose the icon source.
   */
  private final BitSet changedFields = new BitSet(10);
  private String mediaContent = null;

  private String text;

  private String time;

  private String shiningView;

  private String icon;

  private int iconType = 0;

  private View.OnClickListener contentListener;

  private View.OnClickListener avatarListener;

  private int status = 0;

  private int predefinedIcon = 0;

  private OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView> boundListener;

  private OnModelUnboundListener<NotificationMediaContentViewModel, NotificationMediaContentView> unboundListener;

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the whole span count makes the row fill a full grid row, e.g. 3 of 3 spans.
    return totalSpanCount;
  }

  @Override
  public void handlePostBind(NotificationMediaContentView view, int position) {
    // Runs after bind, so the listener sees the view with this model's values already applied.
    if (boundListener != null) {
      boundListener.onModelBound(this, view, position);
    }
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationMediaContentView view, int position) {
  }

  public NotificationMediaContentViewModel setBoundListener(
      OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView> boundListener) {
    // Sets no changedFields bit; bind never reads this listener, but equals and hashCode count
    // whether it is null.
    onMutation();
    this.boundListener = boundListener;
    return this;
  }

  @Override
  public void unbind(NotificationMediaContentView view) {
    // super.unbind runs first, then the unbound listener, then both click listeners are cleared so
    // a recycled view keeps no callbacks from this model.
    super.unbind(view);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, view);
    }
    view.setContentListener(null);
    view.setAvatarListener(null);
  }

  public NotificationMediaContentViewModel setMediaContent(String mediaContent) {
    this.changedFields.set(0);
    onMutation();
    this.mediaContent = mediaContent;
    return this;
  }

  public NotificationMediaContentViewModel setText(String text) {
    this.changedFields.set(1);
    onMutation();
    this.text = text;
    return this;
  }

  public NotificationMediaContentViewModel setTime(String time) {
    this.changedFields.set(2);
    onMutation();
    this.time = time;
    return this;
  }

  public NotificationMediaContentViewModel setShiningView(String shiningView) {
    this.changedFields.set(3);
    onMutation();
    this.shiningView = shiningView;
    return this;
  }

  public NotificationMediaContentViewModel setIcon(String icon) {
    this.changedFields.set(4);
    // Clearing bit 9 and zeroing predefinedIcon makes bind take the string icon path, e.g. after
    // setIcon("x") only setIcon reaches the view.
    this.changedFields.clear(9);
    predefinedIcon = 0;
    onMutation();
    this.icon = icon;
    return this;
  }

  public NotificationMediaContentViewModel setIconType(int iconType) {
    this.changedFields.set(5);
    onMutation();
    this.iconType = iconType;
    return this;
  }

  public NotificationMediaContentViewModel setContentListener(View.OnClickListener contentListener) {
    this.changedFields.set(6);
    onMutation();
    this.contentListener = contentListener;
    return this;
  }

  public NotificationMediaContentViewModel setAvatarListener(View.OnClickListener avatarListener) {
    this.changedFields.set(7);
    onMutation();
    this.avatarListener = avatarListener;
    return this;
  }

  public NotificationMediaContentViewModel setStatus(int status) {
    this.changedFields.set(8);
    onMutation();
    this.status = status;
    return this;
  }

  public NotificationMediaContentViewModel setPredefinedIcon(int predefinedIcon) {
    this.changedFields.set(9);
    // Mirror of setIcon: bit 4 and the icon string are cleared so bind applies the numeric icon.
    this.changedFields.clear(4);
    icon = null;
    onMutation();
    this.predefinedIcon = predefinedIcon;
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.notification_view;
  }

  @Override
  public void bind(NotificationMediaContentView object) {
    super.bind(object);
    object.setContentListener(contentListener);
    object.setShiningView(shiningView);
    object.setIconType(iconType);
    // Bit 4 wins and the string icon is applied; otherwise predefinedIcon is applied whether or
    // not bit 9 is set, so a model with neither gets setPredefinedIcon(0).
    if (changedFields.get(4)) {
      object.setIcon(icon);
    } else {
      if (changedFields.get(9)) {
        object.setPredefinedIcon(predefinedIcon);
      } else {
        object.setPredefinedIcon(predefinedIcon);
      }
    }
    object.setMediaContent(mediaContent);
    object.setAvatarListener(avatarListener);
    object.setStatus(status);
    object.setText(text);
    object.setTime(time);
  }

  @Override
  public void bind(NotificationMediaContentView object, EpoxyModel previousModel) {
    // Any other previous model type falls back to a full bind of every value.
    if (!(previousModel instanceof NotificationMediaContentViewModel)) {
      bind(object);
      return;
    }
    NotificationMediaContentViewModel that = (NotificationMediaContentViewModel) previousModel;
    super.bind(object);
    // Listeners are compared only by whether they are null; the view is updated only when one side
    // is null and the other is not.
    if ((contentListener == null) != (that.contentListener == null)) {
      object.setContentListener(contentListener);
    }
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      object.setShiningView(shiningView);
    }
    if (iconType != that.iconType) {
      object.setIconType(iconType);
    }
    if (changedFields.get(4)) {
      // The icon is pushed again when the previous model used the numeric path or its icon string
      // differs.
      if (!that.changedFields.get(4) || (icon != null ? !icon.equals(that.icon) : that.icon != null)) {
        object.setIcon(icon);
      }
    } else {
      if (changedFields.get(9)) {
        if (predefinedIcon != that.predefinedIcon) {
          object.setPredefinedIcon(predefinedIcon);
        }
      } else {
        // With neither icon bit set here, the view is reset to predefinedIcon only when the
        // previous model had set one of the icon sources; otherwise the view already holds the
        // same default.
        if (that.changedFields.get(4) || that.changedFields.get(9)) {
          object.setPredefinedIcon(predefinedIcon);
        }
      }
    }
    if (mediaContent != null ? !mediaContent.equals(that.mediaContent) : that.mediaContent != null) {
      object.setMediaContent(mediaContent);
    }
    if ((avatarListener == null) != (that.avatarListener == null)) {
      object.setAvatarListener(avatarListener);
    }
    if (status != that.status) {
      object.setStatus(status);
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      object.setText(text);
    }
    if (time != null ? !time.equals(that.time) : that.time != null) {
      object.setTime(time);
    }
  }

  @Override
  public EpoxyModel id(long id) {
    // Both id overloads route through the typed setters so chained calls keep this class as their
    // type.
    return setIdValue(id);
  }

  @Override
  public EpoxyModel id(CharSequence idString) {
    return setIdText(idString);
  }

  public NotificationMediaContentViewModel setIdValue(long id) {
    super.id(id);
    return this;
  }

  public NotificationMediaContentViewModel setIdText(CharSequence idText) {
    super.id(idText);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NotificationMediaContentViewModel)) return false;
    // super.equals compares the state held by EpoxyModel before any field here is checked.
    if (!super.equals(o)) return false;
    NotificationMediaContentViewModel that = (NotificationMediaContentViewModel) o;
    // Listeners count only by null-ness, matching how the diffing bind treats them.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if (mediaContent != null ? !mediaContent.equals(that.mediaContent) : that.mediaContent != null) {
      return false;
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    if (time != null ? !time.equals(that.time) : that.time != null) {
      return false;
    }
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      return false;
    }
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
      return false;
    }
    if (iconType != that.iconType) {
      return false;
    }
    if ((contentListener == null) != (that.contentListener == null)) {
      return false;
    }
    if ((avatarListener == null) != (that.avatarListener == null)) {
      return false;
    }
    if (status != that.status) {
      return false;
    }
    if (predefinedIcon != that.predefinedIcon) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: listeners add 1 or 0, strings add their hash or 0, ints add themselves, each
    // folded in with the factor 31.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (mediaContent != null ? mediaContent.hashCode() : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + (time != null ? time.hashCode() : 0);
    result = 31 * result + (shiningView != null ? shiningView.hashCode() : 0);
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + iconType;
    result = 31 * result + (contentListener != null ? 1 : 0);
    result = 31 * result + (avatarListener != null ? 1 : 0);
    result = 31 * result + status;
    result = 31 * result + predefinedIcon;
    return result;
  }

  @Override
  public String toString() {
    // Lists every bound field and appends the EpoxyModel description.
    return "NotificationMediaContentViewModel_{"
        + "mediaContent_String=" + mediaContent
        + ", text_String=" + text
        + ", time_String=" + time
        + ", shiningView_String=" + shiningView
        + ", icon_String=" + icon
        + ", iconType_Int=" + iconType
        + ", contentListener_OnClickListener=" + contentListener
        + ", avatarListener_OnClickListener=" + avatarListener
        + ", status_Int=" + status
        + ", predefinedIcon_Int=" + predefinedIcon
        + "}" + super.toString();
  }
}
