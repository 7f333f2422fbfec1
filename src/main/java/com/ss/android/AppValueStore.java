/*
 * Holds three process-wide string values in static fields, which any caller can set and read
 * without an instance.
 */
package com.ss.android;

import com.bytedance.common.utility.CollectionUtils;

public class AppValueStore {
  private static String primaryValue;
  private static String secondaryValue;
  private static String tertiaryValue;

  /**
   * Values that CollectionUtils.isEmpty reports as empty are ignored, so a slot once set cannot be
   * cleared: after setPrimaryValue("a"), such an argument leaves "a" stored.
   */
  public static void setPrimaryValue(String value) {
    if (CollectionUtils.isEmpty(value)) {
      return;
    }
    if (value.equals(primaryValue)) {
      return;
    }
    AppValueStore.primaryValue = value;
  }

  /**
   * Follows the same rules as setPrimaryValue, for the second slot.
   */
  public static void setSecondaryValue(String value) {
    if (CollectionUtils.isEmpty(value)) {
      return;
    }
    if (value.equals(secondaryValue)) {
      return;
    }
    AppValueStore.secondaryValue = value;
  }

  /**
   * Follows the same rules as setPrimaryValue, for the third slot.
   */
  public static void setTertiaryValue(String value) {
    if (CollectionUtils.isEmpty(value)) {
      return;
    }
    if (value.equals(AppValueStore.tertiaryValue)) {
      return;
    }
    AppValueStore.tertiaryValue = value;
  }

  public static String getPrimaryValue() {
    return primaryValue;
  }

  public static String getSecondaryValue() {
    return secondaryValue;
  }

  public static String getTertiaryValue() {
    return tertiaryValue;
  }
}
