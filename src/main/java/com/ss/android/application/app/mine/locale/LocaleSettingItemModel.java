/*
 * Adds fluent setters, id helpers, holder creation, bound and unbound listener hooks and value
 * equality to the row model. Each setter calls onMutation before writing its field. equals and
 * hashCode use the title and the selected flag, but for each listener only whether it is present.
 * Epoxy relies on these to decide whether a row changed and needs rebinding.
 */
package com.ss.android.application.app.mine.locale;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.ss.android.article.pagenewark.R;

public class LocaleSettingItemModel extends LocaleSettingViewModel
    implements GeneratedModel<LocaleSettingViewModel.Holder> {
  private OnModelBoundListener<LocaleSettingItemModel, Holder> onModelBoundListener;

  private OnModelUnboundListener<LocaleSettingItemModel, Holder> onModelUnboundListener;

  /**
   * Both id overloads of the base class go through withId, so every path sets the same id.
   */
  @Override
  public EpoxyModel id(long id) {
    return withId(id);
  }

  @Override
  public EpoxyModel id(CharSequence key) {
    return withId(key);
  }

  @Override
  protected Holder createNewHolder() {
    return createHolder();
  }

  @Override
  public void handlePostBind(Holder dataBindingHolder, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, dataBindingHolder, position);
    }
  }

  @Override
  public void unbind(Holder holder) {
    super.unbind(holder);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, holder);
    }
  }

  public LocaleSettingItemModel text(String title) {
    // Epoxy's onMutation check runs before each field write, which flags changing a model after it
    // has been added to a controller.
    onMutation();
    this.title = title;
    return this;
  }

  public LocaleSettingItemModel selected(boolean selected) {
    onMutation();
    this.selected = selected;
    return this;
  }

  public LocaleSettingItemModel clickListener(
      OnModelClickListener<LocaleSettingItemModel, Holder> clickListener) {
    onMutation();
    // A null listener clears the field. Otherwise the listener is wrapped as a View click
    // listener, which calls it with this model, its holder, the clicked view and the position.
    if (clickListener == null) {
      this.clickListener = null;
    } else {
      this.clickListener = new WrappedEpoxyModelClickListener<LocaleSettingItemModel, Holder>(clickListener);
    }
    return this;
  }

  public LocaleSettingItemModel withId(long id) {
    super.id(id);
    return this;
  }

  public LocaleSettingItemModel withId(CharSequence key) {
    super.id(key);
    return this;
  }

  protected Holder createHolder() {
    return new Holder();
  }

  /**
   * Empty, because nothing needs to be prepared before bind.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder dataBindingHolder, Holder target, int position) {

  }

  /**
   * This is the layout inflated for each row when no other layout is given.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.locale_setting_view;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LocaleSettingItemModel)) return false;
    if (!super.equals(o)) return false;
    LocaleSettingItemModel that = (LocaleSettingItemModel) o;
    // Listeners are compared only by presence. The controller creates a new click listener on
    // every build, so comparing instances would make every row look changed on each rebuild.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (selected != that.selected) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Mixes in the same fields as equals, in the same presence-only way, so models that are equal
   * also hash alike.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (selected ? 1 : 0);
    result = 31 * result + (clickListener == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    return "LocaleSettingViewModel_{"
        + "text=" + title +
        ", selected=" + selected +
        ", listener=" + clickListener +
        "}" + super.toString();
  }
}
