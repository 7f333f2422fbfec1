package com.ss.android.application.app.core.privacy.legal;

import android.content.Context;
import android.widget.TextView;

import com.ss.android.application.app.core.LegalTextUtils;
import com.ss.android.article.pagenewark.R;

/**
 * The app's legal notice ("... Terms of Use, Privacy Policy and Cookies Policy"), with each keyword
 * opening its page, and the titles of the privacy screens.
 */
public class LegalTextHelper {

    /**
     * Whether the privacy screen offers the cookies, location and ad rows.
     */
    public static boolean showLegalSettings = true;

    private static CharSequence legalText;

    /**
     * Fills the TextView with the tappable legal notice.
     */
    public static void setupLegalText(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        LegalTextUtils.setupLegalText(context, textView, R.string.core_legal_notice,
                R.string.core_legal_terms_of_use, R.string.core_legal_privacy_policy, R.string.core_legal_cookies_policy);
    }

    public static void apply(Context context, TextView textView) {
        setupLegalText(context, textView);
    }

    public static void applyLegalText(Context context, TextView textView) {
        setupLegalText(context, textView);
    }

    /**
     * The notice text in the current language, built once until refresh.
     */
    public static CharSequence getLegalText(Context context) {
        if (legalText == null) {
            legalText = context.getString(R.string.core_legal_privacy_safety);
        }
        return legalText;
    }

    public static String getPrivacySettingTitle(Context context) {
        return context.getString(R.string.core_legal_privacy_setting_title);
    }

    /**
     * Drops the texts built for the old language after a language switch.
     */
    public static void refresh() {
        legalText = null;
    }
}
