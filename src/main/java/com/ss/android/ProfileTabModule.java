/*
 * Declares the ProfileTabFragment injector and its builder; AppComponentImpl implements both,
 * seeding the builder with the fragment before build().
 */
package com.ss.android;

import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabFragment;

import dagger.android.AndroidInjector;

public abstract class ProfileTabModule {
  public interface ProfileTabSubcomponent extends AndroidInjector<ProfileTabFragment> {
    abstract class ProfileTabSubcomponentBuilder extends AndroidInjector.Builder<ProfileTabFragment> {
    }
  }
}
