/*
 * Keeps UGC recording, sharing and permission preferences in a multi-process shared preference
 * file named ugc, reached through one eagerly created instance. Each property pairs a key with the
 * default it returns until a value is stored. applyConfig copies four values from AppSettings
 * inside one bulk operation and writes nothing when settings is null. The migration version is 0
 * and onMigrate is empty, so no stored data is converted.
 */
package com.ss.android.application.ugc;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

public class UgcPrefs extends MultiProcessSharedPrefModel {
  /**
   * Built when the class loads, so getInstance never returns null and every caller shares the same
   * object.
   */
  private static final UgcPrefs instance = new UgcPrefs();
  public IntProperty recordMaxTime = new IntProperty("record_max_time", 30);
  public IntProperty hardwareEncodeEnable = new IntProperty("video_hardware_encode_enable", 0);
  public StringProperty permissionGuideTitle = new StringProperty("permission_guide_title", "");
  public IntProperty bgmEnabled = new IntProperty("ugc_bgm_enabled", 0);
  public BooleanProperty showBeautyRedDot = new BooleanProperty("show_beauty_red_dot", Boolean.valueOf(false));
  public BooleanProperty cutVideoFirstFullScreen =
      new BooleanProperty("cut_video_first_full_screen", Boolean.valueOf(true));
  public IntProperty lastCameraId = new IntProperty("key_last_camera_id", 1);
  public BooleanProperty saveVideoToMediaStore =
      new BooleanProperty("is_video_save_to_media_store", Boolean.valueOf(true));
  public BooleanProperty shareToFacebookByDefault =
      new BooleanProperty("is_share_to_facebook_by_default", Boolean.valueOf(true));
  /**
   * These three defaults come from PermissionHelper.hasPermissions when the instance is built, not
   * when the value is read.
   */
  public BooleanProperty hasRequestedCameraPermission = new BooleanProperty("has_requested_camera_permission", Boolean.valueOf(PermissionHelper.hasPermissions(3)));
  public BooleanProperty hasRequestedMicrophonePermission = new BooleanProperty("has_requested_microphone_permission", Boolean.valueOf(PermissionHelper.hasPermissions(6)));
  public BooleanProperty hasRequestedStoragePermission = new BooleanProperty("has_requested_storage_permission", Boolean.valueOf(PermissionHelper.hasPermissions(5)));
  public IntProperty titleReminderShownTimes = new IntProperty("title_reminder_shown_times", 0);
  public IntProperty resInitVersion = new IntProperty("res_init_version", 0);
  public IntProperty deleteSegmentReminderShownTimes = new IntProperty("delete_segment_reminder_shown_times", 0);
  public StringProperty recoverRecordingInfo = new StringProperty("recover_recording_info", "");

  public static UgcPrefs getInstance() {
    return UgcPrefs.instance;
  }

  public void applyConfig(final AppSettings settings) {
    // Each setValue gets the same BulkEditor, so all four writes go through one bulk operation.
    bulk(new BulkOperation() {
      @Override
      public void run(BulkEditor bulkEditor) {
        // With a null settings the bulk operation runs empty and leaves all four values as they
        // were.
        if (settings != null) {
          recordMaxTime.setValue(settings.ugcRecordMaxTime, bulkEditor);
          hardwareEncodeEnable.setValue(settings.ugcVideoHardwareEncodeEnable, bulkEditor);
          permissionGuideTitle.setValue(settings.ugcPermissionGuideTitle, bulkEditor);
          bgmEnabled.setValue(settings.ugcBgmEnable, bulkEditor);
        }
      }
    });
  }

  /**
   * The file name: changing it makes every property read from and write to a different file.
   */
  @Override protected String getPrefName() {
    return "ugc";
  }

  @Override protected int getMigrationVersion() {
    return 0;
  }

  @Override protected void onMigrate(int from) {
  }
}
