/*
 * Fills a row holder's root, text and check fields from the row view by id. It checks that each
 * view is present and that text and check have the expected types; unbind clears all three fields.
 */
package com.ss.android.application.app.mine.locale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.buzz.base.R;
import com.ss.android.iconfont.IconFontImageView;

public class LocaleSettingViewModel$Holder_ViewBinding implements Unbinder {
  private LocaleSettingViewModel.Holder target;

  public LocaleSettingViewModel$Holder_ViewBinding(LocaleSettingViewModel.Holder target,
      View source) {
    this.target = target;

    // root only needs to be a View, so its type is not checked; bind gives it the row's click
    // listener.
    target.root = Utils.findRequiredView(source, R.id.root_view, "field 'root'");
    target.text = Utils.findRequiredViewAsType(source, com.ss.android.article.pagenewark.R.id.language_text, "field 'text'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, com.ss.android.article.pagenewark.R.id.check_icon, "field 'check'",
        IconFontImageView.class);
  }

  @Override
  public void unbind() {
    LocaleSettingViewModel.Holder target = this.target;
    // Because target is set to null on the first unbind, calling unbind twice throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.root = null;
    target.text = null;
    target.check = null;
  }
}
