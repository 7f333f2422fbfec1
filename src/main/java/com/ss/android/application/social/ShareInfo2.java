/*
 * Holds one share entry's title, description, link, flags and timestamps, with a copy constructor
 * and value equality.
 */
package com.ss.android.application.social;

import android.text.TextUtils;

public class ShareInfo2 {

  public String title;
  public String description;
  public String url;
  public boolean isSelected;
  public long createTime;
  public long updateTime;
  /**
   * New entries start enabled.
   */
  public boolean enabled = true;
  public boolean isLocal;

  public ShareInfo2() {
  }

  public ShareInfo2(ShareInfo2 other) {
    title = other.title;
    description = other.description;
    url = other.url;
    isLocal = other.isLocal;
    isSelected = other.isSelected;
    createTime = other.createTime;
    updateTime = other.updateTime;
    enabled = other.enabled;
  }


  @Override
  public int hashCode() {
    // Uses only updateTime and two flags, all of which equals compares, so equal objects hash
    // alike. Example: updateTime 2, selected, not local gives 62 + 6155 + 1237 = 7454. The cast
    // truncates the long.
    return (int) (updateTime * 31L + hashBoolean(isSelected) * 5 + hashBoolean(isLocal));
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ShareInfo2)) {
      return false;
    }
    ShareInfo2 castObj = (ShareInfo2) obj;
    // enabled is left out, so entries that differ only in it are equal.
    return TextUtils.equals(title, castObj.title)
        && TextUtils.equals(description, castObj.description)
        && TextUtils.equals(url, castObj.url) && isLocal == castObj.isLocal
        && isSelected == castObj.isSelected && createTime == castObj.createTime
        && updateTime == castObj.updateTime;
  }

  /**
   * The same values that Boolean.hashCode returns for true and false.
   */
  public static int hashBoolean(final boolean value) {
    return value ? 1231 : 1237;
  }
}
