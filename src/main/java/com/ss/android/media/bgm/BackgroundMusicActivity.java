/*
 * Lets the user browse music collections in tabs or search by keyword, and returns the chosen
 * track to the caller as an activity result. A BgmPresenter built with this activity as its view
 * loads the collection list and search pages and reports back through the BgmView methods.
 * Collections fill a ViewPager of cached MusicListFragment pages, while search results go to one
 * separate MusicListFragment that is shown in place of the tabs. Confirming a track calls
 * selectMusic, which checks permissions and asks the presenter to play the item; state callbacks
 * then finish with the result or report the outcome. The searching flag and currentPage decide
 * which analytics fields go with each choice.
 */
package com.ss.android.media.bgm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.media.R;
import com.ss.android.media.bgm.model.Music;
import com.ss.android.media.bgm.model.Song;
import com.ss.android.media.file2.CheckIconDrawables;
import com.ss.android.media.video.VideoEditorHelper;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackgroundMusicActivity extends AppCompatActivity
    implements View.OnClickListener, BgmPresenter.BgmView {

  /**
   * Collections behind the pager. onHotListLoaded replaces their contents in place, and the
   * adapter reads them by position for pages, count and titles.
   */
  private List<Song> mCollections = new ArrayList<>();
  /**
   * One list fragment per collection id, so getItem hands back the same fragment for a collection
   * rather than building a new one each time the pager asks.
   */
  private androidx.collection.ArrayMap<Long, MusicListFragment> fragmentCache = new androidx.collection.ArrayMap<>();

  private BgmPresenter mPresenter;

  private EditText searchEditText;
  private TextView searchButton;
  private View searchCancelButton;

  private ViewPager mCollectionsPager;
  private CollectionPagerAdapter pagerAdapter;
  private View mFragmentContainer;
  private TabLayout mTabs;

  private CircularProgressView mLoadingView;
  private TextView mNoResultHint;
  private ProgressDialog mProgressDialog;

  /**
   * Search-results fragment and the transaction that added it. Both are created on the first
   * search and kept, so later searches and resets show or hide that same fragment.
   */
  private FragmentTransaction mTransaction;
  private MusicListFragment mFragment;

  /**
   * True from a search being run until the search text is cleared; selects the event source in
   * reportChooseResult.
   */
  private boolean searching;

  /**
   * Holds the result of checkAvailable(true) from onPause, and is consumed once in onResume.
   */
  private boolean resumeDownloadPending;

  /**
   * Track to play after returning from the app settings screen. It is set only when the user takes
   * the settings button in the permission dialog.
   */
  private Music pendingMusic;

  /**
   * Index of the page the pager last made primary, used to name the collection in choice events.
   */
  private int currentPage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any failure while setting the window background is ignored, so the screen still opens.
    try {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar_color));
    } catch (Throwable t) {
    }

    setContentView(R.layout.background_music_activity);

    initSearchViews();

    mCollectionsPager = (ViewPager) findViewById(R.id.bgm_collections);
    pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
    mCollectionsPager.setAdapter(pagerAdapter);

    mNoResultHint = (TextView) findViewById(R.id.no_result_hint);

    mFragmentContainer = findViewById(R.id.bgm_list_fragment);

    mTabs = (TabLayout) findViewById(R.id.bgm_collection_tabs);
    // Tab titles come from the adapter's getPageTitle; the pager has no pages until the hot list
    // arrives.
    mTabs.setupWithViewPager(mCollectionsPager);
    mCollectionsPager.setCurrentItem(0);

    mLoadingView = (CircularProgressView) findViewById(R.id.bgm_loading);

    mPresenter = new BgmPresenter(getApplicationContext(), this);
    // The spinner stays up until onHotListLoaded or onLoadError hides it.
    mPresenter.loadHotList();
    showLoading(true);
  }

  private void initSearchViews() {
    searchEditText = (EditText) findViewById(R.id.bgm_search);
    searchEditText.setCompoundDrawablesWithIntrinsicBounds(
        CheckIconDrawables.createIconDrawable(this, R.color.heise3, 14.0F), null, null, null);
    // While the field is empty, gaining focus swaps the search icon and hint for a visible search
    // button, and losing focus restores them. With text present, focus changes alter nothing.
    searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        Log.d("BackgroundMusicActivity", "onFocusChange: in listener");
        if (TextUtils.isEmpty(searchEditText.getText())) {
          if (hasFocus) {
            Log.d("BackgroundMusicActivity", "onFocusChange: in focus");
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            searchEditText.setHint("");
            ViewUtils.setVisibility(searchButton, View.VISIBLE);
          } else {
            Log.d("BackgroundMusicActivity", "onFocusChange: leave focus");
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                CheckIconDrawables.createIconDrawable(BackgroundMusicActivity.this, R.color.heise3, 14.0F), null, null, null);
            searchEditText.setHint(R.string.bgm_search_music);
            ViewUtils.setVisibility(searchButton, View.GONE);
          }
        }
      }
    });
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Emptying the field, by typing or through the cancel button setting empty text, leaves
        // search mode and brings the tabs back.
        if (TextUtils.isEmpty(s)) {
          resetSearchState();
          ViewUtils.setVisibility(searchCancelButton, View.GONE);
        } else {
          ViewUtils.setVisibility(searchCancelButton, View.VISIBLE);
        }
      }
    });
    // Any editor action runs the search, whatever its id, and returning true marks it handled.
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        performSearch();
        return true;
      }
    });
    searchButton = (TextView) findViewById(R.id.bgm_search_button);
    searchButton.setOnClickListener(this);

    searchCancelButton = findViewById(R.id.bgm_search_cancel);
    searchCancelButton.setOnClickListener(this);
  }

  private void showLoading(boolean show) {
    ViewUtils.setVisibility(mLoadingView, show ? View.VISIBLE : View.GONE);
  }

  /**
   * Overload taking a View so it can serve as a click handler; it follows the same path as the
   * system back key.
   */
  public void onBackPressed(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Releases the presenter's recorder before the activity leaves.
    mPresenter.releaseRecorder();
    super.onBackPressed();
  }

  private void performSearch() {
    // Blank input does nothing; for example "  " trims to empty and the method returns before
    // touching any state.
    String keyword = searchEditText.getText().toString().trim();
    if (TextUtils.isEmpty(keyword)) {
      return;
    }
    searchEditText.clearFocus();
    hideKeyboard();

    searching = true;
    reportSearch(keyword);

    // The first search builds the results fragment with the searching flag in its arguments and
    // replaces the container's content. Later searches call show on the stored transaction and
    // fragment.
    if (mFragment != null && mTransaction != null) {
      mTransaction.show(mFragment);
    } else {
      mTransaction = getSupportFragmentManager().beginTransaction();
      mFragment = new MusicListFragment();
      Bundle arg = new Bundle();
      arg.putBoolean(MusicListFragment.KEY_IS_SEARCHING, true);
      mFragment.setArguments(arg);
      mTransaction.replace(R.id.bgm_list_fragment, mFragment);
      mTransaction.show(mFragment).commitAllowingStateLoss();
    }
    // While searching, the results container takes the place of the tabs and pager.
    ViewUtils.setVisibility(mFragmentContainer, View.VISIBLE);
    ViewUtils.setVisibility(mTabs, View.GONE);
    ViewUtils.setVisibility(mCollectionsPager, View.GONE);

    // The spinner is shown only when the presenter reports that a load started.
    if (mPresenter.loadList(keyword, true)) {
      showLoading(true);
    }
  }

  private void hideKeyboard() {
    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (manager != null) {
      manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
  }

  /**
   * Called by MusicListFragment when a list that is not a collection page scrolls near its end.
   */
  public void reloadMusicList() {
    mPresenter.reload();
  }

  /**
   * Leaves search mode: the keyboard closes, the tabs and pager return, and the results and
   * no-result hint are hidden. The results fragment is hidden, not removed, so the next search can
   * show it again.
   */
  private void resetSearchState() {
    searchEditText.clearFocus();
    hideKeyboard();
    ViewUtils.setVisibility(mTabs, View.VISIBLE);
    ViewUtils.setVisibility(mCollectionsPager, View.VISIBLE);
    hideSearchResults();
    ViewUtils.setVisibility(mNoResultHint, View.GONE);
    searching = false;
  }

  private void hideSearchResults() {
    if (mTransaction != null && mFragment != null) {
      mTransaction.hide(mFragment);
    }
    ViewUtils.setVisibility(mFragmentContainer, View.GONE);
  }

  @Override
  public void onHotListLoaded(ArrayList<Song> collections) {
    showLoading(false);
    if (collections != null) {
      mCollections.clear();
      mCollections.addAll(collections);
      pagerAdapter.notifyDataSetChanged();
      adjustTabIndicator(mTabs);
      ViewUtils.setVisibility(findViewById(R.id.bgm_collection_tabs_divider), View.VISIBLE);
    }
  }

  @Override
  public void onLoadError(Throwable t) {
    showLoading(false);
  }

  @Override
  public void onListLoaded(boolean reset, ArrayList<Music> list) {
    showLoading(false);
    if (reset && (list == null || list.size() == 0)) {
      hideSearchResults();
      ViewUtils.setVisibility(mNoResultHint, View.VISIBLE);
    } else {
      ViewUtils.setVisibility(mNoResultHint, View.GONE);
      mFragment.showSearchResults(reset, list);
    }
  }

  @Override
  public void onMoreLoadError(Throwable t) {
    showLoading(false);
    hideSearchResults();
    ViewUtils.setVisibility(mNoResultHint, View.VISIBLE);
  }

  @Override
  public void onItemChanged(final Music music) {
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
      mProgressDialog.setMessage(getString(R.string.downloading));
      mProgressDialog.setCanceledOnTouchOutside(false);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    mProgressDialog.show();
    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        mPresenter.cancelDownload();
      }
    });
  }

  /**
   * Closes the dialog, records a success event, and returns the title, cover URL and local file
   * path to the caller with RESULT_OK.
   */
  private void finishWithMusic(Music music) {
    ActivityRouter.dismissDialog(mProgressDialog);
    reportChooseResult(music.title, "success");
    Intent data = VideoEditorHelper.getInstance()
       .buildResultIntent(music.title, music.getCoverUrl(), music.getMusicFilePath());
    setResult(RESULT_OK, data);
    finish();
    // finish only schedules the close, so the recorder is still released after it.
    mPresenter.releaseRecorder();
  }

  @Override
  public void onItemStateChanged(final Music music, int state) {
    ActivityRouter.dismissDialog(mProgressDialog);
    switch (state) {
      case 1:
        finishWithMusic(music);
        break;
      case 2:
        ToastUtils.showResText(R.string.ss_error_api_error, Toast.LENGTH_SHORT);
        reportChooseResult(music.title, "fail");
        break;
      case 3:
        reportChooseResult(music.title, "cancel");
      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (resumeDownloadPending) {
      mPresenter.checkAvailable(false);
      resumeDownloadPending = false;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumeDownloadPending = mPresenter.checkAvailable(true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Any exception from unregistering the download receiver is printed and ignored, so stopping
    // continues.
    try {
      mPresenter.unregisterDownloadReceiver();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (v == searchButton) {
      performSearch();
    } else if (v == searchCancelButton) {
      // Clearing the text fires afterTextChanged, which resets the search state and hides this
      // button.
      searchEditText.setText("");
    }
  }

  /**
   * Pager adapter over mCollections; each page is the cached MusicListFragment for that
   * collection's id.
   */
  class CollectionPagerAdapter extends FragmentPagerAdapter {

    public CollectionPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // A fragment is built only when the cache has none for this id. The id in its arguments
      // decides which collection the fragment loads.
      Song item = mCollections.get(position);
      MusicListFragment fragment = fragmentCache.get(item.id);
      if (fragment == null) {
        fragment = new MusicListFragment();
        Bundle arg = new Bundle();
        arg.putLong(MusicListFragment.KEY_COLLECTION_ID, item.id);
        fragment.setArguments(arg);
        fragmentCache.put(item.id, fragment);
      }
      return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      // Records the visible page for choice events.
      currentPage = position;
    }

    @Override
    public int getCount() {
      return mCollections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mCollections.get(position).name;
    }
  }

  // Shrinks each tab to its text width through TabLayout's child views.
  private void adjustTabIndicator(TabLayout tabLayout) {
    if (tabLayout == null) {
      return;
    }
    // Relies on the tab strip being TabLayout's first child and each tab holding a TextView. If
    // not, an exception is thrown and the tabs keep their default layout.
    try {
      LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
      int padding = (int) ViewUtils.dpToPx(tabLayout.getContext(), 10);
      int tabCount = mTabStrip.getChildCount();
      for (int i = 0; i < tabCount; i++) {
        View tabView = mTabStrip.getChildAt(i);

        TextView mTextView = findTabText(tabView);

        // Padding is cleared so the tab's width can match its text exactly.
        tabView.setPadding(0, 0, 0, 0);

        // Before layout the text view has no width yet, so it is measured unconstrained. For
        // example, a title measured at 80px gives an 80px tab with a 10dp margin on each side.
        int width = mTextView.getWidth();
        if (width == 0) {
          mTextView.measure(0, 0);
          width = mTextView.getMeasuredWidth();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        params.width = width;
        params.leftMargin = padding;
        params.rightMargin = padding;
        tabView.setLayoutParams(params);

        tabView.invalidate();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the first direct TextView child of a tab view, or null. A null result makes the
   * caller's getWidth throw, and its catch then leaves the tabs in their default layout.
   */
  private static TextView findTabText(View tabView) {
    if (tabView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) tabView;
      for (int j = 0; j < group.getChildCount(); j++) {
        if (group.getChildAt(j) instanceof TextView) {
          return (TextView) group.getChildAt(j);
        }
      }
    }
    return null;
  }

  /**
   * Sends a choice event only when a callback is registered. The collection title is added only
   * outside search, and choose_from tells search results apart from the collection list.
   */
  private void reportChooseResult(String music, String result) {
    UgcEventCallback callback = UgcManager.getInstance().getEventCallback();
    if (callback != null) {
      Map<String, Object> map = new HashMap<>();
      map.put("music_name", music);
      if (!searching && pagerAdapter != null) {
        map.put("music_class", pagerAdapter.getPageTitle(currentPage));
      }
      map.put("result", result);
      map.put("choose_from", searching ? "search_result_list" : "music_choose_list");
      callback.onEventWithParams("ugc_music_choose_result", map, null);
    }
  }

  /**
   * Sends the trimmed search query as an event when a callback is registered.
   */
  private void reportSearch(String query) {
    UgcEventCallback callback = UgcManager.getInstance().getEventCallback();
    if (callback != null) {
      Map<String, Object> map = new HashMap<>();
      map.put("search_query", query);
      callback.onEventWithParams("ugc_music_search_click", map, null);
    }
  }

  /**
   * Request code for the app details settings screen opened from the permission dialog.
   */
  private static final int REQUEST_SETTINGS = 100;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // On return from settings, the pending track plays only if the permission check now passes;
    // pendingMusic is not cleared here.
    switch (requestCode) {
      case REQUEST_SETTINGS:
        if (PermissionHelper.hasPermissions(5) && pendingMusic != null) {
          mPresenter.playItem(pendingMusic);
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Called by MusicListAdapter's confirm button.
   */
  public void selectMusic(final Music music) {
    requestPermissionAndSelect(music);
  }

  /**
   * If the permission is already held, the track plays at once. Otherwise a request is made: a
   * grant plays the track, the settings button stores the track and opens app settings, and denial
   * or the other button does nothing.
   */
  private void requestPermissionAndSelect(final Music music) {
    if (!PermissionHelper.hasPermissions(5)) {
      PermissionHelper.requestPermissions(this, new PermissionCallback() {
        @Override
        public void onGranted() {
          mPresenter.playItem(music);
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
        }
      }, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Remember the choice and retry once the user returns from the settings screen.
          pendingMusic = music;
          Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          intent.setData(Uri.fromParts("package", getPackageName(), null));
          startActivityForResult(intent, REQUEST_SETTINGS);
        }
      }, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      }, new int[]{5});
    } else {
      mPresenter.playItem(music);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the results to PermissionManager in addition to the default handling.
    PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
  }
}
