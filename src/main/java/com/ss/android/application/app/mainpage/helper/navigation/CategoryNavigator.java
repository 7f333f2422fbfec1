/*
 * Opens the category-expand and search screens from a main page fragment. Both paths subscribe to
 * the fragment's view-parameter observable, switch to the main thread, and in onNext turn the
 * emitted JSON into a source string carried on the launch intent. The category path drops repeat
 * opens through a static timestamp shared by all calls. The search path first reports a search-bar
 * click event. Errors from the observable are ignored, so no screen opens then.
 */
package com.ss.android.application.app.mainpage.helper.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.mainpage.MainPageFragment;
import com.ss.android.application.app.search.ClassRef;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.category.CategoryExpandActivity;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.framework.statistic.event.EventReporter;

import java.util.Calendar;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class CategoryNavigator {

  /**
   * Epoch millis of the last category screen opened. It starts at 0, so the first open always
   * passes, and it is updated only when a screen actually opens.
   */
  private static long lastOpenTime;

  /**
   * 跳转到分类页
   */
  public static void openCategoryExpand(final MainPageFragment fragment, final CategoryItem item) {
    fragment.buildViewParam(false).getObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Object o) {
            handleResponse((JSONObject)o);
          }

          public void handleResponse(JSONObject object) {
            // Time is taken when the response arrives, not on the click. After an open at 5000 ms,
            // the next open needs a time after 6000 ms, so one at 5800 ms is dropped and one at
            // 6100 ms opens.
            long cur = Calendar.getInstance().getTimeInMillis();
            // ignore repeated clicks within one second
            if (cur - lastOpenTime > 1000) {
              Intent intent =
                  new Intent(fragment.getActivity(), CategoryExpandActivity.class);
              Bundle bundle = new Bundle();
              bundle.putBoolean("use_sliding_menu", true);
              // A null emission still opens the screen, with a null source string.
              String source = object == null ? null : object.toString();
              bundle.putString("bundle_source", source);
              bundle.putParcelable("category_current_item", item);
              bundle.putInt("bundle_tab_id", fragment.getPageId());
              intent.putExtras(bundle);
              fragment.addIntentParams(intent);
              fragment.startActivity(intent);
              lastOpenTime = cur;
            }
          }
        });
  }

  /**
   * 跳转到搜索页
   */
  public static void openSearch(final MainPageFragment fragment) {
    fragment.buildViewParam(false).getObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Object o) {
            handleResponse((JSONObject)o);
          }

          public void handleResponse(JSONObject object) {
            ArticleEvents.SearchBarClickEvent searchBarClickEvent = new ArticleEvents.SearchBarClickEvent();
            // The view param is built again here for the event, separately from the observable
            // that delivered this response.
            searchBarClickEvent.combineEvent(fragment.getSourceParam(),
                fragment.buildViewParam(true));
            EventReporter.report(fragment.getActivity(), searchBarClickEvent);
            Intent intent = new Intent();
            intent.putExtra("search_source", object.toString());
            intent.putExtra("category", fragment.getCategoryName());
            intent.setClass(fragment.getActivity(), ClassRef.targetClass);
            fragment.addIntentParams(intent);
            fragment.startActivity(intent);
          }
        });
  }

}
