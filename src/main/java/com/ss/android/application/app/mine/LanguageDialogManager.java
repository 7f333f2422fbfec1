/*
 * Process-wide singleton that shows the language picker dialog and keeps at most one on screen.
 * show dismisses any dialog still referenced, builds a new one from the locale menu, and holds it
 * only through a weak reference, which onDismiss clears.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.app.ActivityRouter;

import java.lang.ref.WeakReference;
import java.util.List;

public class LanguageDialogManager implements DialogInterface.OnDismissListener {

  private static LanguageDialogManager sInstance;
  private WeakReference<SplashUpLanguageDialog> weakReference;

  /**
   * Creates the single instance lazily on the first call.
   */
  public static LanguageDialogManager getInstance() {
    if (sInstance == null) {
      sInstance = new LanguageDialogManager();
    }
    return sInstance;
  }

  public void show(Activity activity,
      StatisticParam statisticParam, EventParams eventParams) {
    if (weakReference != null && weakReference.get() != null) {
      ActivityRouter.dismissDialogSafely(weakReference.get());
    }

    // The state is written before the locale check, so it becomes 1 even when no dialog ends up
    // being shown.
    AppSettingsHolder.getInstance().splashLanguageDialogState.setValue(1);
    SplashUpLanguageDialog dialog = new SplashUpLanguageDialog(activity, eventParams, statisticParam);
    final List<LanguageItem> languageItems = LocaleUtils.buildLocaleMenu(activity);
    // A menu with zero or one entries offers no choice, so the method returns without showing the
    // new dialog.
    if (languageItems == null || languageItems.isEmpty() || languageItems.size() == 1) {
      return;
    }

    dialog.setLanguages(languageItems);
    dialog.setOnDismissListener(this);
    dialog.showDialog();
    // Cancelable is turned off after showDialog, so the back key cannot close the dialog.
    dialog.setCancelable(false);
    weakReference = new WeakReference<>(dialog);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (weakReference != null) {
      weakReference.clear();
      weakReference = null;
    }
  }
}
