/*
 * Loads the share platforms from AccountManager2 and paints each platform's item view. A
 * signed-in, checked platform shows its normal icon; the others get a desaturated one. displayMode
 * chooses between a style with an indicator badge and an icon-only style. Each item view carries
 * its index into items as an Integer tag. updateBadges walks these views, marks the platform named
 * by currentTag, rebinds them and then notifies the listener. loadItems must run before
 * updateBadges, since items stays null until then. Static helpers read activity results for
 * request code 1001.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.AccountType;
import com.ss.android.uilib.base.page.PageHost;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareTargetAdapter {

  /**
   * Views without an Integer tag holding their index into items are never rebound by updateBadges.
   */
  protected ArrayList<View> itemViews = new ArrayList<>();
  protected Context context;
  protected PageHost page;
  protected ItemListener callback;
  protected AccountManager2 accountManager;
  protected AccountType[] items;
  protected String currentTag;
  protected boolean multiSelect = false;
  boolean useGrayFilter = true;
  private boolean showNewFlag = false;
  // 0: icon with badge indicator, 1: colored or grayed icon only
  private static int displayMode = 1;
  /**
   * One filter is shared by every grayed drawable this adapter binds.
   */
  ColorMatrixColorFilter grayFilter;
  LayoutInflater inflater;

  public ShareTargetAdapter(Context context, PageHost page, ItemListener callback,
      LayoutInflater inflater) {
    this(context, page, callback, inflater, false);
  }

  public ShareTargetAdapter(Context context, PageHost page, ItemListener callback,
      LayoutInflater inflater, boolean showNewFlag) {
    this.context = context;
    this.page = page;
    this.callback = callback;
    this.inflater = inflater;

    ColorMatrix cm = new ColorMatrix();
    // A saturation of 0.1 leaves a faint trace of color rather than pure gray.
    cm.setSaturation(0.1f);
    grayFilter = new ColorMatrixColorFilter(cm);
    this.showNewFlag = showNewFlag;
  }

  public void setMultiSelect(boolean select) {
    multiSelect = select;
  }

  /**
   * With multiSelect, items gets its own copy of the platform array; otherwise it is the array
   * AccountManager2 returned. The method always returns true.
   */
  public boolean loadItems() {
    accountManager = AccountManager2.getInstance();
    AccountType[] arrayItems = accountManager.getSharePlatforms(false);
    if (multiSelect) {
      ArrayList<AccountType> listItems = new ArrayList<>(Arrays.asList(arrayItems));
      items = new AccountType[listItems.size()];
      items = listItems.toArray(items);
    } else {
      items = arrayItems;
    }
    return true;
  }

  public AccountManager2 getAccountManager() {
    return accountManager;
  }

  public void updateBadges() {
    for (View itemView : itemViews) {
      Object t = itemView.getTag();
      if (t != null && t instanceof Integer) {
        int pos = (int) t;
        // An out-of-range position is skipped, so the rest of the pass still runs.
        if (pos < 0 || pos >= items.length) {
          continue;
        }
        AccountType item = items[pos];

        // Only a signed-in platform whose name equals currentTag is marked. showNewFlag selects
        // which flag is set. Flags are set here but never cleared.
        if (item.isLogin && item.name.equals(currentTag)) {
          if (showNewFlag) {
            item.newFlagChecked = true;
          } else {
            item.checked = true;
          }
        }
        bindItem(itemView, item);
      }
    }
    // Called even when no view was rebound.
    callback.onLoaded();
  }

  /**
   * The indicator is dereferenced without a null check in both modes, so every item layout needs
   * both ss_icon and ss_indicator.
   */
  public void bindItem(View convertView, AccountType item) {
    ImageView ssIcon = convertView.findViewById(R.id.ss_icon);

    ImageView ssIndicator = convertView.findViewById(R.id.ss_indicator);
    TextView name = convertView.findViewById(R.id.name);
    if (name != null) {
      name.setText(item.displayName);
    }
    // Mode 0: a signed-in item shows its colored icon and a visible indicator, at level 0 when its
    // flag is set and level 1 otherwise.
    if (displayMode == 0) {
      if (item.isLogin) {
        ssIndicator.setVisibility(View.VISIBLE);
        ssIcon.setImageResource(item.iconResId);

      if (showNewFlag) {
        if (item.newFlagChecked) {
          ssIndicator.setImageLevel(0);
        } else {
          ssIndicator.setImageLevel(1);
        }
      } else {
        if (item.checked) {
          ssIndicator.setImageLevel(0);
        } else {
          ssIndicator.setImageLevel(1);
        }
      }
      } else {
        Drawable drawable = context.getResources().getDrawable(
            item.iconResId);
        if (useGrayFilter) {
          // mutate keeps the filter off other users of the same drawable resource.
          drawable.mutate().setColorFilter(grayFilter);
        }
        ssIcon.setImageDrawable(drawable);
        ssIndicator.setVisibility(View.INVISIBLE);
      }
    } else if (displayMode == 1) {
      ssIndicator.setVisibility(View.INVISIBLE);
      if (item.isLogin) {
        // checked colors the icon even in new-flag mode. Example: showNewFlag true, newFlagChecked
        // false, checked true gives a colored icon.
        if ((showNewFlag && item.newFlagChecked) ||
            item.checked) {
          ssIcon.setImageResource(item.iconResId);
        } else {
          Drawable drawable = context.getResources().getDrawable(
              item.iconResId);
          if (useGrayFilter) {
            drawable.mutate().setColorFilter(grayFilter);
          }
          ssIcon.setImageDrawable(drawable);
        }
      } else {
        Drawable drawable = context.getResources().getDrawable(
            item.iconResId);
        if (useGrayFilter) {
          drawable.mutate().setColorFilter(grayFilter);
        }
        ssIcon.setImageDrawable(drawable);
      }
    }
  }

  /**
   * True only for request 1001 with a non-OK result, non-null data and the repeat_bind_error extra
   * set.
   */
  public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
    if (requestCode != 1001) {
      return false;
    }
    if (resultCode == Activity.RESULT_OK) {
      return false;
    }
    if (data == null) {
      return false;
    }
    return data.getBooleanExtra("repeat_bind_error", false);
  }

  /**
   * True for a share target's sign-in (request code 1001) that succeeded, after which the page
   * refreshes or shares again.
   */
  public static boolean handleResult(int requestCode, int resultCode, Intent data) {
    return requestCode == 1001 && resultCode == Activity.RESULT_OK;
  }

  /**
   * The result data is not inspected; only the codes decide.
   */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return handleResult(requestCode, resultCode, data);
  }

  public interface ItemListener extends LoginView {

    void onLoaded();

    /** The share targets were cleared (signed out of them). */
    default void onSocialReset() {
    }

    /** The share targets were read again. */
    default void onSocialRefresh() {
    }
  }
}
