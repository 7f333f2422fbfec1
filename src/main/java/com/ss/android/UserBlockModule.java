/*
 * Declares the BlockListFragment injector and builder that AppComponentImpl implements to set a
 * fresh BuzzBlockManager on each block list.
 */
package com.ss.android;

import com.ss.android.article.community.user.block.view.BlockListFragment;

import dagger.android.AndroidInjector;

public abstract class UserBlockModule {
  public interface UserBlockSubcomponent extends AndroidInjector<BlockListFragment> {
    abstract class UserBlockSubcomponentBuilder extends AndroidInjector.Builder<BlockListFragment> {
    }
  }
}
