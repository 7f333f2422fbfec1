/*
 * Hosts the language-and-region screen: once the base activity has built its views, it puts a new
 * language list fragment into the fragment container and sets the screen title.
 */
package com.ss.android.application.app.mine.locale;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;

public class LocaleSettingActivity extends AbsSlideBackActivity {

    @Override
    protected void initViews() {
        super.initViews();

        LocaleSettingFragment f = new LocaleSettingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitAllowingStateLoss();

        setTitle(com.ss.android.R.string.setting_language_and_region_sea_video_versions);
    }
}
