/*
 * Hosts a PrivacySettingFragment in a slide-back activity whose title comes from LegalTextHelper;
 * start launches it from any non-null context.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.core.privacy.legal.LegalTextHelper;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;

public class PrivacySettingActivity extends AbsSlideBackActivity {

  public static void start(Context context) {
    if (context == null) {
      return;
    }

    Intent i = new Intent(context, PrivacySettingActivity.class);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // commitAllowingStateLoss tolerates the transaction running after state has been saved.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, new PrivacySettingFragment())
        .commitAllowingStateLoss();

    setTitle(LegalTextHelper.getPrivacySettingTitle(getContext()));
  }

  @Override
  public void onBackPressed() {
    if (isFinishing()) {
      return;
    }
    // Back simply finishes, unless the activity is already finishing, with no popup check or
    // launcher handling.
    finish();
  }

}
