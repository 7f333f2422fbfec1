/*
 * Turns the supported language codes and the current locale into one list row per code. Each row
 * shows the code's display name, is marked selected when the code matches the current locale, and
 * switches the app locale when tapped.
 */
package com.ss.android.application.app.mine.locale;

import android.content.Context;
import android.view.View;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.Typed2EpoxyController;
import com.ss.android.application.app.mine.LanguageSwitcher;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.utils.app.AppLocaleUtils;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.Locale;

public class LocaleSettingController extends Typed2EpoxyController<List<String>, Locale> {

    public static final String TAG = "LocaleSettingController";
    private Context mContext;

    public LocaleSettingController(Context context) {
        this.mContext = context;
    }

    @Override
    protected void buildModels(List<String> languages, final Locale currentLanguage) {
        // The code doubles as the row's id, so Epoxy can match rows across rebuilds.
        for (final String code : languages) {
            Logger.d(TAG, "buildModels: " + code + " -> " + LocaleUtils.getDisplayName(code));

            new LocaleSettingItemModel()
                .withId(code)
                .text(LocaleUtils.getDisplayName(code))
                .selected(code.equalsIgnoreCase(AppLocaleUtils.toCode(currentLanguage)))
                .clickListener(new OnModelClickListener<LocaleSettingItemModel, LocaleSettingViewModel.Holder>() {
                    @Override
                    public void onClick(LocaleSettingItemModel model,
                            LocaleSettingViewModel.Holder parentView, View clickedView,
                            int position) {
                        // The listener captures this row's code. This call does not rebuild the
                        // list; the check mark moves only after setData runs again with the new
                        // locale.
                        LanguageSwitcher.switchLocale(mContext, AppLocaleUtils.toLocale(code));
                    }
                })
                .addTo(this);
        }
    }
}
