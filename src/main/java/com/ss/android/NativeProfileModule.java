/*
 * Declares the NativeProfileFragment injector and its builder; AppComponentImpl implements both to
 * give that fragment a new BuzzBlockManager.
 */
package com.ss.android;

import com.ss.android.application.app.nativeprofile.NativeProfileFragment;

import dagger.android.AndroidInjector;

public abstract class NativeProfileModule {
  public interface NativeProfileSubcomponent extends AndroidInjector<NativeProfileFragment> {
    abstract class NativeProfileSubcomponentBuilder extends AndroidInjector.Builder<NativeProfileFragment> {
    }
  }
}
