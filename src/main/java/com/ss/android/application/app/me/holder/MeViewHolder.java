/*
 * Base holder for Me tab rows. It keeps the view's context and the bound MeItem, and a static
 * factory picks the holder subclass from a layout id.
 */
package com.ss.android.application.app.me.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;

public abstract class MeViewHolder extends RecyclerView.ViewHolder {
  protected Context itemContext;
  protected MeItem item;
  
  public MeViewHolder(View v) {
    super(v);
    itemContext = v.getContext();
  }
  
  /**
   * Two layouts share BlankViewHolder, and the context argument is used only for the expand
   * holder. An unknown layout id yields null, which callers must handle.
   */
  public static MeViewHolder create(View view, int layoutId, Context context) {
    switch (layoutId) {
      case R.layout.bottom_tab_me_banner:
        return new BannerViewHolder(view);
      case R.layout.bottom_tab_me_notice:
        return new MeNoticeViewHolder(view);
      case R.layout.bottom_tab_me_item_expand:
        return new MeExpandViewHolder(view, context);
      case R.layout.bottom_tab_me_item_account:
        return new AccountViewHolder(view);
      case R.layout.bottom_tab_me_item_top_divider:
      case R.layout.bottom_blank_info_layout:
        return new BlankViewHolder(view);
      case R.layout.bottom_tab_me_item_button:
        return new MeButtonViewHolder(view);
      default:
        return null;
    }
  }
  
  public void setItem(MeItem item) {
    this.item = item;
  }

  public MeItem getItem() {
    return item;
  }

  public abstract void unbind();
}
