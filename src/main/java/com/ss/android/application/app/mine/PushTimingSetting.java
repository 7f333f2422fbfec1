/*
 * Lets the user switch app push and popup notifications and pick a delivery time for each push
 * section. setupViews parses the section JSON from AppLog, adds one CustomPushTimingItem row per
 * section tagged with that section, and marks options that match selectedTimes. Tapping a row
 * opens a single-choice dialog that flips the selected flags in place and sets hasChanges. On back
 * with changes, saveSettings posts the choices off the main thread, AppData stores them on
 * success, and the page then closes.
 */
package com.ss.android.application.app.mine;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.google.gson.annotations.SerializedName;
import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PushTimingSetting extends AbsSlideBackActivity {

  /**
   * One delivery time from a section's time_list: name is shown in the dialog and on the row,
   * value is what gets saved, and selected marks the current choice.
   */
  class TimeOption {

    @SerializedName("name")
    public String name;
    @SerializedName("selected")
    public boolean selected;
    @SerializedName("value")
    public int value;

    TimeOption() {
    }
  }

  class TimingSection {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("time_list")
    List<TimeOption> mTimeList;

    TimingSection() {
    }
  }

  public class TimingConfig {

    @SerializedName("enable_settings")
    public boolean enable_settings;
    @SerializedName("sections")
    public List<TimingSection> mSectionsList;
  }


  /**
   * Set only by a dialog pick that differs from the marked option; it decides whether back
   * triggers a save.
   */
  private boolean hasChanges = false;
  /**
   * Maps each section id to its chosen value; it is rebuilt from config during a save and stored
   * through AppData as a JSON object once the server accepts it.
   */
  private Map<String, Integer> selectedTimes = new HashMap<>();

  @Override
  protected void initViews() {
    super.initViews();
    pushNotificationView = findViewById(com.ss.android.article.pagenewark.R.id.push_notification);
    pushTextView = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.push_text);
    pushSwitch = (Switch) findViewById(com.ss.android.article.pagenewark.R.id.push_switch);
    deliverTimeView = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.deliver_time);
    // Style 1 is Typeface.BOLD, so both headings render bold.
    deliverTimeView.setTypeface(Typeface.defaultFromStyle(1));
    popupPushText = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.push_pop_up_txt);
    popupPushText.setTypeface(Typeface.defaultFromStyle(1));
    popupTemText = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.popup_tem_text);
    itemContainer = (LinearLayout) findViewById(com.ss.android.article.pagenewark.R.id.push_item_container);
    popupOverView = findViewById(com.ss.android.article.pagenewark.R.id.popupover_view);
    rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view);
    popupCheckBox = (CheckBox) findViewById(com.ss.android.article.pagenewark.R.id.popup_checkbox);

    setupViews();
  }

  private void setupViews() {
    appConfig = AppData.getInstance();
    // Initial states are set before the listeners are attached, so these calls don't report a
    // change.
    pushSwitch.setChecked(PushNotifyStatusController.isAppPushEnable());
    popupCheckBox.setChecked(appConfig.isPopupNotificationEnabled());

    pushSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PushNotifyStatusController.notifyPushStatusChanged(isChecked);
        ViewUtils.setVisibility(deliverTimeView, isChecked ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(itemContainer, isChecked ? View.VISIBLE : View.GONE);
      }
    });

    popupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        appConfig.setPopupNotificationEnabled(isChecked);
      }
    });

    String storedPushTimes = "";
    // Fills selectedTimes from a JSON object that maps section id to int value; any parse failure
    // clears the map, so no partial selection survives.
    if (!StringUtils.isEmpty(storedPushTimes)) {
      try {
        JSONObject jsonObject = new JSONObject(storedPushTimes);
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
          String key = it.next();
          int value = jsonObject.getInt(key);
          selectedTimes.put(key, Integer.valueOf(value));
        }
      } catch (Exception e) {
        selectedTimes.clear();
      }
    }

    String timingSection = AppLog.getInstance(this).getPushTimingSections();

    if (!StringUtils.isEmpty(timingSection)) {
      try {
        TimingConfig timingConfig = GsonProvider.getGson()
            .fromJson(timingSection, TimingConfig.class);
        if (timingConfig.mSectionsList != null && !timingConfig.mSectionsList.isEmpty()) {
          for (TimingSection section : timingConfig.mSectionsList) {
            // Each section gets a full-width 56dp row; the TimingSection tag is how the click
            // listener finds the options later.
            CustomPushTimingItem pushTimingItem = new CustomPushTimingItem(this);
            pushTimingItem.setLeftText(section.name);
            pushTimingItem.setTag(section);
            pushTimingItem.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ViewUtils.dp2px(this, 56));
            itemContainer.addView(pushTimingItem, layoutParams);
            String selectedTimeName = null;
            // Only sections with a saved id have their flags rewritten: the option whose value
            // equals the saved one is marked and its name shown, so a saved 20 over options 8 and
            // 20 marks the second. In every other case the parsed flags stay and the right label
            // is set to null.
            if (selectedTimes.containsKey(section.id)) {
              for (TimeOption timeOption : section.mTimeList) {
                if (timeOption.value == selectedTimes.get(section.id).intValue()) {
                  timeOption.selected = true;
                  selectedTimeName = timeOption.name;
                } else {
                  timeOption.selected = false;
                }
              }
            }
            pushTimingItem.setRightText(selectedTimeName);
          }
        }
        // config is set even when the section list is empty or null, but it stays null if parsing
        // or building the rows throws, and then saveSettings returns false.
        config = timingConfig;
      } catch (Exception e) {
      }
    }
    ViewUtils.setVisibility(deliverTimeView,
        PushNotifyStatusController.isAppPushEnable() ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(itemContainer,
        PushNotifyStatusController.isAppPushEnable() ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getTag() instanceof TimingSection) {
        final CustomPushTimingItem pushTimingItem = (CustomPushTimingItem) view;
        final TimingSection section = (TimingSection) view.getTag();
        if (section.mTimeList == null || section.mTimeList.isEmpty()) {
          return;
        }
        String[] timeOptionName = new String[section.mTimeList.size()];
        // selectedIndex defaults to 0 for the dialog's checked row, while markedIndex stays -1
        // when nothing is flagged; if several options are flagged, the last one wins.
        int selectedIndex = 0;
        int markedIndex = -1;
        for (int i = 0; i < section.mTimeList.size(); i++) {
          timeOptionName[i] = section.mTimeList.get(i).name;
          if (section.mTimeList.get(i).selected) {
            selectedIndex = i;
            markedIndex = i;
          }
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(PushTimingSetting.this);
        final int initialIndex = markedIndex;
        builder.setSingleChoiceItems(timeOptionName, selectedIndex, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Picking the already marked option changes nothing; otherwise the old flag is
            // cleared, the new one is set and the row label is updated, so with option 1 marked,
            // picking 3 clears 1 and flags 3. With no mark, picking the pre-checked row 0 still
            // counts as a change.
            if (which != initialIndex) {
              if (initialIndex >= 0) {
                section.mTimeList.get(initialIndex).selected = false;
              }
              section.mTimeList.get(which).selected = true;
              hasChanges = true;
              pushTimingItem.setRightText(section.mTimeList.get(which).name);
            }
            dialog.dismiss();
          }
        });
        // Both buttons have null listeners, so they only close the dialog; a choice takes effect
        // the moment a row is clicked.
        builder.setPositiveButton(R.string.confirm, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
      }
    }
  };

  /**
   * Called from the background scheduler in onBackPressed; returns whether the server reported
   * success.
   */
  private boolean saveSettings() {
    try {
      if (config == null) {
        return false;
      }
      selectedTimes.clear();
      for (int i = 0; i < config.mSectionsList.size(); i++) {
        TimingSection section = config.mSectionsList.get(i);
        // A section with no flagged option, or with no option list, is saved with value 0.
        int selectValue = 0;
        int s_i = 0;
        while (true) {
          if (section.mTimeList == null || s_i >= section.mTimeList.size()) {
            break;
          } else {
            TimeOption timeOption = section.mTimeList.get(s_i);
            if (timeOption.selected) {
              selectValue = timeOption.value;
              break;
            }
          }
          s_i++;
        }
        selectedTimes.put(section.id, selectValue);
      }
      // Posts a sections object that maps each id to its value and judges the JSON reply with
      // AbsApiThread.isApiSuccess; any exception, such as a config without a section list or a
      // reply that isn't JSON, yields false.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("sections", new JSONObject(selectedTimes));
      JSONObject responseObject = new JSONObject(
          FeedApi.getInstance().postDeviceToken(jsonObject.toString()));
      return AbsApiThread.isApiSuccess(responseObject);
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void onBackPressed() {
    // With changes, a processing toast shows while the save runs on the background scheduler, and
    // the page closes on the main thread once onNext arrives; without changes it closes at once.
    if (hasChanges) {
      ToastUtils.showResText(R.string.processing, Toast.LENGTH_SHORT);
      Observable.create(new Observable.OnSubscribe<Boolean>() {
        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
          if (!subscriber.isUnsubscribed()) {
            boolean flag = saveSettings();
            // AppData is written only after the server accepted the post, but the result is
            // emitted either way, so the page closes even when saving fails.
            if (flag) {
              try {
                JSONObject jsonObject = new JSONObject(selectedTimes);
                appConfig.setPushTimeSections(jsonObject.toString());
              } catch (Exception e) {
              }
            }
            subscriber.onNext(Boolean.valueOf(flag));
          }
          subscriber.onCompleted();
        }
      }).subscribeOn(ThreadPoolUtils.getBackgroundScheduler()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onNext(Boolean result) {
          // The qualified super call runs the inherited back handling instead of this override, so
          // it doesn't start another save.
          PushTimingSetting.super.onBackPressed();
        }
      });
    } else {
      super.onBackPressed();
    }
  }


  /**
   * Shared by the rows' tags, the dialog and saveSettings; the dialog changes its selected flags
   * in place.
   */
  private TimingConfig config;
  private LinearLayout itemContainer;
  private View pushNotificationView;
  private CheckBox popupCheckBox;
  private View popupOverView;
  private TextView popupPushText;
  private TextView popupTemText;
  private Switch pushSwitch;
  private TextView pushTextView;
  private TextView deliverTimeView;
  private View rootView;
  private AppData appConfig;


  @Override
  protected int getLayoutResId() {
    return com.ss.android.article.pagenewark.R.layout.push_timing_activity;
  }
}
