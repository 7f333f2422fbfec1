/*
 * Dagger factory with one shared static instance. Its get, create and newInstance methods each
 * construct a new DefaultCallback rather than reusing one.
 */
package com.ss.android.callback;

import dagger.internal.Factory;

public final class DefaultCallbackFactory implements Factory<DefaultCallback> {

  @Override
  public DefaultCallback get() {
    return create();
  }

  public DefaultCallback create() {
    return newInstance();
  }

  public static DefaultCallback newInstance() {
    return new DefaultCallback();
  }

  public static DefaultCallbackFactory getInstance() {
    return INSTANCE;
  }

  private static final DefaultCallbackFactory INSTANCE = new DefaultCallbackFactory();
}
