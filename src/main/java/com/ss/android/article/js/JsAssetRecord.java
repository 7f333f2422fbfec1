/*
 * Holds one asset package's md5, download url and directory path, and stores it in the js_prefs
 * preferences. loadSaved reads it back only when the stored app_version equals 741, the value
 * saveToPrefs writes. parseHotfix builds a record from a config's hotfix object, and saveToPrefs
 * with null clears every stored entry.
 */
package com.ss.android.article.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

class JsAssetRecord {

  final String md5;
  final String url;
  final String path;

  private JsAssetRecord(String md5, String url, String path) {
    this.md5 = md5;
    this.url = url;
    this.path = path;
  }

  static JsAssetRecord loadSaved(Context context, String defaultAssetDirPath) {
    SharedPreferences prefs = context.getSharedPreferences("js_prefs", Context.MODE_PRIVATE);

    int version = prefs.getInt("app_version", 0);
    if (version <= 0) {
      return null;
    }
    // a saved record is only valid for the version that wrote it
    if (version != 741) {
      return null;
    }

    String md5 = prefs.getString("saved_md5", null);
    if (TextUtils.isEmpty(md5)) {
      return null;
    }

    String url = prefs.getString("saved_url", null);
    if (TextUtils.isEmpty(url)) {
      return null;
    }

    // saved_path falls back to the caller's default directory when no path is stored.
    String path = prefs.getString("saved_path", defaultAssetDirPath);
    return new JsAssetRecord(md5, url, path);
  }

  static JsAssetRecord parseHotfix(JSONObject config, String path) {
    JSONObject hotfix = config.optJSONObject("hotfix");
    if (hotfix == null) {
      return null;
    }
    // Both md5 and the patch URL are required; if either is empty the result is null.
    String md5 = hotfix.optString("md5", null);
    if (TextUtils.isEmpty(md5)) {
      return null;
    }
    String url = hotfix.optString("patch", null);
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    return new JsAssetRecord(md5, url, path);
  }

  static JsAssetRecord createAndSave(Context context, String md5, String url, String path) {
    JsAssetRecord record = new JsAssetRecord(md5, url, path);
    return saveToPrefs(context, record);
  }

  static JsAssetRecord saveToPrefs(Context context, JsAssetRecord record) {
    SharedPreferences prefs = context.getSharedPreferences("js_prefs", Context.MODE_PRIVATE);
    if (record == null) {
      // clear() also removes app_version, so loadSaved returns null until a record is saved again.
      prefs.edit().clear().apply();
    } else {
      prefs.edit()
          .putInt("app_version", 741)
          .putString("saved_md5", record.md5)
          .putString("saved_url", record.url)
          .putString("saved_path", record.path)
          .apply();
    }
    return record;
  }

  /**
   * Compares md5 alone when this md5 is non-null, and url only when both md5 values are null.
   * Example: same md5 with different urls counts as equal, so scheduleUpdate skips such a record
   * while it is pending.
   */
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    JsAssetRecord that = (JsAssetRecord) o;

    if (md5 != null) {
      return md5.equals(that.md5);
    } else if (that.md5 == null) {
      return url == null ? that.url == null : url.equals(that.url);
    } else {
      return false;
    }
  }

  /**
   * Matches equals: url adds to the hash only when md5 is null.
   */
  @Override public int hashCode() {
    int result = md5 != null ? md5.hashCode() : 0;
    result = 31 * result + (md5 == null && url != null ? url.hashCode() : 0);
    return result;
  }
}
