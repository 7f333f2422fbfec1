/*
 * Declares the dagger.android injector for CommunityDetailFragment and its abstract builder, which
 * AppComponentImpl implements and selects by fragment class.
 */
package com.ss.android;

import com.ss.android.article.community.detail.CommunityDetailFragment;

import dagger.android.AndroidInjector;

public abstract class CommunityDetailModule {
    public interface CommunityDetailSubcomponent extends AndroidInjector<CommunityDetailFragment>{
        abstract class CommunityDetailSubcomponentBuilder extends AndroidInjector.Builder<CommunityDetailFragment> {}
    }
}
