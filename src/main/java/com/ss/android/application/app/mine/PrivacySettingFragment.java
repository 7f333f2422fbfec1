/*
 * Privacy settings page with links to legal documents and two switches, one for location and one
 * for personalized ads. onViewCreated wires the legal rows to one click listener that opens
 * BrowserActivity with a locale-tagged URL. It also restores both switches from their stored
 * values and fills the tip texts with the app name substituted. When
 * LegalTextHelper.showLegalSettings is false, the cookies, location and ads rows are hidden. The
 * firstChange flag links the two switch listeners so that the ads switch reports a click event
 * only for user changes.
 */
package com.ss.android.application.app.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.crashlytics.android.Crashlytics;
import com.ss.android.ad.AdPredictionTextView;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.LegalTextUtils;
import com.ss.android.application.app.core.privacy.legal.LegalTextHelper;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacySettingFragment extends BasePageFragment {

    private FrameLayout container;
    /**
     * Shared by both switches. It is set while the ads switch restores its stored value, so that
     * restore skips the ads click event; it is cleared afterwards.
     */
    private boolean firstChange = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (FrameLayout) view.findViewById(R.id.privacy_setting_privacy_policy);
        container.setOnClickListener(clickListener);
        ((FrameLayout) view.findViewById(R.id.privacy_setting_service_terms)).setOnClickListener(clickListener);
        FrameLayout cookiesLayout = (FrameLayout) view.findViewById(R.id.privacy_setting_cookies);
        cookiesLayout.setOnClickListener(clickListener);
        if (!LegalTextHelper.showLegalSettings) {
            ViewUtils.setVisibility(cookiesLayout, View.GONE);
        }
        // location
        SwitchCompat locationSwitch = (SwitchCompat) view.findViewById(R.id.privacy_setting_location_switch);
        // Each change writes the new state straight to the stored setting, and the first call of
        // this listener also clears firstChange.
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettingsHolder.getInstance().locationEnabled.setValue(isChecked);
                boolean isFirst = firstChange;
                if (firstChange) {
                    firstChange = false;
                }
            }
        });
        // setChecked calls the listener only when the state actually changes. So this restore
        // writes the setting back only when it differs from the switch's initial state.
        locationSwitch.setChecked(AppSettingsHolder.getInstance().locationEnabled.getValue());
        TextView locationTip = (TextView) view.findViewById(R.id.privacy_setting_location_tip);
        // The tip text's {app-name} token is replaced before display, and the same is done for the
        // ads tip.
        locationTip.setText(replaceAppName(getResources().getString(com.ss.android.R.string.setting_location_tip_common)));
        if (!LegalTextHelper.showLegalSettings) {
            ViewUtils.setVisibility(view.findViewById(R.id.privacy_setting_location), View.GONE);
        }


        // ads
        SwitchCompat adsSwitch = (SwitchCompat) view.findViewById(R.id.privacy_setting_personalized_ads_switch);
        adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the stored ads setting and AdPredictionTextView are updated on every
                // change, including the restore below.
                AdManager.getInstance().usePersonalizedAds.setValue(isChecked);
                AdPredictionTextView.setPersonalizedAdsEnabled(isChecked);

                // The click event is sent only while firstChange is clear, so the programmatic
                // restore below is not reported.
                if (!firstChange) {
                    EventHelper.PersonalizedAdsButtonClickEvent event = new EventHelper.PersonalizedAdsButtonClickEvent();
                    event.mButtonClick = isChecked ? "on" : "off";
                    EventReporter.onEvent(getContext(), event);
                }

                if (firstChange) {
                    firstChange = false;
                }
            }
        });
        // Raising firstChange around the restore makes a listener call from setChecked skip the
        // click event. For example, stored true with the switch initially off fires the listener
        // with firstChange set, so nothing is reported. The flag is lowered afterwards because an
        // unchanged state never calls the listener, and nothing else would clear it.
        firstChange = true;
        adsSwitch.setChecked(AdManager.getInstance().usePersonalizedAds.getValue());
        firstChange = false;
        TextView adsTip = (TextView) view.findViewById(R.id.privacy_setting_personalized_ads_tip);
        adsTip.setText(replaceAppName(getResources().getString(com.ss.android.R.string.setting_personalized_ads_tips_common)));
        if (!LegalTextHelper.showLegalSettings) {
            ViewUtils.setVisibility(view.findViewById(R.id.privacy_setting_ad), View.GONE);
        }
    }

    /**
     * Replaces every literal {app-name} token with a fixed app name. Null or empty input is
     * returned unchanged, and on failure the exception is logged to Crashlytics and the unreplaced
     * text is returned.
     */
    private String replaceAppName(String value) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        String finalString = value;
        try {
            // The braces are escaped because an unescaped { starts a repetition in regex syntax.
            Pattern pattern = Pattern.compile(
                    "\\{app-name\\}");
            Matcher matcher = pattern.matcher(finalString);
            finalString = matcher.replaceAll("BuzzVideo");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return finalString;
    }

    /**
     * Field initializers run when the fragment is constructed, so the listener exists before
     * onViewCreated attaches it to the rows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each legal row maps to a path on ApiEndpoints.legalHost, with addLocaleParams adding
            // locale parameters, and to a title extra for BrowserActivity. Any other view id
            // returns without starting an activity.
            Intent intent = new Intent(getContext(), BrowserActivity.class);
            switch (v.getId()) {
                case R.id.privacy_setting_privacy_policy:
                    intent.setData(Uri.parse(LegalTextUtils.addLocaleParams("http://" + ApiEndpoints.legalHost + "/privacy/1184")));
                    intent.putExtra("title", PrivacySettingFragment.this.getString(com.ss.android.R.string.privacy_policy));
                    break;
                case R.id.privacy_setting_service_terms:
                    intent.setData(Uri.parse(LegalTextUtils.addLocaleParams("http://" + ApiEndpoints.legalHost + "/useragreement/1184")));
                    intent.putExtra("title", PrivacySettingFragment.this.getString(com.ss.android.R.string.terms_of_service));
                    break;
                case R.id.privacy_setting_cookies:
                    intent.setData(Uri.parse(LegalTextUtils.addLocaleParams("http://" + ApiEndpoints.legalHost + "/cookies/1184")));
                    intent.putExtra("title", PrivacySettingFragment.this.getString(com.ss.android.R.string.gdpr_legal_text_cookies));
                    break;
                default:
                    return;
            }
            PrivacySettingFragment.this.startActivity(intent);
        }
    };
}
