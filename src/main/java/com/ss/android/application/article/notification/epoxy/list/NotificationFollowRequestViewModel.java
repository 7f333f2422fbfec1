package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;

import com.airbnb.epoxy.ab;
import com.airbnb.epoxy.o;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.r;
import com.airbnb.epoxy.x;
import com.ss.android.article.pagenewark.R;

import java.util.BitSet;

/**
 * A Epoxy view model for a ({@link NotificationFollowRequestView}) .
 */
public class NotificationFollowRequestViewModel extends o<NotificationFollowRequestView>
    implements r<NotificationFollowRequestView> {

  private x<NotificationFollowRequestViewModel, NotificationFollowRequestView> boundListener;
  private ab<NotificationFollowRequestViewModel, NotificationFollowRequestView>
      unboundListener;
  private final BitSet changedProps = new BitSet(5);

  private int imageRes = 0;
  private String followText;
  private String subFollowText;

  private boolean updateTips = false;

  private View.OnClickListener onClickListener = (View.OnClickListener) null;

  public boolean isUpdateTips() {
    return this.updateTips;
  }

  public NotificationFollowRequestViewModel setOnClickListener(View.OnClickListener onClickListener) {
    this.changedProps.set(4);
    this.g();
    this.onClickListener = onClickListener;
    return this;
  }

  @Override
  protected int d() {
    return R.layout.notification_follow_request_view;
  }

  @Override
  public o a(long id) {
    return setId(id);
  }

  @Override
  public o a(CharSequence key) {
    return setId(key);
  }

  @Override
  public int a(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public void a(NotificationFollowRequestView object, int position) {
    if (this.boundListener != null)
      this.boundListener.a(this, object, position);
  }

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
  public void a(NotificationFollowRequestView object) {
    super.a(object);
    object.setOnClickListener(this.onClickListener);
    object.setFollowText(this.followText);
    object.setSubFollowText(this.subFollowText);
    object.setImageRes(this.imageRes);
    object.a(this.updateTips);
  }

  @Override
  public void a(NotificationFollowRequestView object, o previousModel) {
    if (previousModel instanceof NotificationFollowRequestViewModel) {
      NotificationFollowRequestViewModel that = (NotificationFollowRequestViewModel) previousModel;
      super.a(object);
      if ((onClickListener == null ? 1 : 0) != (that.onClickListener == null ? 1 : 0)) {
        object.setOnClickListener(this.onClickListener);
      }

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
        object.a(this.updateTips);
      }

    } else {
      this.a(object);
    }
  }

  @Override
  public void a(q holder, NotificationFollowRequestView object, int position) {
  }

  @Override
  public void b(NotificationFollowRequestView object) {
    super.b(object);
    if (unboundListener != null) {
      unboundListener.a(this, object);
    }

    object.setOnClickListener((View.OnClickListener) null);
  }

  public NotificationFollowRequestViewModel setId(long id) {
    super.a(id);
    return this;
  }

  public NotificationFollowRequestViewModel setId(CharSequence key) {
    super.a(key);
    return this;
  }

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
