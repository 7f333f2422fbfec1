package com.ss.android.application.article.share;

import com.ss.android.detailaction.ShareAction;

import dagger.a.c;

public final class ShareActionModule_ProvideShareActionFactory implements c<ShareAction> {
  private ShareActionModule module;

  /**
   * get and b both go back through the module's provideShareAction on every call. Nothing is
   * cached in this class.
   */
  public ShareAction get() {
    return provideShareAction(module);
  }

  public static ShareAction provideShareAction(ShareActionModule module) {
    return provideNonNullShareAction(module);
  }

  public static ShareAction provideNonNullShareAction(
      ShareActionModule module) {
    return dagger.a.f.a(module.provideShareAction(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return get();
  }
}
