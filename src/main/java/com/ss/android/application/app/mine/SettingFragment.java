/*
 * Drives the app settings screen: it inflates the layout, binds each settings row to a dialog, a
 * toggle or another activity, and shows current values read from the AppData, AppSettings and
 * display-setting singletons. In onViewCreated it registers itself as a listener with the cache
 * manager, AppData and the account manager, and onDestroy removes those registrations. Dialogs and
 * toggles write preferences right away and raise settingsChanged, and onPause commits and applies
 * the batch once through applySettingsChanges. The cache size label is refreshed by asking the
 * cache manager for a size in onResume or after clearing and formatting the value that comes back
 * in onSizeChanged. Analytics events are tagged with a View=Settings object plus the detail source
 * taken from the launching intent.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.cache.CacheSizeManager;
import com.ss.android.application.app.cache.ImageSaver;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.privacy.legal.LegalTextHelper;
import com.ss.android.application.app.core.state.AppStateListener;
import com.ss.android.application.app.mine.router.MineRouter;
import com.ss.android.application.app.mine.notifications.NotificationSettingActivity;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.lockscreen.SdkInitializer;
import com.ss.android.application.app.settings.AppInjector;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.category.event.CategoryChangeEvent;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.service.ServiceLocator;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.event.RtEvents;
import com.ss.android.buzz.event.StatisticExtKt;
import com.ss.android.buzz.state.BuzzStateManager;
import com.ss.android.framework.FrameworkBase;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.settings.InstantViewSwitchEvent;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.app.AppLocaleHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.lockscreen.setting.LockScreenLauncher;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Four callback roles meet here: cache-size updates from CacheSizeManager, app-state changes used
 * to detect logout, the presenter's cache-cleared notice, and the LoginView callbacks.
 */
public class SettingFragment extends BaseFragment implements CacheSizeManager.CacheSizeListener,
    AppStateListener, MineSettingsPresenter.OnCacheClearedListener, LoginView {

  //字体层级映射，万万不可调整 fontsize_choices 中的顺序
  static final int[] fontSizeMap = {1, 0, 2, 3};

  /**
   * onSizeChanged skips the update while this is still null.
   */
  protected TextView cacheSizeText;
  /**
   * Built with this fragment passed as both callback arguments, so clearing reports back through
   * onCacheCleared.
   */
  private MineSettingsPresenter settingsHelper;
  protected TextView fontSizeText;
  private IconFontImageView hostBarcode;
  private EditText hostInput;
  /**
   * Dialog row index into fontSizeChoices, not the stored value. The stored value is
   * fontSizeMap[fontSizeIndex], so row 0 stores 1 and row 1 stores 0. The same table is used in
   * both directions because it is its own inverse.
   */
  protected int fontSizeIndex = 1;
  protected CheckedTextView debugFontCheck;

  private TextView languageText;
  private View notifyView;
  private TextView notifyText;
  private TextView currentLanguageText;
  private View languageView;
  private SSImageView languageBadge;
  private View instantView;
  private TextView instantViewText;
  private SwitchCompat instantViewSwitch;
  private View clearView;
  private TextView clearText;
  private View eventHostView;
  private View dialogView;
  private View contestRulesView;
  private View genderView;
  private SSTextView genderValue;
  private View lockscreenSwitchView;
  private View blockListView;
  private View notificationsView;
  private View privacySafetyView;
  private SSImageView privacySafetyBadge;
  private TextView fontSizeLabel;
  private View fontSizeView;
  private View updateView;
  private TextView updateText;
  private boolean pendingUpdate = false;
  String versionName = "1.0";
  private TextView currentVersionText;
  protected SwitchCompat pushToggle;
  private TextView releaseInfoText;
  private TextView copyrightText;
  private TextView gifAutoplayText;
  private TextView currentGifAutoplayText;
  private View gifAutoplayView;
  private TextView videoAutoplayForYouText;
  private TextView currentVideoAutoplayText;
  private View videoAutoplayForYouView;

  protected String[] fontSizeChoices;
  ColorFilter colorFilter;

  private View creatorAgreementView;
  private TextView creatorAgreementText;

  protected AppData appSettings;
  protected CacheSizeManager cacheManager;
  protected AccountManager2 lifecycleManager;

  /**
   * Dirty flag raised by the toggles and dialogs. applySettingsChanges clears it and commits the
   * batch when the fragment pauses.
   */
  protected boolean settingsChanged = false;
  private boolean fromNotification = false;

  private boolean firstLoad = true;
  /**
   * Row picked in the language dialog. A value of -1 means nothing was picked, and the confirm
   * button then does nothing.
   */
  private int pendingLanguageIndex = -1;
  private Context activityContext;
  /**
   * Stored gender value, which equals the dialog row plus one. It is seeded from genderSetting so
   * that confirming without a tap keeps the current value.
   */
  private int selectedGender;
  /**
   * Set from the "detail_source" extra, defaulting to an empty string. It stays null when the
   * intent has no extras and is merged into events by combineCommonParams.
   */
  private String detailSource;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.setting_fragment, container, false);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The activity is kept so that click and dialog callbacks created below can use it as their
    // Context.
    this.activityContext = getActivity();
    this.appSettings = AppData.getInstance();
    this.cacheManager = CacheSizeManager.getInstance();
    lifecycleManager = AccountManager2.getInstance();
    // Each registration made here is undone in onDestroy. Without that, the singletons would keep
    // calling a destroyed fragment.
    lifecycleManager.addListener(this);
    colorFilter = AppData.getColorFilter();
    cacheManager.addListener(this);
    appSettings.addListener(this);
    settingsHelper = new MineSettingsPresenter(getActivity(), this, this);
    // Seeding from the stored setting lets the gender dialog's confirm button save the unchanged
    // value when no row was tapped.
    selectedGender = AppSettingsHolder.getInstance().genderSetting.getValue();
    Intent intent = getActivity().getIntent();
    if (intent != null) {
      fromNotification = intent.getBooleanExtra("from_notification", false);
      if (intent.getExtras() != null) {
        detailSource = intent.getExtras().getString("detail_source", "");
      }
    }
    this.firstLoad = true;

    creatorAgreementView = view.findViewById(R.id.creator_agreement);
    creatorAgreementText = view.findViewById(R.id.creator_agreement_text);
    creatorAgreementView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        // Opens the in-app browser on the agreement page, titled with the user_agreement string.
        intent.setData(Uri.parse("https://www.vendor.example/earnings/ugc/agreement"));
        intent.putExtra("title", getString(com.ss.android.R.string.user_agreement));
        startActivity(intent);
      }
    });
    // Overseas builds hide the agreement row, though its click listener stays attached.
    if (StatisticConfig.isOverseasVersion()) {
      ViewUtils.setVisibility(creatorAgreementView, View.GONE);
    }
    notificationsView = view.findViewById(R.id.notifications);

    notificationsView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), NotificationSettingActivity.class));
        EventHelper.NotifySettingsEnterEvent event = new EventHelper.NotifySettingsEnterEvent();
        // The enter event carries the settings statistic parameters derived from eventParams.
        event.combineMapV3(StatisticParams.settingsParams(eventParams, null));
        EventReporter.report(activityContext, event);
      }
    });

    // The row's visibility follows the remote display setting, so the layout default is overridden
    // in both cases.
    if (DisplaySettings.getInstance().showNotificationsSettings.getValue()) {
      notificationsView.setVisibility(View.VISIBLE);
    } else {
      notificationsView.setVisibility(View.GONE);
    }

    genderView = view.findViewById(R.id.gender);
    genderValue = view.findViewById(R.id.gender_value);
    // Binds the gender row only when the option is enabled. Otherwise the row keeps its layout
    // visibility and gets no click listener.
    updateGenderSetting();

    //隐私和安全
    privacySafetyView = view.findViewById(R.id.privacy_safety);
    privacySafetyBadge = view.findViewById(R.id.privacy_safety_badge);
    privacySafetyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrivacySettingActivity.start(activityContext);
      }
    });
    TextView privacySafetyText = view.findViewById(R.id.privacy_safety_text);
    privacySafetyText.setText(LegalTextHelper.getLegalText(getContext()));

    copyrightText = view.findViewById(R.id.copyright);
    copyrightText.setText(getString(com.ss.android.R.string.app_copyright)
        .replace("PageOne", getString(com.ss.android.R.string.app_name)));
    ViewUtils.setVisibility(copyrightText, View.GONE);
    releaseInfoText = (TextView) view.findViewById(R.id.release_info);
    versionName = "7.4.1";
    if (StringUtils.isEmpty(versionName)) {
      versionName = "1.0";
    }

    String relInfo = appSettings.getReleaseInfo();
    // in order to check user uid
    if (Logger.isDebug()) {
      relInfo += "\nuid: " + EventTracker.getUid();
      relInfo += "\ndevice_id: " + EventTracker.getDeviceId();
      relInfo += "\napi_version: 741";
    }
    releaseInfoText.setText(relInfo);

    clearText = view.findViewById(R.id.clear_text);
    clearView = view.findViewById(R.id.clear);
    // Clearing needs confirmation. This click only opens the dialog, and the work runs from
    // confirmClearListener.
    clearView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showClearCacheDialog();
      }
    });
    cacheSizeText = (TextView) view.findViewById(R.id.cache_size);
    manageAccountView = view.findViewById(R.id.manage_account);
    manageAccountView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TPointModuleProxy.getInstance()
            .routeToPaymentAccountPage(getContext(), null);
      }
    });
    // The account row is made visible only when the point module is enabled and a user is logged
    // in. Otherwise it keeps its layout visibility.
    if (TPointModuleProxy.getInstance().shouldShowTPoint() &&
        (lifecycleManager.isLoggedIn())) {
      manageAccountView.setVisibility(View.VISIBLE);
    }
    view.findViewById(R.id.praise).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAppRating();
      }
    });
    updateText = view.findViewById(R.id.update_text);
    updateView = view.findViewById(R.id.update);
    currentVersionText = view.findViewById(R.id.current_version);
    currentVersionText.setText(versionName);

    // Sea and video builds use a different label for the language row.
    if (StatisticConfig.isSeaVersion() || StatisticConfig.isVideoVersion()) {
      languageText = view.findViewById(R.id.language_text);
      languageText.setText(com.ss.android.R.string.setting_language_and_region_sea_video_versions);
    } else {
      languageText = view.findViewById(R.id.language_text);
      languageText.setText(com.ss.android.R.string.setting_language_and_region);
    }
    languageBadge = view.findViewById(R.id.language_text_badge);

    languageView = view.findViewById(R.id.setting_language);
    languageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Overseas builds open a separate locale screen and track the click here. Other builds use
        // the inline dialog, which does its own tracking.
        if (StatisticConfig.isOverseasVersion()) {
          openLanguageSettings();
          trackLanguageSetting();
        } else {
          showLanguageDialog();
        }
      }
    });
    currentLanguageText = view.findViewById(R.id.current_language);
    // Finds the supported locale code equal, ignoring case, to the current app locale. It labels
    // the row with the library's localized name and falls back to the name resource. The loop
    // stops at the first match either way, and with no match the label keeps its layout text.
    String oldLoc = AppLocaleHelper.getLocaleCode(AppData.getInstance().getAppLocale());
    String[] locales = LocaleUtils.getLocales();
    for (String l : locales) {
      if (StringUtils.isEmpty(oldLoc) || !oldLoc.equalsIgnoreCase(l)) {
        continue;
      }
      String localizedNameFromGoogle = LocaleUtils.getLocalizedName(l);
      if (!TextUtils.isEmpty(localizedNameFromGoogle)) {
        currentLanguageText.setText(localizedNameFromGoogle);
        break;
      }
      int resID = AppLocaleHelper.getLocaleNameResId(l);
      if (resID > 0) {
        currentLanguageText.setText(resID);
      }
      break;
    }

      // The block list row exists only in the community version. Its throttled listener hands the
      // activity to the community service.
      if (CommunityConfig.INSTANCE.isCommunityVersion()) {
      blockListView = view.findViewById(R.id.block_list);
      ViewUtils.setVisibility(blockListView, View.VISIBLE);
      blockListView.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
          ServiceLocator.INSTANCE.getActivityListener().onActivity(getActivity());
        }
      });
    }
    // Debug settings appear in debug builds or on the "local_test" channel.
    boolean showDebugSettings = Logger.isDebug() || "local_test".equals(AppLog.getChannel());
    // With one locale or fewer there is nothing to switch to, so the language row is hidden.
    boolean showLanguageSettings = locales.length > 1;

    languageView.setVisibility(showLanguageSettings ? View.VISIBLE : View.GONE);

    this.gifAutoplayView = view.findViewById(R.id.gif_autoplay);
    this.gifAutoplayText = view.findViewById(R.id.gif_autoplay_text);
    // An out-of-range stored preference leaves the label at its layout text rather than indexing
    // outside the array.
    final String[] autoplayChoices = getResources().getStringArray(com.ss.android.R.array.gif_autoplay_choices);
    currentGifAutoplayText = view.findViewById(R.id.current_gif_autoplay_setting);
    int autoplayPreference = appSettings.getGifAutoplayUserPref();
    if (autoplayPreference >= 0 && autoplayPreference < autoplayChoices.length) {
      currentGifAutoplayText.setText(autoplayChoices[autoplayPreference]);
    }
    // The GIF autoplay row is shown only when AppData reports the feature as on.
    ViewUtils.setVisibility(gifAutoplayView, appSettings.isGifAutoplaySettingOn() ? View.VISIBLE :
        View.GONE);
    gifAutoplayView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showGifAutoplayDialog();
      }
    });

    this.videoAutoplayForYouView = view.findViewById(R.id.video_autoplay_foryou);
    this.videoAutoplayForYouText = view.findViewById(R.id.video_autoplay_foryou_text);
    currentVideoAutoplayText = view.findViewById(R.id.current_video_autoplay_foryou_setting);
    videoAutoplayForYouView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showVideoAutoplayDialog();
      }
    });
    // Video autoplay reuses the GIF autoplay choice labels, so both dialogs share row meanings 0,
    // 1 and 2.
    final String[] videoAutoplayChoices = getResources().getStringArray(com.ss.android.R.array
        .gif_autoplay_choices);
    int videoAutoplayPref = appSettings.getVideoAutoplayPref();
    if (videoAutoplayPref >= 0 && videoAutoplayPref < videoAutoplayChoices.length) {
      currentVideoAutoplayText.setText(videoAutoplayChoices[videoAutoplayPref]);
    }
    fontSizeLabel = view.findViewById(R.id.font_size_text);
    fontSizeView = view.findViewById(R.id.setting_font_size);
    fontSizeText = view.findViewById(R.id.font_size);
    debugFontCheck = view.findViewById(R.id.debug_font);
    ViewUtils.setVisibility(debugFontCheck, showDebugSettings ? View.VISIBLE : View.GONE);
    debugFontCheck.setText("Font Debug");
    // CheckedTextView does not toggle itself on click, so the handler toggles it, saves the new
    // state, and opens the size dialog when the option was just enabled.
    debugFontCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        debugFontCheck.toggle();
        DebugFontSettings.getInstance().setDebugFontEnabled(debugFontCheck.isChecked());
        if (debugFontCheck.isChecked()) {
          showDebugFontDialog(getActivity());
        }
      }
    });
    // The checked state is restored from the saved debug flag each time the view is built.
    debugFontCheck.setChecked(DebugFontSettings.getInstance().isDebugFontEnabled());

    fontSizeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showFontSizeDialog();
      }
    });

    // The stored value is validated and then mapped to a row. For example, a stored 0 gives row 1,
    // and a stored 2 gives row 2.
    this.fontSizeChoices = getResources().getStringArray(com.ss.android.R.array.fontsize_choices);
    int fontSize = appSettings.getFontSize();
    if (fontSize < 0 || fontSize > fontSizeMap.length) {
      fontSize = 0;
    }
    fontSizeIndex = fontSizeMap[fontSize];
    updateFontSizeLabel();
    final AppSettings settings = AppSettings.getInstance();
    instantView = view.findViewById(R.id.instant_view);
    instantViewText = view.findViewById(R.id.instant_view_txt);
    instantViewSwitch = view.findViewById(R.id.instant_view_check);
    // The initial state is set before the listener is attached, so building the view neither
    // writes the setting nor reports an event.
    instantViewSwitch.setChecked(settings.isInstantViewEnabled());
    instantViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.setInstantViewEnabled(isChecked);
        InstantViewSwitchEvent event = new InstantViewSwitchEvent();
        combineCommonParams(event);
        event.mSwitchValue = isChecked ? "Yes" : "No";
        EventReporter.report(getActivity(), event);
      }
    });
    // Tapping the row flips the switch, which fires the change listener above. Saving and
    // reporting therefore happen in one place.
    instantView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        instantViewSwitch.setChecked(!instantViewSwitch.isChecked());
      }
    });
    this.notifyView = view.findViewById(R.id.notify);
    this.notifyText = view.findViewById(R.id.notify_text);
    this.pushToggle = view.findViewById(R.id.toggle_button_notify);
    // The push timing config is parsed from a JSON string. When it is null or enable_settings is
    // false, tapping the row just flips the push switch.
    PushTimingSetting.TimingConfig timingConfig = GsonProvider.getGson().fromJson(AppLog
        .getInstance(getActivity()).getPushTimingConfig(), PushTimingSetting.TimingConfig.class);
    //如果开启时段独立设置功能，跳转到新的配置页，关闭按照原来的逻辑处理。
    notifyView.setOnClickListener((timingConfig != null && timingConfig.enable_settings) ? new View
        .OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), PushTimingSetting.class);
        startActivity(intent);
      }
    } : new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pushToggle.setChecked(!pushToggle.isChecked());
      }
    });
    // Set before the listener is attached so the initial state does not count as a user change.
    pushToggle.setChecked(PushNotifyStatusController.isAppPushEnable());
    pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onPushNotifyToggled(isChecked);
      }
    });

    this.setupLockscreenSwitch(view);
    this.eventHostView = view.findViewById(R.id.event_host);
    this.hostInput = view.findViewById(R.id.host_input);
    this.hostBarcode = view.findViewById(R.id.host_barcode);
    // The event host row, its input and its barcode icon are looked up but kept hidden.
    eventHostView.setVisibility(View.GONE);

    // The instant view row shows per the AppData flag. Its label is replaced only when the remote
    // text is non-empty.
    ViewUtils.setVisibility(instantView, appSettings.isShowSmartViewSwitch() ? View.VISIBLE :
        View.GONE);
    String txt = appSettings.getInstantViewSwitchText();
    if (!StringUtils.isEmpty(txt)) {
      instantViewText.setText(txt);
    }
    this.contestRulesView = view.findViewById(R.id.contest_official_rules);
    contestRulesView.setVisibility(View.GONE);
  }

  /**
   * Shows the gender row with its current label text and click handler only when the display
   * setting allows it.
   */
  private void updateGenderSetting() {
    if (DisplaySettings.getInstance().isGenderOptionShown()) {
      ViewUtils.setVisibility(genderView, View.VISIBLE);
      genderValue.setText(MineSettingsPresenter.getGenderText(activityContext));
      genderView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showGenderDialog();
        }
      });
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A fresh ImageSaver is passed for each request. The result arrives asynchronously through
    // onSizeChanged.
    ImageSaver getSize = new ImageSaver(getActivity(), false);
    cacheManager.requestSize(getSize);
    // This resyncs with the real push status after returning from elsewhere. The listener is
    // attached by now, so if the status changed, setChecked fires onPushNotifyToggled, which marks
    // settings as changed and reports an event.
    pushToggle.setChecked(PushNotifyStatusController.isAppPushEnable());
    this.firstLoad = false;

    // The privacy badge is hidden on every resume.
    hidePrivacyBadge();

    updateLanguageBadge();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Leaving the screen is what commits any changes made while it was visible.
    applySettingsChanges();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null checks cover the case where onViewCreated never ran to assign these fields.
    if (appSettings != null) {
      appSettings.removeListener(this);
    }
    if (cacheManager != null) {
      cacheManager.removeListener(this);
    }
    lifecycleManager.removeListener(this);
  }

  /**
   * The lockscreen row is shown with a launcher click only when the lockscreen SDK reports itself
   * enabled. Otherwise it is hidden.
   */
  private void setupLockscreenSwitch(View view) {
    if (view == null) {
      return;
    }
    lockscreenSwitchView = view.findViewById(R.id.lockscreen_switch);
    if (!SdkInitializer.isLockScreenEnabled()) {
      ViewUtils.setVisibility(lockscreenSwitchView, View.GONE);
    } else {
      ViewUtils.setVisibility(lockscreenSwitchView, View.VISIBLE);
      lockscreenSwitchView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LockScreenLauncher.getInstance().open(getActivity());
        }
      });
    }
  }

  /**
   * Skips when the activity is invalid or nothing changed. The flag is cleared before committing,
   * so a second call does nothing until another change. The settings are committed and then
   * applied to the activity, in that order.
   */
  protected void applySettingsChanges() {
    if (isActivityInvalid()) {
      return;
    }
    if (!settingsChanged) {
      return;
    }
    settingsChanged = false;
    appSettings.commitSettings();
    appSettings.applyChanges(getActivity());
  }

  /**
   * Requires the fragment to be attached. The clear-cache event is tracked when the dialog opens,
   * not when the user confirms.
   */
  private void showClearCacheDialog() {
    if (!isAttached()) {
      return;
    }
    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activityContext);
    builder.setTitle(com.ss.android.R.string.tip);
    builder.setMessage(com.ss.android.R.string.hint_confirm_clear);
    builder.setNegativeButton(com.ss.android.R.string.cancel, null);
    builder.setPositiveButton(com.ss.android.R.string.confirm, confirmClearListener);
    builder.setCancelable(true);
    builder.show();
    trackClearCache();
  }

  /**
   * Forwards the new status to the push controller, marks settings dirty, and reports the status
   * as 1 for on or 0 for off.
   */
  private void onPushNotifyToggled(boolean mNotificaionStatus) {
    PushNotifyStatusController.notifyPushStatusChanged(mNotificaionStatus);
    settingsChanged = true;
    ArticleEvents.ChangeNotificationStatusEvent changeEvent =
        new ArticleEvents.ChangeNotificationStatusEvent();
    combineCommonParams(changeEvent);
    changeEvent.mNotificaionStatus = mNotificaionStatus ? 1 : 0;
    EventReporter.report(getActivity(), changeEvent);
  }

  /**
   * Created with the fragment instance and reused for every clear-cache dialog. It dismisses the
   * dialog first and then asks the presenter to clear.
   */
  private DialogInterface.OnClickListener confirmClearListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      clearCache();
    }
  };

  private void clearCache() {
    settingsHelper.clearCache();
  }

  /**
   * A valid input stores the per-size list in the debug settings. Invalid input shows a toast and
   * turns the debug option off, both on screen and in storage.
   */
  private void showDebugFontDialog(Activity activity) {
    FontSizeDialog fontSizeDialog = new FontSizeDialog(activity, new
        FontSizeDialog.FontSizeListener() {
      @Override
      public void onFontSizesChanged(int fontSizeType, List<Integer> paddingMap) {
        DebugFontSettings.getInstance().setFontSizes(paddingMap);
      }

      @Override
      public void onInvalidInput() {
        Toast.makeText(getActivity(), "input format error", Toast.LENGTH_SHORT).show();
        debugFontCheck.setChecked(false);
        DebugFontSettings.getInstance().setDebugFontEnabled(false);
      }
    });
    fontSizeDialog.show();
  }

  /**
   * Preselects the current row. Tapping a row dismisses the dialog and applies the choice at once,
   * so the confirm and cancel buttons only close it.
   */
  void showFontSizeDialog() {
    if (!isAttached()) {
      return;
    }
    int sel = this.fontSizeIndex;
    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activityContext);
    builder.setTitle(com.ss.android.R.string.setting_font_size);
    builder.setSingleChoiceItems(com.ss.android.R.array.fontsize_choices, sel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The dialog can outlive the fragment's attachment, so the pick is ignored once the
        // fragment is detached.
        if (!isAttached()) {
          return;
        }
        dialog.dismiss();
        setFontSize(which);
      }
    });
    builder.setCancelable(true);
    builder.setNegativeButton(com.ss.android.R.string.cancel, null);
    builder.setPositiveButton(com.ss.android.R.string.confirm, null);
    builder.show();
    trackFontSizeClick();
  }

  /**
   * Takes a dialog row, not a stored value. Out-of-range rows are ignored. Row 0 stores 1 and row
   * 3 stores 3, after which the label updates and a MineState(1) event is posted on the default
   * EventBus.
   */
  protected void setFontSize(int fontSize) {
    if (fontSize < 0 || fontSize >= fontSizeMap.length) {
      return;
    }
    settingsChanged = true;
    fontSizeIndex = fontSize;
    appSettings.setFontSize(fontSizeMap[fontSize]);
    updateFontSizeLabel();
    org.greenrobot.eventbus.EventBus.getDefault().post(new MineState(1));
  }

  /**
   * The label text comes from the row index, which must stay within fontSizeChoices.
   */
  protected void updateFontSizeLabel() {
    fontSizeText.setText(fontSizeChoices[fontSizeIndex]);
  }

  /**
   * Opens the app store with the application context and then tracks the rate-us click.
   */
  private void openAppRating() {
    ActivityRouter.openAppStore(BaseApplication.getInstance2());
    trackPraiseClick();
  }

  /**
   * While the cache manager reports itself not expired, the size shown is forced to 0, which
   * displays as "0B". Otherwise negative values show " - ", values of at least 1048576 show in MB,
   * values of at least 1024 show in KB, each with two decimals, and smaller values show in bytes.
   * For example, 1572864 gives "1.50MB", 2048 gives "2.00KB" and 500 gives "500B".
   */
  void updateCacheSizeText(long size) {
    if (!this.cacheManager.isExpired()) {
      size = 0;
    }
    String display;
    if (size < 0) {
      display = " - ";
    } else if (size >= 1048576L) {
      float f = (float) size / 1048576L;
      display = String.format(Locale.getDefault(), "%.2fMB", f);
    } else if (size >= 1024L) {
      float f = (float) size / 1024L;
      display = String.format(Locale.getDefault(), "%.2fKB", f);
    } else {
      display = String.format(Locale.getDefault(), "%dB", size);
    }
    cacheSizeText.setText(display);
  }

  /**
   * The category is ignored, and every size report replaces the single label.
   */
  @Override
  public void onSizeChanged(int category, long size) {
    if (isActivityInvalid()) {
      return;
    }
    if (cacheSizeText == null) {
      return;
    }
    updateCacheSizeText(size);
  }

  /**
   * After clearing, the last-check time is reset to now and a new size is requested, so the label
   * refreshes through onSizeChanged.
   */
  @Override
  public void onCacheCleared() {
    if (!isAttached()) {
      return;
    }
    if (appSettings != null) {
      cacheManager.setLastCheckTime(System.currentTimeMillis());
      ImageSaver size = new ImageSaver(getActivity(), false);
      cacheManager.requestSize(size);
    }
  }

  public void onUserInfoUpdated() {
  }

  /**
   * Preselects the stored preference. A different pick is saved, logged as "video", shown in the
   * label when in range, and marks settings dirty. The dialog closes in every case, and the
   * entrance click is tracked as soon as the dialog is shown.
   */
  private void showVideoAutoplayDialog() {
    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    int autoplayPref = appSettings.getVideoAutoplayPref();
    builder.setSingleChoiceItems(com.ss.android.R.array.gif_autoplay_choices, autoplayPref, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        int autoplayPref = appSettings.getVideoAutoplayPref();
        if (which != autoplayPref) {
          appSettings.setVideoAutoplayPref(which);
          logAutoplayChange(which, "video");
          final String[] choices = getResources().getStringArray(com.ss.android.R.array
              .gif_autoplay_choices);
          if (which < choices.length) {
            currentVideoAutoplayText.setText(choices[which]);
          }
          settingsChanged = true;
        }
        dialog.dismiss();
      }
    });
    builder.show();
    trackVideoAutoplayClick();
  }

  /**
   * Maps the dialog row to an autoplay type: 0 is mobile, 1 is wifi, and 2 or any other row is
   * never. articleClass tells the GIF and video settings apart.
   */
  private void logAutoplayChange(int which, String articleClass) {
    RtEvents.AutoPlayChange change = new RtEvents.AutoPlayChange();
    change.setArticleClass(articleClass);
    switch (which) {
      case 0:
        change.setAutoPlayType("mobile");
        break;
      case 1:
        change.setAutoPlayType("wifi");
        break;
      case 2:
        change.setAutoPlayType("never");
        break;
      default:
        change.setAutoPlayType("never");
        break;
    }
    EventReporter.report(this.getContext(), change);
  }

  /**
   * Shown only for logged-in users when the point module is enabled, as decided in onViewCreated.
   */
  private View manageAccountView;

  private static final int GENDER_MALE = 1;
  private static final int GENDER_UNKNOWN = 0;

  /**
   * Converts the stored value to a dialog row by subtracting one, keeping 0 at 0 and sending any
   * row above 2 to 0. For example, a stored 2 gives row 1, and a stored 5 gives row 4 and then row
   * 0. A row tap only records the choice, and the buttons decide whether it is saved.
   */
  private void showGenderDialog() {
    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    int genderValueRaw = AppSettingsHolder.getInstance().getGenderValue();
    int currentGender = genderValueRaw == 0 ? 0 : genderValueRaw - 1;
    currentGender = (currentGender <= 2) ? currentGender : 0;
    final EventHelper.GenderSwitchEvent genderEvent = new EventHelper.GenderSwitchEvent();
    genderEvent.setFrom = "setting";
    builder.setSingleChoiceItems(com.ss.android.R.array.gender_array, currentGender, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        genderEvent.mSwitchTo = EventHelper.GenderSwitchEvent.GENDER_NAMES.get(which);
        // Rows are stored as row plus one, so row 0 becomes 1.
        selectedGender = which + 1;
      }
    });

    builder.setPositiveButton(com.ss.android.R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        EventReporter.report(activityContext, genderEvent);
        // An unknown value of 0 is replaced by male before saving.
        if (selectedGender == GENDER_UNKNOWN) {
          selectedGender = GENDER_MALE;
        }
        AppSettingsHolder.getInstance().genderSetting.setValue(selectedGender);
        ToastUtils.showText(activityContext.getResources()
            .getString(com.ss.android.R.string.setting_gender_toast,
                MineSettingsPresenter.getGenderText(activityContext)),
            Toast.LENGTH_LONG);
        // Posts a category change event and then finishes the hosting activity, so the label
        // update after it is made on a closing screen.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CategoryChangeEvent());
        getActivity().finish();
        genderValue.setText(MineSettingsPresenter.getGenderText(activityContext));
      }
    });

    builder.setNegativeButton(com.ss.android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancel writes back the value read when the dialog opened and reports "no_switch" as the
        // target.
        genderEvent.mSwitchTo = "no_switch";
        AppSettingsHolder.getInstance().genderSetting.setValue(genderValueRaw);
        EventReporter.report(activityContext, genderEvent);
      }
    });

    builder.show();
  }

  /**
   * Mirrors the video autoplay dialog using the GIF preference, and logs changes as "gif".
   */
  private void showGifAutoplayDialog() {
    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
    int autoplayPref = appSettings.getGifAutoplayUserPref();
    builder.setSingleChoiceItems(com.ss.android.R.array.gif_autoplay_choices, autoplayPref, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        int autoplayPref = appSettings.getGifAutoplayUserPref();
        if (which != autoplayPref) {
          appSettings.setGifAutoplayUserPref(which);
          logAutoplayChange(which, "gif");
          final String[] choices = getResources().getStringArray(com.ss.android.R.array
              .gif_autoplay_choices);
          if (which < choices.length) {
            currentGifAutoplayText.setText(choices[which]);
          }
          settingsChanged = true;
        }
        dialog.dismiss();
      }
    });
    builder.show();
    trackGifAutoplayClick();
  }

  /**
   * The target activity class comes from MineRouter, so this fragment does not name the locale
   * screen directly.
   */
  private void openLanguageSettings() {
    getActivity().startActivity(new Intent(getActivity(), MineRouter.localeSettingActivityClass));
  }

  /**
   * Builds display names for the supported locales. With one name or none it only tracks the click
   * and returns. Row 0 is preselected only when the current locale's resource name matches the
   * first name, and otherwise no row is preselected.
   */
  private void showLanguageDialog() {
    final String[] locales = LocaleUtils.getLocales();

    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());

    final String oldLoc = AppLocaleHelper.getLocaleCode(AppData.getInstance().getAppLocale());
    final List<String> localeNames = LocaleUtils.getLocaleNames(activityContext, locales, true);
    if (localeNames.isEmpty() || localeNames.size() <= 1) {
      trackLanguageSetting();
      return;
    }
    int curIndex = -1;
    // Reset for each dialog so a pick from an earlier dialog cannot be applied on confirm.
    pendingLanguageIndex = -1;
    if (!TextUtils.isEmpty(oldLoc)) {
      int tattooInt = AppLocaleHelper.getLocaleNameResId(oldLoc.toLowerCase());
      curIndex = tattooInt > 0
          && getString(tattooInt).equalsIgnoreCase(localeNames.get(0)) ? 0 : -1;
    }
    builder.setSingleChoiceItems(localeNames.toArray(new String[localeNames.size()]), curIndex,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            pendingLanguageIndex = which;
          }
        });
    builder.setTitle((StatisticConfig.isSeaVersion() || StatisticConfig.isVideoVersion())
        ? com.ss.android.R.string.setting_language_and_region_sea_video_versions
        : com.ss.android.R.string.setting_language_and_region);
    builder.setPositiveButton(com.ss.android.R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (locales == null
            || (pendingLanguageIndex < 0)
            || localeNames.size() <= pendingLanguageIndex) {
          return;
        }
        String selectLocale = localeNames.get(pendingLanguageIndex);
        int localeIndex = -1;
        // Maps the chosen display name back to a locale code by comparing it, ignoring case, first
        // to the library's localized name and then to the name resource for each code. The first
        // match wins.
        for (int i = 0; i < locales.length; i++) {
          if (TextUtils.isEmpty(selectLocale)) {
            continue;
          }
          if (selectLocale.equalsIgnoreCase(LocaleUtils.getLocalizedName(locales[i]))) {
            localeIndex = i;
            break;
          }
          int resId = AppLocaleHelper.getLocaleNameResId(locales[i]);
          if (resId > 0) {
            if (selectLocale.equalsIgnoreCase(getResources().getString(resId))) {
              localeIndex = i;
              break;
            }
          }
        }

        // On a match, the old and new locale choice is logged and the app locale is switched. With
        // no match, the dialog just closes.
        if (localeIndex >= 0 && locales.length > localeIndex) {
          String curLoc = locales[localeIndex];
          Locale newLocale = AppLocaleHelper.toLocale(curLoc);
          LocaleUtils.logLocaleChoice(getContext(), curLoc, oldLoc, "setting");
          LanguageSwitcher.switchLocale(getContext(), newLocale);
        }
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(com.ss.android.R.string.cancel, null);
    builder.show();
    // Opening the dialog counts as seeing the language badge, so the badge is reset and then
    // refreshed.
    AppInjector.getInstance().resetLanguageBadge();
    updateLanguageBadge();
    trackLanguageSetting();
  }

  private void trackLanguageSetting() {
    ArticleEvents.SettingsEditionEntranceClickEvent event =
        new ArticleEvents.SettingsEditionEntranceClickEvent();
    sendSettingsEvent(event);
  }

  private void trackFontSizeClick() {
    ArticleEvents.SettingsFontSizeEntranceClickEvent mSettingsFontSizeEntranceClick =
        new ArticleEvents.SettingsFontSizeEntranceClickEvent();
    sendSettingsEvent(mSettingsFontSizeEntranceClick);
  }

  private void trackGifAutoplayClick() {
    ArticleEvents.SettingsGifAutoplayEntranceClickEvent mSettingsGifAutoplayClick =
        new ArticleEvents.SettingsGifAutoplayEntranceClickEvent();
    sendSettingsEvent(mSettingsGifAutoplayClick);
  }

  private void trackVideoAutoplayClick() {
    ArticleEvents.SettingsVideoAutoplayEntranceClickEvent
        mSettingsGifAutoplayClick = new ArticleEvents.SettingsVideoAutoplayEntranceClickEvent();
    sendSettingsEvent(mSettingsGifAutoplayClick);
  }

  /**
   * Records both the formatted text currently shown and the raw size from the cache manager.
   */
  private void trackClearCache() {
    ArticleEvents.SettingsClearCacheClickEvent clearCacheEvent =
        new ArticleEvents.SettingsClearCacheClickEvent();
    combineCommonParams(clearCacheEvent);
    clearCacheEvent.cacheSize = cacheSizeText.getText().toString();
    clearCacheEvent.realCacheSize = String.valueOf(cacheManager.getCacheSize());
    EventReporter.report(getActivity(), clearCacheEvent);
  }

  private void trackPraiseClick() {
    ArticleEvents.SettingsRateUsEntranceClickEvent mSettingsRateUsEntranceClick = new
        ArticleEvents.SettingsRateUsEntranceClickEvent();
    sendSettingsEvent(mSettingsRateUsEntranceClick);
  }

  /**
   * Adds the common source parameters before reporting, which every entrance-click tracker depends
   * on.
   */
  private void sendSettingsEvent(ArticleEvents.SettingsEntranceBaseEvent event) {
    combineCommonParams(event);
    EventReporter.report(getActivity(), event);
  }

  /**
   * Merges the View=Settings object and the detail source taken from the intent into the event.
   */
  private void combineCommonParams(EventBuilder event) {
    event.combineJsonObject(buildSourceJson(true));
    event.combineJsonObject(getDetailSource());
  }

  private String getDetailSource() {
    return detailSource;
  }

  /**
   * forView picks the key, "View" when true and "Source" when false, and the value is always
   * "Settings". A failure in put is swallowed, which leaves an empty object.
   */
  private JSONObject buildSourceJson(boolean forView) {
    JSONObject object = new JSONObject();
    try {
      object.put(forView ? "View" : "Source", "Settings");
    } catch (Exception ignored) {
    }
    return object;
  }

  /**
   * Acts only when the user is logged out and login is disabled. It then reports a logout, applies
   * the global state, and restarts the app from its launch intent as a new task.
   */
  @Override
  public void onAppStateChanged(boolean fromStartMode, int type) {
    if (!isAttached()) {
      return;
    }
    if (lifecycleManager.isLoggedIn() || !lifecycleManager.isLoginDisabled()) {
      return;
    }
    StatisticExtKt.sendWithContext(new RtEvents.AccountLogoutSuccess(), activityContext);
    BuzzStateManager.INSTANCE.applyState();
    Intent i = activityContext.getPackageManager()
        .getLaunchIntentForPackage(activityContext.getPackageName());
    activityContext.startActivity(Intent.makeRestartActivityTask(i.getComponent()));
  }

  private void hidePrivacyBadge() {
    ViewUtils.setVisibility(privacySafetyBadge, View.GONE);
  }

  /**
   * The language badge visibility follows the injector's flag. It is refreshed on resume and after
   * the language dialog opens.
   */
  private void updateLanguageBadge() {
    boolean needShow = AppInjector.getInstance().hasLanguageBadge();
    ViewUtils.setVisibility(languageBadge, needShow ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns true and resets the popup manager only when dialogView is set and visible. Otherwise
   * it reports that there was nothing to dismiss.
   */
  public boolean dismissPopup() {
    if (dialogView != null && dialogView.getVisibility() == View.VISIBLE && popupManager != null) {
      popupManager.init();
      return true;
    }
    return false;
  }

  private FrameworkBase popupManager = new FrameworkBase();
  private FrameworkBase.Listener popupListener = new FrameworkBase.Listener() {
  };
}
