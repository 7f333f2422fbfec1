/*
 * Data holder for a hotfix patch, valid only when md5 is non-empty and items is present.
 */
package com.ss.android.resource;

import android.text.TextUtils;

import org.json.JSONArray;

public class HotfixPatch {
  public String md5;
  public JSONArray items;
  public int version;
  public String path;
  public long timestamp;
  
  public boolean isValid() {
    return !TextUtils.isEmpty(md5) && items != null;
  }
}
