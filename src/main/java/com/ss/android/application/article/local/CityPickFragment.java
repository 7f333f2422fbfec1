/*
 * Shows the city picker: an indexed list with a states section and a GPS section, plus search
 * results in a child CitySearchFragment that is visible only while the query is non-empty. Loading
 * first reads cached city JSON on the I/O scheduler and shows it. When that read finishes or
 * fails, the list is fetched from the server, written back to the cache as raw text, and shown
 * again; the show event is reported for the server result only. Picking a city posts a
 * CitySelectEvent, resets that channel's feed state and cached articles, and finishes a hosting
 * CityPickActivity.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.event.CitySelectEvent;
import com.ss.android.application.app.mainpage.MainPageActivity;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.local.indexableview.IndexableAdapter;
import com.ss.android.application.article.local.indexableview.IndexableLayout;
import com.ss.android.application.article.local.indexableview.ListSectionAdapter;
import com.ss.android.application.article.local.indexableview.ListTopSectionAdapter;
import com.ss.android.application.article.local.indexableview.SectionAdapter;
import com.ss.android.application.article.local.indexableview.TopSectionAdapter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.okio.BufferedSink;
import com.ss.okio.BufferedSource;
import com.ss.okio.Okio;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CityPickFragment extends BaseFragment implements DetailCommentHost, CityPickActivity.QueryListener {
    /**
     * Tag for the debug logs written when the cache file is read or saved.
     */
    private static final String TAG = "h";
    private Context context;
    private IndexableLayout indexableLayout;
    /**
     * One adapter backs the main list and both sections; showCities fills it with the combined
     * city list.
     */
    private IndexableAdapter<City> adapter;
    /**
     * Kept so a later load can remove the earlier states section before adding a new one.
     */
    private SectionAdapter<City> statesSection;
    /**
     * Kept for the same reason as statesSection, for the GPS section.
     */
    private TopSectionAdapter<City> gpsSection;

    /**
     * 搜索栏
     */
    private SearchView searchView;

    /**
     * 搜索结果列表
     */
    private CitySearchFragment cityListFragment;
    /**
     * Holds the search results fragment; onQuery shows it only for non-empty input.
     */
    private View listContainer;

    /**
     * 进度条
     */
    private View progressView;

    /**
     * 是否显示SearchView
     */
    private boolean showSearchView;
    /**
     * Shown or hidden together with the fragment's own search view.
     */
    private View separator;

    /**
     * 当前tab信息
     */
    private int currentTab;

    /** The local channel the picker stands for (the pager's "category"); a picked city replaces it. */
    private String category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        context = getActivity();
        // With no arguments the fragment shows its own search view and uses tab 0.
        showSearchView = true;
        if (args != null) {
            showSearchView = args.getBoolean("key_show_search_view_in_fragment", true);
            currentTab = args.getInt("current_tab", 0);
            // May stay null, in which case onCitySelected falls back to the city id.
            category = args.getString("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_pick, container, false);
        indexableLayout = (IndexableLayout) view.findViewById(R.id.indexable_layout);
        searchView = view.findViewById(R.id.search_view);
        String language = AppData.getInstance().getLocale().toString();
        String country = "en_us";
        language = LocaleUtils.getLocaleName(language).toLowerCase();
        int hintResId = country.equals(language) ? com.ss.android.R.string.local_search_hint_with_zip_code : com.ss.android.R.string.local_search_hint;
        searchView.setQueryHint(getResources().getText(hintResId));
        separator = view.findViewById(R.id.separator);
        listContainer = view.findViewById(com.ss.android.media.R.id.fragment_container);
        progressView = view.findViewById(R.id.progress_view);
        adapter = new CityListAdapter(getActivity());
        // The original and current positions are ignored; only the picked City matters.
        adapter.setOnItemClickListener(new IndexableAdapter.OnItemClickListener<City>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, City entity) {
                onCitySelected(entity);
            }
        });
        // When hosted by CityPickActivity, the activity's search bar also feeds onQuery; the
        // fragment's own search view is then hidden.
        if (getActivity() instanceof CityPickActivity) {
            ((CityPickActivity) getActivity()).setQueryListener(this);
        }
        indexableLayout.setAdapter(adapter);
        indexableLayout.setStickyEnabled(false);
        indexableLayout.setFastCompare(false);

        // A new search fragment is created each time the view is created; it receives its data
        // later through setCityList in showCities.
        cityListFragment = new CitySearchFragment();
        Bundle listFragmentBundle = new Bundle();
        listFragmentBundle.putInt("current_tab", currentTab);
        cityListFragment.setArguments(listFragmentBundle);
        getChildFragmentManager().beginTransaction().add(com.ss.android.media.R.id.fragment_container, cityListFragment).commit();
        // Starts the cache-then-server load; its callbacks check isViewValid, because results can
        // arrive after the view is gone.
        loadCachedCities();
        searchView.setVisibility(showSearchView ? View.VISIBLE : View.GONE);
        separator.setVisibility(showSearchView ? View.VISIBLE : View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Both search bars end in onQuery, so the visibility rules there apply to either
                // source.
                onQuery(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ArticleEvents.LocalCitySearchClickEvent event = new ArticleEvents.LocalCitySearchClickEvent();
                    event.combineEvent(getEventParam());
                    EventReporter.report(context, event);
                }
            }
        });
        return view;
    }

    @Override
    public void hideComment() {
        // do nothing.
    }

    /**
     * 当点击某个city时
     *
     * @param city city
     */
    void onCitySelected(final City city) {
        // A null city is ignored, so nothing is posted or reset.
        if (city == null) return;
        // The item keeps the id of the local channel the picker was opened for (the city id as a
        // string without one), takes the city's name and parameter, and stays added to the tab.
        final String id = category != null ? category : String.valueOf(city.id);
        final CategoryItem item = new CategoryItem(id, city.name);
        item.category_parameter = city.parameter;
        item.default_add = true;
        // Posted before the feed state and the article cache are cleared.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CitySelectEvent(item));

        // Takes the feed state stored for (1, id), resets it, and stores it back under the same
        // pair, so that channel's feed starts over.
        final FeedState feedState = AppData.getInstance().getFeedState(1, id);
        feedState.reset();
        AppData.getInstance().putFeedState(feedState, 1, id);
        // Calling run() directly executes the cache clear synchronously on the current thread,
        // before the screen is finished.
        new BackgroundTask() {
            @Override
            public void run() {
                ArticleCache.getInstance(context).clearCategory(id);
            }
        }.run();
        // Only the standalone picker screen is closed; when the fragment is embedded elsewhere, it
        // stays on screen.
        if (getActivity() instanceof CityPickActivity) {
            getActivity().finish();
        }
        ArticleEvents.LocalSelectClickEvent event = new ArticleEvents.LocalSelectClickEvent();
        // cityType was set in showCities to State, GPS or City, depending on which list the city
        // came from.
        event.mSelectedCityType = city.cityType;
        event.combineEvent(getEventParam());
        EventReporter.report(context, event);
    }

    private void loadCachedCities() {
        // The file read and the parse run on the I/O scheduler, and delivery happens on the main
        // thread; the subscriber goes on to the server fetch whether the cache parsed or not.
        subscriptions.add(readCityFileAsync()
                .subscribeOn(ThreadPoolUtils.ioScheduler())
                .map(new Func1<String, CityListData>() {
                    @Override
                    public CityListData call(String s) {
                        return parseCities(s);
                    }

                    private CityListData parseCities(String result) {
                        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                        // Only fields marked with Gson's Expose annotation are read.
                        builder.excludeFieldsWithoutExposeAnnotation();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // ApiResponse<CityListData> for Gson.
                        TypeToken typeToken = new TypeToken<ApiResponse<CityListData>>() {
                        };
                        Type type = typeToken.getType();
                        // A response with null data reaches onNext, where handleCities ignores it;
                        // a parse exception goes to onError instead.
                        return (CityListData) ((ApiResponse) builder.create().fromJson(result, type)).getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCitySubscriber(true)));
    }

    /**
     * 获取城市列表
     */
    private void fetchCitiesFromServer() {
        // Fetch, save and parse run on the network scheduler, and display runs on the main thread;
        // this subscriber never starts another fetch.
        subscriptions.add(fetchRemoteCityList()
                .subscribeOn(ThreadPoolUtils.networkScheduler())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        // The raw response is saved before it is parsed, so the cache holds the
                        // string exactly as received; writeCityFile skips null or empty text.
                        save(result);
                    }

                    /**
                     * 保存请求到的结果
                     *
                     * @param result result
                     */
                    private void save(String result) {
                        CityPickFragment.this.writeCityFile(result);
                    }
                })
                .map(new Func1<String, CityListData>() {
                    @Override
                    public CityListData call(String s) {
                        return parseCities(s);
                    }

                    private CityListData parseCities(String result) {
                        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                        builder.excludeFieldsWithoutExposeAnnotation();
                        TypeToken typeToken = new TypeToken<ApiResponse<CityListData>>() {
                        };
                        Type type = typeToken.getType();
                        return (CityListData) ((ApiResponse) builder.create().fromJson(result, type)).getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCitySubscriber(false)));
    }

    /**
     * 创建城市列表订阅者
     *
     * @param fromCache 是否从缓存里面读取
     * @return subscriber
     */
    private Subscriber<CityListData> createCitySubscriber(final boolean fromCache) {
        return new Subscriber<CityListData>() {
            @Override
            public void onCompleted() {
                // Only the cache pass chains to the server fetch, and only while the view still
                // exists; the server pass stops here.
                if (fromCache && isViewValid()) {
                    fetchCitiesFromServer();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed cache read or parse still leads to the server fetch, while a failed
                // server pass is dropped silently.
                if (fromCache && isViewValid()) {
                    fetchCitiesFromServer();
                }
            }

            @Override
            public void onNext(CityListData apiResponse) {
                handleCities(apiResponse);
            }

            private void handleCities(CityListData cities) {
                // Null data and results that arrive after the view is destroyed are dropped; the
                // progress view stays visible until some result is shown.
                if (cities != null && isViewValid()) {
                    showCities(cities);
                    progressView.setVisibility(View.GONE);
                    if (!fromCache) {
                        ArticleEvents.LocalSelectShowEvent event = new ArticleEvents.LocalSelectShowEvent();
                        // mHasGpsCity is 0 when the GPS list is missing or empty, and 1 otherwise.
                        if (cities.mTopCities == null || cities.mTopCities.isEmpty()) {
                            event.mHasGpsCity = 0;
                        } else {
                            event.mHasGpsCity = 1;
                        }
                        event.combineEvent(getEventParam());
                        EventReporter.report(context, event);
                    }
                }
            }

        };
    }

    /**
     * Each non-null list is tagged with its city type and replaces its section; a null list leaves
     * the earlier section untouched.
     */
    private void showCities(CityListData cities) {
        List<City> regularCities = cities.mCities;
        List<City> stateCities = cities.mStates;
        List<City> topCities = cities.mTopCities;
        if (stateCities != null) {
            for (City c : stateCities) {
                c.cityType = "State";
            }
            // Only the states list is sorted here; the GPS list keeps the server's order.
            Collections.sort(stateCities, new CityComparator());
            // Removing the previous section first stops a second load, such as the server result
            // after the cache, from adding a duplicate states section; on the first load
            // statesSection is still null.
            indexableLayout.removeSection(statesSection);
            statesSection = new ListSectionAdapter<>(adapter, "!" ,
                            context.getResources().getString(com.ss.android.R.string.local_title_states), stateCities);
            indexableLayout.addSection(statesSection);
        }
        if (topCities != null) {
            for (City c : topCities) {
                c.cityType = "GPS";
            }
            indexableLayout.removeSection(gpsSection);
            gpsSection = new ListTopSectionAdapter<>(adapter, "#" ,
                    context.getResources().getString(com.ss.android.R.string.local_title_gps), topCities);
            indexableLayout.addSection(gpsSection);
        }
        // When mCities is null, neither the adapter nor the search list is updated, even if the
        // states or GPS sections changed.
        if (regularCities != null) {
            for (City c : regularCities) {
                c.cityType = "City";
            }
            // Regular cities come first, then GPS and state entries not already present, with
            // presence judged by City.equals; for example, regular [A, B], GPS [B, C] and states
            // [D] give [A, B, C, D].
            List<City> results = new ArrayList<>(regularCities);
            if (topCities != null) {
                for (int i = 0; i < topCities.size(); i++) {
                    if (!results.contains(topCities.get(i))) {
                        results.add(topCities.get(i));
                    }
                }
            }
            if (stateCities != null) {
                for (int i = 0; i < stateCities.size(); i++) {
                    if (!results.contains(stateCities.get(i))) {
                        results.add(stateCities.get(i));
                    }
                }
            }
            adapter.setData(results);
            // The search fragment filters over this same combined list.
            cityListFragment.setCityList(results);
        }
    }

    private Observable<String> fetchRemoteCityList() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitRemote(subscriber);
            }

            private void emitRemote(Subscriber<? super String> subscriber) {
                // Any exception from the request is swallowed and null is emitted instead, so this
                // source never errors; the null is not saved, and a failure in the parse step ends
                // in onError.
                String remoteCities = null;
                try {
                    remoteCities = FeedApi.getInstance().getCityList();
                } catch (Exception e) {
                }
                subscriber.onNext(remoteCities);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits whatever readCityFile returns, which is an empty string when the file is missing or
     * unreadable, then completes.
     */
    private Observable<String> readCityFileAsync() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitCached(subscriber);
            }

            private void emitCached(Subscriber<? super String> subscriber) {
                subscriber.onNext(CityPickFragment.this.readCityFile());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 从缓存拿到城市列表
     *
     * @return result
     */
    private synchronized String readCityFile() {
        // Both file methods synchronize on the fragment, so a save on the network thread and a
        // read on the I/O thread do not overlap.
        BufferedSource source = null;
        // Stays empty when opening or reading fails, because the IOException is swallowed.
        String result = "";
        try {
            // The cache lives at cacheDir/file/city_list, the same file writeCityFile writes.
            String path = context.getCacheDir() + File.separator + "file";
            File dir = new File(path);
            source = Okio.buffer(Okio.source(new File(dir, "city_list")));
            result = source.readUtf8();
            Logger.debug(TAG, "read from file successful, result-->" + result);
        } catch (IOException e) {
        } finally {
            closeQuietly(source);
        }
        return result;
    }

    /**
     * 保存从服务器返回的城市列表到缓存
     *
     * @param result result
     */
    private synchronized void writeCityFile(String result) {
        // Null or empty responses are never written, so a failed fetch keeps the last good cache.
        if (StringUtils.isEmpty(result)) return;
        BufferedSink sink = null;
        try {
            String path = context.getCacheDir() + File.separator + "file";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File cityFile = new File(dir, "city_list");
            if (!cityFile.exists()) {
                cityFile.createNewFile();
            }
            // Okio.sink opens the file without append, so each save replaces the previous content.
            sink = Okio.buffer(Okio.sink(cityFile));
            sink.writeUtf8(result);
            Logger.debug(TAG, "save to file successful, result-->" + result);
        } catch (IOException e) {
        } finally {
            // Closing the buffered sink flushes the written text; an error while closing is
            // ignored.
            closeQuietly(sink);
        }
    }

    /**
     * A null argument is allowed; RuntimeExceptions from close are rethrown, and only checked
     * exceptions are ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onQuery(String input) {
        // An empty query hides the results and leaves the last filter as it was; any other text
        // shows the results and filters them by that text.
        if (TextUtils.isEmpty(input)) {
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            cityListFragment.getFilter().filter(input);
        }
    }

    @Override
    public void showComment(CommentItem item) {
        // do nothing.
    }

    @Override
    public StatisticParam getSourceParam() {
        // The source parameter comes from the host activity when it is a CityPickActivity or a
        // MainPageActivity; any other host gets an empty base event.
        if (getActivity() instanceof CityPickActivity) {
            return ((CityPickActivity) getActivity()).getSourceParam();
        } else if (getActivity() instanceof MainPageActivity) {
            return ((MainPageActivity) getActivity()).getSourceParam();
        } else {
            return new ArticleEvents.VideoSliceBaseEvent();
        }
    }

    @Override
    public StatisticParam getStatParam(boolean itemParams) {
        if (getActivity() instanceof CityPickActivity) {
            return ((CityPickActivity) getActivity()).getStatParam(itemParams);
        } else if (getActivity() instanceof MainPageActivity) {
            // A MainPageActivity host provides this through getItemParam rather than getStatParam.
            return ((MainPageActivity) getActivity()).getItemParam(itemParams);
        } else {
            return new ArticleEvents.VideoSliceEvent();
        }
    }

    public StatisticParam getEventParam() {
        // Built the same way as in CityPickActivity, but from whichever host parameters the two
        // methods above return.
        ArticleEvents.LogPbEvent logParamEvent = new ArticleEvents.LogPbEvent();
        logParamEvent.combineEvent(getStatParam(true), getSourceParam());
        return logParamEvent;
    }
}
