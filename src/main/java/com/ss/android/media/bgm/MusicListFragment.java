/*
 * Shows one list of tracks. It is either a collection, loaded page by page through
 * BgmCategoryLoader using the id in its arguments, or search results pushed in by
 * BackgroundMusicActivity through showSearchResults. The root view, adapter and loader are built
 * once and reused when the view is recreated. Scrolling near the end asks for more, from the
 * loader for a collection and from the activity's reloadMusicList otherwise.
 */
package com.ss.android.media.bgm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.media.R;
import com.ss.android.media.base.common.LifecycleFragment;
import com.ss.android.media.bgm.model.Music;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;

public class MusicListFragment extends LifecycleFragment implements BgmCategoryLoader.ResultListener {

  /**
   * Argument keys set by BackgroundMusicActivity: a collection id for tab pages, and a flag for
   * the search page.
   */
  static final String KEY_COLLECTION_ID = "collection_id";
  static final String KEY_IS_SEARCHING = "is_searching";
  private LinearLayoutManager layoutManager;
  private BgmCategoryLoader collectionLoader;
  private MusicListAdapter adapter;
  private View loadingView;
  private long collectionId;
  private boolean searching;
  private View rootView;
  /**
   * True when onCreateView returned the kept root view instead of inflating a new one.
   */
  private boolean rootViewReused;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view is kept across view recreation, so only build it once.
    rootViewReused = (rootView != null && adapter != null && collectionLoader != null);
    if (!rootViewReused) {
      rootView = inflater.inflate(R.layout.background_music_list_fragment, container, false);
      RecyclerView listView = rootView.findViewById(R.id.background_music_list);
      layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
      listView.setLayoutManager(layoutManager);
      adapter = new MusicListAdapter(getContext());
      listView.setAdapter(adapter);

      listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          int totalItemCount = layoutManager.getItemCount();
          int firstPos = layoutManager.findFirstVisibleItemPosition();
          int visibleItemCount = layoutManager.findLastVisibleItemPosition() - firstPos + 1;
          // Loads more once the last item is within five rows past the last visible one. For
          // example, with 20 items, first visible 8 and 7 visible, 20 <= 8 + 7 + 5 triggers. Lists
          // of zero or one item never trigger, and each scroll step in range calls again.
          if (totalItemCount > 1 && totalItemCount <= firstPos + visibleItemCount + 5) {
            if (collectionId > 0 && !searching) {
              collectionLoader.load(collectionId);
            } else if (getActivity() instanceof BackgroundMusicActivity) {
              ((BackgroundMusicActivity) getActivity()).reloadMusicList();
            }
          }
        }
      });

      loadingView = rootView.findViewById(R.id.bgm_list_loading);

      collectionLoader = new BgmCategoryLoader(this);
    }
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Arguments are read on each view creation, reused or not. A collection page that is not
    // searching calls load, and shows the spinner only when load returns true.
    if (!rootViewReused && adapter.getMusics() != null) {
      adapter.addMusics(adapter.getMusics());
    } else {
      Bundle bundle = getArguments();
      if (bundle != null) {

        collectionId = bundle.getLong(KEY_COLLECTION_ID);
        searching = bundle.getBoolean(KEY_IS_SEARCHING);

        if (collectionId > 0 && !searching) {
          if (collectionLoader.load(collectionId)) {
            showLoading(true);
          }
        }
      }
    }
  }

  @Override
  public void onFailure(Throwable throwable) {
    showLoading(false);
  }

  @Override
  public void onSuccess(ArrayList<Music> musics) {
    showLoading(false);
    if (musics != null) {
      adapter.addMusics(musics);
    }
  }

  /**
   * With reset true, old results are cleared first for a new search; with false, a further page is
   * appended.
   */
  public void showSearchResults(boolean reset, ArrayList<Music> musics) {
    if (reset) {
      adapter.clearMusics();
    }
    if (musics != null) {
      adapter.addMusics(musics);
    }
  }

  private void showLoading(boolean loading) {
    ViewUtils.setVisibility(loadingView, loading ? View.VISIBLE : View.GONE);
  }
}
