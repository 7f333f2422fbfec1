/*
 * Shows a bottom-anchored language picker built on SafeDialog. The constructor stores the owner
 * activity and the stats objects, setLanguages supplies the list, and showDialog shows the dialog,
 * slides the content up and reports a show event. onCreate inflates the layout, wires a
 * RecyclerView to a LanguageAdapter, and installs a dismiss listener that forwards to whatever
 * setOnDismissListener stored. A selection is matched by display name against the user locales,
 * switches the app locale when a match is found, and dismisses in every case.
 */
package com.ss.android.application.app.mine;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.article.buzz.base.R;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.utils.app.AppLocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashUpLanguageDialog extends SafeDialog implements
    LanguageAdapter.OnLanguageSelectedListener {

  /**
   * setLanguages replaces this reference, and the adapter takes whichever list is current when
   * onCreate runs, so setLanguages must be called before the first show; onLanguageSelected
   * indexes this same list.
   */
  private List<LanguageItem> languages = new ArrayList<>();
  private RecyclerView recyclerView;
  private LanguageAdapter adapter;
  private View contentView;
  private EventParams pageStats;
  private ObjectAnimator animator;
  private StatisticParam eventLogger;
  private String dismissTag = "dimiss";
  /**
   * Holds the caller's dismiss listener, reached through the forwarding listener set in onCreate.
   */
  private DialogInterface.OnDismissListener dismissListener;
  private Resources resources;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is inflated only once, so a recreated dialog reuses the same content view.
    if (contentView == null) {
      contentView = LayoutInflater.from(ownerContext)
          .inflate(com.ss.android.article.pagenewark.R.layout.language_setting_dialog, null);
    }
    initRecycler(contentView);
    setupUi();
    setContentView(contentView);
    setCanceledOnTouchOutside(true);
    Window window = getWindow();
    // The window spans the full width, wraps the content height, sits at the bottom and keeps the
    // keyboard hidden.
    if (window != null) {
      window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.BOTTOM);
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // Registered through super because this class's setOnDismissListener only stores the listener;
    // this way a listener set either before or after onCreate is still called on dismiss.
    super.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
          dismissListener.onDismiss(dialog);
        }
      }
    });
  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dismissListener = listener;
  }

  private void animateContent(final boolean in) {
    if (contentView != null) {
      // Posted so the height is read after layout; a height of 0 falls back to 2000 pixels. On
      // entry a 600-pixel sheet moves translationY from 600 to 0 over 250 ms, and on exit it moves
      // the other way.
      contentView.post(new Runnable() {
        @Override
        public void run() {
          int offset = contentView.getHeight();
          if (offset == 0) {
            offset = 2000;
          }

          if (in) {
            animator = ObjectAnimator
                .ofPropertyValuesHolder(contentView,
                    PropertyValuesHolder.ofFloat("translationY", offset, 0));
          } else {
            animator = ObjectAnimator
                .ofPropertyValuesHolder(contentView,
                    PropertyValuesHolder.ofFloat("translationY", 0, offset));
          }
          animator.setDuration(250L);
          animator.start();
        }
      });
    }
  }

  private void setupUi() {

  }

  private void initRecycler(View parent) {
    recyclerView = (RecyclerView) parent.findViewById(com.ss.android.article.pagenewark.R.id.recycler_list);
    adapter = new LanguageAdapter(ownerContext, languages);
    adapter.setOnLanguageSelectedListener(this);
    // Uses the wrap-height manager below; fixed size tells RecyclerView that adapter changes don't
    // alter its own size.
    recyclerView.setLayoutManager(new WrapHeightLinearLayoutManager(ownerContext,
        LinearLayoutManager.VERTICAL, false));
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
  }

  public SplashUpLanguageDialog(Activity ownerActivity, EventParams pageStats,
      StatisticParam eventLogger) {
    super(ownerActivity, R.style.full_screen_dialog);
    // The activity serves as the owner activity and as the source of the cached resources, and
    // full_screen_dialog is the window style.
    this.ownerContext = ownerActivity;
    resources = ownerActivity.getResources();
    setOwnerActivity(ownerActivity);
    this.pageStats = pageStats;
    this.eventLogger = eventLogger;
  }

  public void setLanguages(List<LanguageItem> languages) {
    this.languages = languages;
  }


  public void showDialog() {
    showWithAnimation();
    reportShow();
  }

  private void reportShow() {
    reportEvent();
  }


  private void reportEvent() {
    EventHelper.AppactiveChooseLanguageShowEvent event = new EventHelper.AppactiveChooseLanguageShowEvent();
    EventReporter.report(ownerContext, event);
  }

  public void showWithAnimation() {
    // show is skipped when the dialog is already visible, yet the slide-in animation replays on
    // each call.
    if (!isShowing()) {
      show();
    }

    animateContent(true);
  }

  @Override
  public void onLanguageSelected(final LanguageItem item, final int whichButton) {
    // The old locale is read before switching so the log can record the move from old to new.
    final String prevLocalStr = AppLocaleUtils.getLocaleString(AppData.getInstance().getAppLocale());
    int choice = -1;
    final String[] appLocales = LocaleUtils.getUserLocales();
    // whichButton indexes this dialog's languages list; the item argument itself is not read.
    String itemName = languages.get(whichButton).getDisplayName();
    // Picks the first user locale whose localized name, or whose language-name string, equals the
    // display name, ignoring case; an empty display name skips every locale and leaves choice at
    // -1.
    for (int i = 0; i < appLocales.length; i++) {
      if (TextUtils.isEmpty(itemName)) {
        continue;
      }
      if (itemName.equalsIgnoreCase(LocaleUtils.getLocalizedName(appLocales[i]))) {
        choice = i;
        break;
      }
      int nameRes = AppLocaleUtils.getLanguageNameRes(appLocales[i]);
      // A resource id of 0 means there is no name string, so that locale is skipped before any
      // lookup.
      if (nameRes > 0 && itemName.equalsIgnoreCase(ownerContext.getResources().getString(nameRes))) {
        choice = i;
        break;
      }
    }

    // Without a match the locale stays as it is, but the dialog still dismisses.
    if (choice >= 0) {
      String selectedLocaleStr = appLocales[choice];

      final Locale selectedLocale = AppLocaleUtils.toLocale(selectedLocaleStr);

      LanguageSwitcher.switchLocale(ownerContext, selectedLocale);
      LocaleUtils.logLocaleChoice(ownerContext, appLocales[choice], prevLocalStr, "first_active");
    }
    dismiss();
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * A LinearLayoutManager that overrides onMeasure to measure its items itself.
   */
  public class WrapHeightLinearLayoutManager extends LinearLayoutManager {

    private int[] measuredHeight = new int[1];

    public WrapHeightLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
        int widthSpec, int heightSpec) {
      // Taking the min with 0 keeps itemCount at 0 or below, so this branch always takes the
      // default measurement and the code after it does not run.
      final int itemCount = Math.min(getItemCount(), 0);
      if (itemCount < 1) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        return;
      }
      int widthMode = View.MeasureSpec.getMode(widthSpec);
      int heightMode = View.MeasureSpec.getMode(heightSpec);
      int widthSize = View.MeasureSpec.getSize(widthSpec);
      int heightSize = View.MeasureSpec.getSize(heightSpec);
      int width = 0;
      int height = 0;
      for (int i = 0; i < itemCount; i += 1) {
        measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredHeight);
        height = measuredHeight[0];
      }
      switch (widthMode) {
        case View.MeasureSpec.EXACTLY:
        case View.MeasureSpec.AT_MOST:
          width = widthSize;
          break;
        case View.MeasureSpec.UNSPECIFIED:
        default:
          width = getMinimumWidth();
          break;
      }

      switch (heightMode) {
        case View.MeasureSpec.EXACTLY:
          height = heightSize;
          break;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
      }

      setMeasuredDimension(width, height);
    }

    /**
     * 测量RecyclerView的一个item
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
        int heightSpec, int[] measuredDimension) {
      // Fits the given specs around the layout manager's padding and the item's layout params,
      // then stores the measured height plus the top and bottom margins in measuredDimension[0],
      // so 48 plus 4 and 4 gives 56; the view goes straight back to the recycler.
      View view = recycler.getViewForPosition(position);

      if (view != null) {
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup
            .getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(),
                p.width);
        int childHeightSpec = ViewGroup
            .getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(),
                p.height);
        view.measure(childWidthSpec, childHeightSpec);
        measuredDimension[0] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        recycler.recycleView(view);
      }
    }
  }
}
