/*
 * Adapts ShareActionModule to Dagger's Factory<ShareAction>: get, b and provideShareAction all end
 * in module.provideShareAction. Preconditions.checkNotNull throws a NullPointerException with the
 * given message if that call returns null. A new ShareAction is built on each call, because
 * provideShareAction calls createShareAction.
 */
package com.ss.android.application.article.share;

import com.ss.android.detailaction.ShareAction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShareActionModule_ProvideShareActionFactory implements Factory<ShareAction> {
  private ShareActionModule module;

  public ShareActionModule_ProvideShareActionFactory(ShareActionModule module) {
    this.module = module;
  }

  @Override
  public ShareAction get() {
    return provideShareAction(module);
  }

  public static ShareAction provideShareAction(ShareActionModule module) {
    return provideNonNullShareAction(module);
  }

  public static ShareAction provideNonNullShareAction(
      ShareActionModule module) {
    return Preconditions.checkNotNull(module.provideShareAction(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public Object b() {
    return get();
  }
}
