/*
 * Shows the settings screen as a SettingFragment inside a slide-back activity: start builds the
 * launch intent, onCreate applies the locale, tags the event parameters and installs the fragment,
 * and a back press lets the fragment's popup close first before the activity finishes.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;

public class BaseSettingActivity extends AbsSlideBackActivity {

  private SettingFragment settingsFragment;

  public static void start(Context context, String tag, String from) {
    if (context == null) {
      return;
    }

    Intent i = new Intent(context, BaseSettingActivity.class);
    // Each extra is added only when non-empty, so the receiver sees either a real value or no key
    // at all.
    if (!TextUtils.isEmpty(from)) {
      i.putExtra("detail_source", from);
    }
    if (!StringUtils.isEmpty(tag)) {
      i.putExtra("tag", tag);
    }

    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LocaleUtils.initLocale(this);

    eventParams.put("settings_position", "settings");
    settingsFragment = new SettingFragment();

    // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
    // saved.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, settingsFragment)
        .commitAllowingStateLoss();

    setTitle(com.ss.android.R.string.setting_title);
  }

  @Override
  public void onBackPressed() {
    if (isFinishing()) {
      return;
    }
    if (settingsFragment.dismissPopup()) {
      return;
    }
    Intent i = null;
    if (isTaskRoot()) {
      // As task root, launch the host app after finishing.
      i = ActivityRouter.getLaunchIntentForPackage(this, "com.ss.android.article.topbuzzvideo.en");
    }
    // The launch intent is looked up before finishing and started only after finish.
    finish();
    if (i != null) {
      startActivity(i);
    }
  }
}
