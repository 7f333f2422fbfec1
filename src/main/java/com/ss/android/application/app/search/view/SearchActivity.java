/*
 * A search screen that pairs a text field with a list of recent queries or typed-ahead
 * suggestions, a flow of trending words and a web view that shows results. Setup runs in two
 * steps: initComponents reads the intent extras, creates the helpers and decides whether hot words
 * apply; initViews then configures the views, the web view with its JS bridge, the list and the
 * input, and ends with applyInitialQuery. Each search goes through submitSearch, which logs an
 * event, records history and then either loads the results URL or, once the page has reported
 * searchDidInit, sends a SearchWillUpdate event through the bridge. The web view client routes
 * custom-scheme navigations back into the activity. suppressTextWatch, logExtra and isForceWrong
 * carry state from the page's searchTip callback to the next edit or search.
 */
package com.ss.android.application.app.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.search.SearchHistory;
import com.ss.android.application.app.search.SearchRepository;
import com.ss.android.application.app.search.model.SearchModels;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索页面。
 */
public class SearchActivity extends AbsSlideBackActivity implements View.OnClickListener,
        SearchInputView, SubscribeEvents.SubscribeListener {

    private static String TAG = "SearchActivity";

    /**
     * Set only when the intent supplies a non-empty search_query_keyword. It skips the initial
     * focus and the history and hot-word load, and makes applyInitialQuery search at once.
     */
    private boolean isQueryFromKeyword = false;

    private String searchQueryKeyword = "";

    /**
     * Query string of an incoming results URL. While non-empty, loadSearchUrl copies its query
     * part instead of the typed text; onPageFinished sets it to null, so later loads use the typed
     * query.
     */
    private String searchQueryUrl = "";
    /**
     * Tab last reported by the page through switchSearchTab. It is appended to the results URL
     * only when searchTabSource is set.
     */
    private String searchTab = "search_tab";
    private String searchSource;
    private String searchTabSource;
    private String category;
    private String subCategory;
    /**
     * is_force_wrong from the last searchTip callback. It is sent once with the next
     * SearchWillUpdate and then reset to 0.
     */
    private int isForceWrong = 0;
    private RecyclerView tipList;
    private SearchSuggestionAdapter suggestionAdapter;
    private HorizontalFlowLayout hotWordsLayout;
    /**
     * True once showHotWords has filled the layout; clearing the input or tapping cancel uses it
     * to decide whether to show the layout again.
     */
    private boolean hasHotWords = false;
    /**
     * Makes the text watcher fetch history and hot words the first time the input becomes empty;
     * after that it only redisplays them.
     */
    private boolean historyLoaded = false;
    /**
     * Ensures the search_history module-show event is reported once per activity instance, however
     * often history is redrawn.
     */
    private boolean historyShown = false;
    private ImageView cancelButton;
    private EditText searchInput;
    private SSWebView webView;
    private InputMethodManager inputMethodManager;

    // 文字变化时不要触发通知
    private boolean suppressTextWatch = false;

    private AppData appCore;
    private SearchHistory historyManager;
    private SearchRepository searchDataManager;
    /**
     * Font setting from AppData, refreshed in onResume; getFontSizeParam maps it to a size code
     * for the page.
     */
    private int fontSizeMode;
    private WapStatHelper statHelper;
    private JsBridge jsBridge;
    /**
     * log_extra from the last searchTip callback, forwarded with the next SearchWillUpdate and
     * then reset to an empty string.
     */
    private String logExtra;
    /**
     * Computed in initComponents from the category extra; loadHistoryAndHotWords fetches hot words
     * only when it is true.
     */
    private boolean shouldLoadHotWords;
    /**
     * These three statistic params are built lazily and cached by getSearchEventParams and
     * getViewEventParams.
     */
    private ArticleEvents.VideoSliceBaseEvent searchEventParams;
    private ArticleEvents.VideoSliceEvent searchViewParams;
    private ArticleEvents.VideoSliceBaseEvent sourceEventParams;
    /**
     * Set when the page navigates to a searchDidInit URI. From then on submitSearch updates the
     * loaded page over the JS bridge instead of reloading it.
     */
    private boolean searchInitialized;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White status bar with light-mode icons, so the icons stay visible against it.
        setStatusBarColor(this.getResources().getColor(com.ss.milevik.image.R.color.white));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Must run before the hot-word check at the end of this method, which reads category.
        readIntentExtras();

        this.appCore = AppData.getInstance();
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.historyManager = new SearchHistory(this);
        this.searchDataManager = new SearchRepository();
        this.fontSizeMode = appCore.getFontSize();
        this.statHelper = new WapStatHelper();
        this.statHelper.setTimes(0L, 0L);

        setEnterFrom("click_search", true);
        eventParamHelper.put("comment_click_by", "click_other");

        // Hot words are fetched only for these three category values; a null category matches none
        // of them.
        shouldLoadHotWords = "0".equals(category) || "13".equals(category) || "401".equals(category);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Views must be bound first, because every setup call below dereferences them.
        bindViews();

        LocaleUtils.initLocale(this);

        setupWebView();
        setupTipList();
        setupSearchInput();

        // A keyword search starts by showing results, so history and trending are not loaded now;
        // they load when the user first clears the input.
        if (!isQueryFromKeyword) {
            loadHistoryAndHotWords();
        }

        // Runs last because it may submit a search, which needs the web view, adapter and input
        // already configured.
        applyInitialQuery();
    }

    private void setupTipList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tipList.setLayoutManager(layoutManager);
        suggestionAdapter = new SearchSuggestionAdapter(this);
        tipList.setAdapter(suggestionAdapter);
        // Dragging the list closes the soft keyboard.
        tipList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }
        });
    }

    private void bindViews() {
        cancelButton = (ImageView) findViewById(R.id.cancel_search);
        searchInput = (EditText) findViewById(R.id.search_input);
        hotWordsLayout = (HorizontalFlowLayout) findViewById(R.id.hot_words);
        // The back button's id comes from another module's R class, and onClick compares against
        // that same id.
        View backButton = findViewById(com.ss.android.module.verify.R.id.back);
        webView = (SSWebView) findViewById(R.id.webview);
        tipList = (RecyclerView) findViewById(R.id.search_tip_list);

        // Tapping the search background opens the keyboard through onClick.
        findViewById(R.id.search_bg).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupWebView() {
        WebViewSettingsHelper
                .create(this)
                .setHardwareAccelerated(true)
                .apply(webView);

        SearchWebViewClient client = new SearchWebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);

        ArticleEvents.LogPbEvent jsBridgeParam = new ArticleEvents.LogPbEvent();
        // Combining the two calls builds and caches both the search-source params and the view
        // params as a side effect.
        jsBridgeParam.combineEvent(getSearchEventParams(), getViewEventParams(true));
        jsBridge = appCore.createJsBridge(this, this.webView, jsBridgeParam);

        // Only a bridge that is also a SchemaHandler gets the event-param helper and a callback.
        // Of the schema events, only FollowDidUpdate changes local subscription state.
        if (jsBridge instanceof SchemaHandler) {
            jsBridge.setEventParamHelper(this.eventParamHelper);
            ((SchemaHandler) jsBridge).setSchemaCallback(new SchemaHandler.SchemaCallback() {
                @Override
                public void onSchemaEvent(boolean success, Map<String, String> params, String resultType) {
                    if ("FollowDidUpdate".equals(resultType)) {
                        updateSubscription(success, params);
                    }
                }
            });
        }
    }

    /**
     * Toggles the local subscription for the id in the key param: an id that is not subscribed is
     * added and the manager is marked changed, and a subscribed id is removed. A null map or a key
     * that cannot be parsed gives id 0 through the default. A failed event or any exception
     * changes nothing.
     */
    private void updateSubscription(boolean success, Map<String, String> params) {
        if (success) {
            try {
                long id = StringUtils.string2Long(params != null ? params.get("key") : "", 0L);
                if (!SubscribeManager.getInstance().isSubscribed(id)) {
                    SubscribeItem item = new SubscribeItem();
                    item.setId(id);
                    SubscribeManager.getInstance().addSubscription(item);
                    SubscribeManager.getInstance().setChanged(true);
                } else {
                    SubscribeManager.getInstance().removeSubscription(id);
                }

            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setupSearchInput() {
        // Focus goes to the input only when no keyword search is starting.
        if (!isQueryFromKeyword) {
            this.searchInput.requestFocus();
        }

        // The hint is a format string filled with a second string resource.
        String resStr = this.getString(com.ss.android.R.string.search_hint,
                this.getString(com.ss.android.R.string.search_hint_name));

        this.searchInput.setHint(resStr);

        // Every editor action, whatever its actionId or key event, submits the typed text with
        // source input.
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitSearch("input");
                return true;
            }
        });

        this.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores edits that arrive after the activity's views are no longer valid.
                if (!isViewValid()) {
                    return;
                }
                // 修改补全后的文本不发通知
                if (suppressTextWatch) {
                    // Resetting the flag here means only the single edit made by the searchTip
                    // setText is skipped, so that edit neither clears the results nor fetches
                    // suggestions.
                    suppressTextWatch = false;
                    return;
                }
                // Any real edit hides the results and blanks the web view, returning the screen to
                // the list.
                ViewUtils.setVisibility(webView, View.INVISIBLE);
                ViewUtils.setVisibility(tipList, View.VISIBLE);
                webView.loadUrl(null);
                String query = s.toString().trim();
                if (StringUtils.isEmpty(query)) {
                    ViewUtils.setVisibility(cancelButton, View.GONE);
                    // The first time the input becomes empty, history and hot words are fetched.
                    // After that, cached history is redrawn and the hot-word layout is restored
                    // from hasHotWords.
                    if (!historyLoaded) {
                        loadHistoryAndHotWords();
                        historyLoaded = true;
                    } else {
                        ViewUtils.setVisibility(hotWordsLayout, hasHotWords ? View.VISIBLE : View.GONE);
                        showHistory(historyManager.getHistory());
                    }
                    showKeyboard();
                } else {
                    ViewUtils.setVisibility(hotWordsLayout, View.GONE);
                    ViewUtils.setVisibility(cancelButton, View.VISIBLE);
                    // Suggestions load asynchronously, and the callback receives the query they
                    // were fetched for.
                    searchDataManager.loadSuggestions(query, new SearchRepository.SuggestionCallback() {
                        @Override
                        public void onSuggestions(List<SearchModels.Highlight> suggestions, String query) {
                            // The callback may arrive after the views are gone.
                            if (null == searchInput) {
                                return;
                            }
                            // Results are shown only if the trimmed input still equals the query they
                            // were requested for. Responses for older keystrokes are dropped.
                            if (searchInput.getText().toString().trim().equals(query)) {
                                showSuggestions(suggestions);
                            }
                        }
                    });
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // With no intent every field keeps its default, so the screen opens empty.
        if (intent == null) {
            return;
        }
        this.searchSource = intent.getStringExtra("search_source");
        this.category = intent.getStringExtra("category");
        this.subCategory = intent.getStringExtra("sub_category");
        // An empty keyword extra is still stored, but it does not switch the screen to keyword
        // mode.
        if (intent.hasExtra("search_query_keyword")) {
            this.searchQueryKeyword = intent.getStringExtra("search_query_keyword");
            if (!TextUtils.isEmpty(this.searchQueryKeyword)) {
                isQueryFromKeyword = true;
            }
        }
        if (intent.hasExtra("search_query_url")) {
            this.searchQueryUrl = intent.getStringExtra("search_query_url");
        }
        if (intent.hasExtra("search_tab_source")) {
            this.searchTabSource = intent.getStringExtra("search_tab_source");
        }

        // The sub-category falls back to the category. For example, category 13 with no
        // sub_category gives 13 for both.
        if (TextUtils.isEmpty(subCategory)) {
            subCategory = category;
        }
    }

    private void loadHistoryAndHotWords() {
        // History is shown right away from the manager. Hot words arrive later through the
        // callback, and only when shouldLoadHotWords is true.
        showHistory(historyManager.getHistory());
        if (shouldLoadHotWords) {
            searchDataManager.loadHotWords(true, new SearchRepository.HotWordsCallback() {
                @Override
                public void onHotWords(SearchModels.HotWordsResult hotWordsResult) {
                    showHotWords(hotWordsResult);
                }
            });
        }
    }

    private void showSuggestions(List<SearchModels.Highlight> suggestions) {
        if (suggestions == null || suggestions.isEmpty()) {
            // A query with no match shows no suggestions: the last query's are cleared.
            suggestionAdapter.setItemType(1);
            suggestionAdapter.setSuggestions(null);
            return;
        }
        // The show event is reported only for a non-empty list, and before the adapter is updated.
        reportSuggestionShown(suggestions);
        // Type 1 is used for suggestion lists; showHistory uses type 0.
        suggestionAdapter.setItemType(1);
        suggestionAdapter.setSuggestions(suggestions);
    }

    private void showHistory(List<String> history) {
        if (history != null && !history.isEmpty()) {
            // At most five entries are shown. A history of 8 yields its first 5 plus the footer
            // marker, so the adapter receives 6 items. Copying into a new list keeps the footer
            // out of the manager's own list.
            List<String> items = new ArrayList<>(history.size() > 5 ? history.subList(0, 5) : history);
            if (!historyShown) {
                // The count is taken before the footer is appended, so the event reports 5, not 6.
                reportSearchModule(items.size(), "search_history");
                historyShown = true;
            }
            items.add("footer");
            suggestionAdapter.setItemType(0);
            suggestionAdapter.setHistoryItems(items);
        } else {
            // Null or empty history clears the history rows without changing the item type.
            suggestionAdapter.setHistoryItems(new ArrayList<String>());
        }
    }

    private void showHotWords(final SearchModels.HotWordsResult hotWordsResult) {
        // Without a layout, hot words are recorded as absent, which keeps later visibility toggles
        // hiding the layout.
        if (hotWordsLayout == null) {
            hasHotWords = false;
            return;
        }
        hasHotWords = true;
        // The layout's line limit comes from the response. Old chips are removed so that a reload
        // does not duplicate them.
        hotWordsLayout.setMaxLine(hotWordsResult.lines);
        hotWordsLayout.removeAllViews();
        // If results are already visible, the chips are built but kept hidden until the input is
        // cleared.
        if (webView.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(hotWordsLayout, View.GONE);
        } else {
            ViewUtils.setVisibility(hotWordsLayout, View.VISIBLE);
        }
        // Builds one styled, padded chip per word; a word whose attribute is highlight has its
        // whole text coloured.
        for (int i = 0; i < hotWordsResult.hotWords.size(); i++) {
            final SearchModels.HotWordsResult.HotWord hotWord = hotWordsResult.hotWords.get(i);
            // Captured so the click event can report the chip's rank.
            final int index = i;
            TextView textView = new TextView(this);
            ViewUtils.setTextAppearance(this, textView, R.style.ActionFeed);
            textView.setText(hotWord.query);
            textView.setBackgroundResource(R.drawable.bg_article_keyword);
            textView.setPadding((int)ViewUtils.dp2px(this, 12), (int)ViewUtils.dp2px(this, 10), (int)ViewUtils.dp2px(this, 12), (int)ViewUtils.dp2px(this, 10));
            if (hotWord.attribute != null && hotWord.attribute.equals("highlight")) {
                ViewUtils.highlightText(textView, hotWord.query, 0, hotWord.query.length(), ContextCompat.getColor(this, R.color.search_sug_highlight_color));
            }
            hotWordsLayout.addView(textView);
            // Tapping a chip fills the input and searches with source trending. setText runs the
            // text watcher first, which requests suggestions; submitSearch then hides the list and
            // shows results.
            textView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    reportTrendingClick(index, hotWord);
                    searchInput.setText(hotWord.query);
                    submitSearch("trending");
                }
            });
        }
        // Posted so the count is taken after layout, when the flow layout knows how many chips fit
        // within its line limit. Both events use that count.
        hotWordsLayout.post(new Runnable() {
            @Override
            public void run() {
                int visibleChildCount = hotWordsLayout.getVisibleChildCount();
                reportSearchModule(visibleChildCount, "search_page_trending");
                reportTrendingShown(hotWordsResult.hotWords, visibleChildCount);
            }
        });
    }

    private void reportTrendingClick(int position, SearchModels.HotWordsResult.HotWord hotWord) {
        EventHelper.SearchWordClickEvent event = new EventHelper.SearchWordClickEvent();
        // The query is the input text at click time, before it is replaced by the tapped word.
        event.mQuery = searchInput.getText().toString();
        event.mSearchSource = "search_page_trending";
        // Rank is one-based: the first chip reports 1.
        event.mRank = position + 1;
        event.mSearchId = "0";
        event.mWordContent = hotWord.query;
        event.mWordType = "normal";
        EventReporter.report(event);
    }

    private void reportTrendingShown(List<SearchModels.HotWordsResult.HotWord> hotWords, int size) {
        // Clamped so the loop never indexes past the list. For example, a count of 7 with 5 words
        // reports 5 events.
        if (size > hotWords.size()) {
            size = hotWords.size();
        }
        // Reports one show event per counted word, with ranks 1 to size.
        for (int i = 0; i < size; i ++) {
            EventHelper.SearchWordShowEvent event = new EventHelper.SearchWordShowEvent();
            event.mSearchSource = "search_page_trending";
            event.mQuery = "";
            event.mRank = i + 1;
            event.mSearchId = "0";
            event.mWordType = "normal";
            event.mWordContent = hotWords.get(i).query;
            EventReporter.report(event);
        }
    }

    private void reportSearchModule(int wordCount, String moduleName) {
        // Shared by the history and trending modules, which differ only in count and module name;
        // the module rank is always 1 and the query empty.
        EventHelper.SearchModuleShowEvent event = new EventHelper.SearchModuleShowEvent();
        event.mItemType = "word";
        event.mItemNum = wordCount;
        event.mModuleRank = 1;
        event.mQuery = "";
        event.mSearchSource = moduleName;
        EventReporter.report(event);
    }

    private void reportSuggestionShown(List<SearchModels.Highlight> suggestions) {
        EventHelper.AssociateWordShowEvent event = new EventHelper.AssociateWordShowEvent();
        StringBuilder builder = new StringBuilder("");
        event.mRawQuery = searchInput.getText().toString();
        event.mWordCnt = suggestions.size();
        // Joins the keywords with commas and no trailing comma, so a, b and c become a,b,c.
        for (int i = 0; i < suggestions.size(); i++) {
            builder.append(suggestions.get(i).keyWord);
            if (i != suggestions.size() - 1) {
                builder.append(",");
            }
        }
        event.mWordList = builder.toString();
        EventReporter.report(event);
    }

    private void applyInitialQuery() {
        if (isQueryFromKeyword) {
            // setText runs the text watcher, which requests suggestions, before submitSearch
            // switches the screen to results.
            searchInput.setText(searchQueryKeyword);
            submitSearch("article_tag");
        } else {
            // Otherwise the results page is preloaded, hidden, with an empty query. Once it
            // reports searchDidInit, later searches are sent over the bridge instead of reloading
            // the page.
            ViewUtils.setVisibility(webView, View.INVISIBLE);
            loadSearchUrl("");
        }
    }

    @Override
    public void setQueryAndSearch(String query, String searchSource) {
        // Fills the input, hides the list and trending, then searches with the caller's source
        // label.
        this.searchInput.setText(query);
        ViewUtils.setVisibility(hotWordsLayout, View.GONE);
        ViewUtils.setVisibility(tipList, View.GONE);
        submitSearch(searchSource);
    }

    @Override
    public void onSearchDismissed() {

    }

    @Override
    public void saveHistory(String query) {
        // Despite its name, this removes the given query from history, redraws the list and
        // reports a history-delete event.
        historyManager.removeItem(query);
        showHistory(historyManager.getHistory());
        EventReporter.reportWithContext(this, new ArticleEvents.SearchHistoryDeleteEvent());
    }

    @Override
    public void clearHistory() {
        // Empties stored history and the displayed rows; the adapter's item type is left
        // unchanged.
        historyManager.clearHistory();
        suggestionAdapter.setHistoryItems(new ArrayList<>());
    }

    @Override
    public String getQueryText() {
        // Returns the raw, untrimmed text, or an empty string before the views are bound.
        if (searchInput != null) {
            return searchInput.getText().toString();
        } else {
            return "";
        }
    }


    /**
     * Intercepts navigations from the results page. Host-named signals update activity state,
     * bridge schemes go to the JS bridge, other non-web schemes open natively, and http or https
     * loads in place. Each page event is also forwarded to statHelper with the same type argument.
     */
    class SearchWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL or a destroyed activity cancels the navigation.
            if (StringUtils.isEmpty(url) || isActivityDestroyed()) {
                return true;
            } else {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "shouldOverrideUrlLoading " + url);
                }

                statHelper.onOverrideUrlLoading(view, url, 3);
                // URLs that the router allows to load directly are loaded by the web view
                // unchanged.
                if (ActivityRouter.shouldLoadDirectly(url)) {
                    return false;
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme().toLowerCase();
                        if (TextUtils.isEmpty(scheme)) {
                            return false;
                        } else {
                            if ("about".equals(scheme)) {
                                return false;
                            }

                            // These host checks run for any scheme and are not exclusive of each
                            // other; the scheme checks after them decide the return value.
                            if ("switchSearchTab".equals(uri.getHost())) {
                                // The tab is null when the parameter is absent, and the bridge is
                                // told only about non-empty values.
                                searchTab = uri.getQueryParameter("tab");
                                if (!TextUtils.isEmpty(searchTab)) {
                                    jsBridge.setSearchTab(searchTab);
                                }
                            }

                            if ("searchDidInit".equals(uri.getHost())) {
                                // 首次初始化
                                searchInitialized = true;
                            }

                            // searchTip carries a query from the page. Its text is put into the
                            // input without running the watcher, and when isSearch is true it is
                            // submitted with source correction, taking logExtra and isForceWrong
                            // into the next SearchWillUpdate.
                            if ("searchTip".equals(uri.getHost())) {
                                try {
                                    boolean isSearch = uri.getBooleanQueryParameter("isSearch", false);
                                    String query = uri.getQueryParameter("query");
                                    logExtra = uri.getQueryParameter("log_extra");
                                    // A missing or non-numeric is_force_wrong throws here, after
                                    // logExtra is set and before the input changes; the catch
                                    // swallows the exception.
                                    isForceWrong = Integer.valueOf(uri.getQueryParameter("is_force_wrong"));
                                    // Set immediately before setText, so the single watcher
                                    // callback that setText causes is skipped.
                                    suppressTextWatch = true;
                                    searchInput.setText(query);
                                    if (isSearch) {
                                        submitSearch("correction");
                                    }
                                } catch (Throwable t) {
                                }
                            }

                            // When a bridge exists, bridge-scheme URLs are always consumed, even
                            // when handleUri throws.
                            if (("bytedance".equals(scheme) || "sslocal".equals(scheme)) && jsBridge != null) {
                                try {
                                    jsBridge.handleUri(uri);
                                } catch (Exception e) {
                                    Logger.error(TAG, "TTAndroidObj handleUri exception: " + e);
                                }

                                return true;
                            } else if (!"http".equals(scheme) && !"https".equals(scheme)) {
                                // Other non-web schemes are blocked if AppData intercepts them.
                                // Otherwise they are opened through the ads activity helper,
                                // tagged with Search as the detail source, and the web view never
                                // loads them.
                                if (appCore.shouldInterceptUrl(url)) {
                                    return true;
                                }

                                // An sslocal URL reaches this point only when there is no bridge.
                                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                                    url = AdsAppBaseActivity.normalizeUrl(url);
                                }

                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("detail_source", "Search");
                                    AdsAppBaseActivity.openUrl(SearchActivity.this, url, bundle);
                                } catch (Exception e) {
                                    Logger.error("TAG", "action view " + url + " exception: " + e);
                                }

                                return true;
                            } else {
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("TAG", "view url " + url + " exception: " + e);
                        return false;
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            statHelper.onPageStarted(view, url, 3);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            statHelper.onPageFinished(view, url, 3);
            // The first finished page consumes searchQueryUrl, so later loadSearchUrl calls use
            // the typed query.
            searchQueryUrl = null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            statHelper.onReceivedError(view, errorCode, description, failingUrl, 3);
        }

    }

    @Override
    protected void onDestroy() {
        // History is saved to storage before teardown.
        historyManager.saveHistory();
        super.onDestroy();
        // Pairs with the addListener call in onResume.
        SubscribeManager.getInstance().removeListener(this);
        this.searchDataManager.clearCache();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        // The font may have changed while the screen was away, so the page is told the current
        // size code before resuming.
        this.fontSizeMode = this.appCore.getFontSize();
        if (this.jsBridge != null) {
            this.jsBridge.notifyFontChanged(getFontSizeParam());
        }
        super.onResume();
        SubscribeManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }

        if (v.getId() == com.ss.android.module.verify.R.id.back) {
            hideKeyboard();
            // Finishing after 300 ms lets the keyboard hide, which is posted with a 200 ms delay,
            // run first.
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300L);
        } else if (v.getId() == R.id.cancel_search) {
            // In keyword mode the input never took focus at start, so it is focused before being
            // cleared.
            if (isQueryFromKeyword) {
                searchInput.requestFocus();
            }
            // Clearing the text runs the text watcher, which reloads or redraws history and opens
            // the keyboard.
            searchInput.setText("");
            ViewUtils.setVisibility(tipList, View.VISIBLE);
            ViewUtils.setVisibility(hotWordsLayout, hasHotWords ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.search_bg) {
            showKeyboard();
        }

    }

    @Override
    public void onSubscribeChanged(long id, boolean isAdd) {
        // Forwards subscription changes to the page as SubscriptionDidChange, with the id sent as
        // a string.
        if (jsBridge == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isSubscribed", isAdd);
        map.put("subscriptionId", String.valueOf(id));
        jsBridge.sendEvent("SubscriptionDidChange", map);
    }

    /**
     * 提交搜索
     */
    private void submitSearch(String searchSource) {
        // Entry point for every search; it runs nothing once the activity is destroyed.
        if (isActivityDestroyed()) {
            return;
        }

        // The trimmed text is the query, and blank input does nothing.
        String query = this.searchInput.getText().toString().trim();
        if (StringUtils.isEmpty(query)) {
            return;
        }
        // The event, cursor move, keyboard hide and history entry all happen before the network
        // check, so an offline attempt is still logged and saved.
        reportSearchEvent(query, searchSource);
        searchInput.setSelection(query.length());
        hideKeyboard();
        this.historyManager.addItem(query);
        // Encoded once here and passed in this form down both paths below; for example, a b
        // becomes a%20b.
        String queryEncoded = Uri.encode(query);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResText(com.ss.android.R.string.ss_error_network_error, Toast.LENGTH_SHORT);
            return;
        }
        ViewUtils.setVisibility(hotWordsLayout, View.GONE);
        ViewUtils.setVisibility(tipList, View.GONE);
        ViewUtils.setVisibility(webView, View.VISIBLE);
        // Once the page has reported searchDidInit, the query is sent to it as SearchWillUpdate;
        // before that the whole results URL is loaded.
        if (searchInitialized) {
            sendSearchWillUpdate(queryEncoded);
        } else {
            loadSearchUrl(queryEncoded);
        }
    }

    private void loadSearchUrl(String query) {
        StringBuilder builder = new StringBuilder();
        // Builds the results URL from SEARCH_URL with common params. It appends either the encoded
        // query or the whole query part of searchQueryUrl, then an optional tab, fixed cursor and
        // day-mode values, the font code and the screen width in dp. For example, query hi with
        // font mode 2 and no tab source gives
        // &query=hi&max_cursor=0&tt_daymode=1&tt_font=l&screen_width= followed by the width.
        builder.append(BaseApiClient.addCommonParams(ApiUrls.SEARCH_URL));
        if (TextUtils.isEmpty(searchQueryUrl)) {
            builder.append("&query=");
            builder.append(query);
        } else {
            Uri uri = Uri.parse(searchQueryUrl);
            builder.append("&");
            builder.append(uri.getQuery());
        }
        // Whether a tab is added depends on searchTabSource, but the value sent is searchTab:
        // either its initial search_tab or the last switchSearchTab value.
        if (!TextUtils.isEmpty(searchTabSource)) {
            builder.append("&search_tab=");
            builder.append(searchTab);
        }
        String addedSearchUrl = builder.append("&max_cursor=")
                .append("0")
                .append("&tt_daymode=")
                .append("1")
                .append("&tt_font=")
                .append(this.getFontSizeParam())
                .append("&screen_width=")
                .append(ViewUtils.px2dp((Context) this.getApplication(), (float) ViewUtils.getScreenWidth(this.getApplication())))
                .toString();

        this.webView.loadUrl(addedSearchUrl);
        hideKeyboard();
    }

    private void sendSearchWillUpdate(String query) {
        // Sends data with query, is_force_wrong and log_extra to the page. The correction values
        // are reset afterwards whether or not sending succeeded, so they apply to one search only.
        JSONObject trackInfo = new JSONObject();
        JSONObject req = new JSONObject();

        try {
            req.put("query", query);
            req.put("is_force_wrong", isForceWrong);
            req.put("log_extra", logExtra);
            trackInfo.put("data", req);
            this.jsBridge.sendJsonEvent("SearchWillUpdate", trackInfo);
        } catch (Throwable t) {
        }
        isForceWrong = 0;
        logExtra = "";
    }

    private String getFontSizeParam() {
        // Mode 1 maps to s, 2 to l and 3 to xl; any other value, including 0, gives m.
        String font = "m";
        if (this.fontSizeMode == 1) {
            font = "s";
        } else if (this.fontSizeMode == 2) {
            font = "l";
        } else if (this.fontSizeMode == 3) {
            font = "xl";
        }

        return font;
    }

    /**
     * 上报SearchEvent事件
     */
    private void reportSearchEvent(String mSearchQuery, String mSearchFrom) {
        EventHelper.SearchEvent searchEvent = new EventHelper.SearchEvent();
        searchEvent.mSearchQuery = mSearchQuery;
        searchEvent.mSearchFrom = mSearchFrom;
        // The view tab is discovery only when the category equals 401, and home otherwise,
        // including when the category is null.
        searchEvent.mViewTab = (!TextUtils.isEmpty(category) && "401".equals(category))
                ? "discovery"
                : "home";
        EventReporter.reportWithContext(this, searchEvent);
    }

    private void showKeyboard() {
        // Delayed 200 ms, and skipped if the views are no longer valid by then.
        this.searchInput.postDelayed(new Runnable() {
            public void run() {
                if (SearchActivity.this.isViewValid()) {
                    SearchActivity.this.inputMethodManager.showSoftInput(SearchActivity.this.searchInput, 2);
                }

            }
        }, 200L);
    }

    public void hideKeyboard() {
        // Also delayed 200 ms, so it runs after a keyboard show posted earlier with the same
        // delay.
        this.searchInput.postDelayed(new Runnable() {
            public void run() {
                SearchActivity.this.inputMethodManager.hideSoftInputFromWindow(SearchActivity.this.searchInput.getWindowToken(), 0);
            }
        }, 200L);
    }

    public StatisticParam getSearchEventParams() {
        // Built once from the search_source extra and cached, so a later change to the field is
        // not picked up.
        if (this.searchEventParams == null) {
            ArticleEvents.VideoSliceBaseEvent tmpEvent = new ArticleEvents.VideoSliceBaseEvent();
            tmpEvent.combineJsonObject(this.searchSource);
            this.searchEventParams = tmpEvent;
        }
        return this.searchEventParams;
    }

    public StatisticParam getViewEventParams(boolean searchFrom) {
        // true returns cached view params with view Search; false returns cached source params
        // with source Search.
        if (searchFrom) {
            if (this.searchViewParams == null) {
                ArticleEvents.VideoSliceEvent tmpEvent = new ArticleEvents.VideoSliceEvent();
                tmpEvent.mView = "Search";
                this.searchViewParams = tmpEvent;
            }
            return this.searchViewParams;
        } else {
            if (this.sourceEventParams == null) {
                ArticleEvents.VideoSliceBaseEvent tmpEvent = new ArticleEvents.VideoSliceBaseEvent();
                tmpEvent.mSource = "Search";
                this.sourceEventParams = tmpEvent;
            }
            return this.sourceEventParams;
        }
    }
}
