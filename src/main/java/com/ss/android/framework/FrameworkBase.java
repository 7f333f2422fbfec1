/*
 * Base class with an empty Listener marker interface and a no-op init hook.
 */
package com.ss.android.framework;

public class FrameworkBase {

  public static interface Listener {
  }

  public void init() {
  }
}
