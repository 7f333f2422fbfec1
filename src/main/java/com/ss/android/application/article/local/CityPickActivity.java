/*
 * The search bar's text changes go to whichever QueryListener registered last; CityPickFragment
 * registers itself when its view is created. Focus on the search field reports a search-click
 * event. Events are built by combining the item parameter from getStatParam(true) with the source
 * parameter from getSourceParam. getSourceParam is built from the channel source string passed in
 * the intent. The comment-host callbacks do nothing.
 */
package com.ss.android.application.article.local;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.media.R;
import com.ss.android.utils.app.LocaleUtils;

/**
 * Hosts CityPickFragment and owns the search bar; the fragment is told to hide its own. It also
 * serves the statistics parameters that the fragment reads back through getSourceParam and
 * getStatParam.
 */
public class CityPickActivity extends AbsSlideBackActivity implements DetailCommentHost {
    /**
     * 搜索栏
     */
    private SearchView searchView;

    /**
     * 渠道的事件source
     */
    private String channelSource = "";

    /**
     * 查询的监听者
     */
    private QueryListener queryListener;

    /**
     * Tab信息
     */
    private int currentTab;

    /**
     * Holds a single listener, and a later call replaces the earlier one; text typed before any
     * listener is set is dropped.
     */
    public void setQueryListener(QueryListener listener) {
        this.queryListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.activity_city_pick;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without extras, channelSource stays empty and currentTab stays 0; with extras but no
        // channel_detail_source key, channelSource becomes null.
        if (getIntent().getExtras() != null) {
            channelSource = getIntent().getStringExtra("channel_detail_source");
            currentTab = getIntent().getIntExtra("current_tab", 0);
        }
        CityPickFragment fragment = new CityPickFragment();
        Bundle bundle = new Bundle();
        // false makes the fragment hide its own search view and separator, so only this activity's
        // search bar drives queries.
        bundle.putBoolean("key_show_search_view_in_fragment", false);
        bundle.putInt("current_tab", currentTab);
        fragment.setArguments(bundle);

        // The commit runs asynchronously, so the fragment's view and its setQueryListener call
        // come after this method returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        searchView = (SearchView) findViewById(com.ss.android.article.pagenewark.R.id.search_view);
        String language = AppData.getInstance().getLocale().toString();
        String country = "en_us";
        // The hint that mentions a zip code is chosen only when the lower-cased locale name equals
        // en_us; every other locale gets the plain search hint.
        language = LocaleUtils.getLocaleName(language).toLowerCase();
        int hintResId = country.equals(language) ? com.ss.android.R.string.local_search_hint_with_zip_code : com.ss.android.R.string.local_search_hint;
        searchView.setQueryHint(getResources().getText(hintResId));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports only when the field gains focus; losing focus reports nothing.
                if (hasFocus) {
                    ArticleEvents.LocalCitySearchClickEvent event = new ArticleEvents.LocalCitySearchClickEvent();
                    event.combineEvent(getEventParam());
                    EventReporter.report(CityPickActivity.this, event);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Every change is forwarded, including the empty string when the field is cleared;
                // returning false leaves default handling to SearchView.
                if (queryListener != null) queryListener.onQuery(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting adds nothing, because results already follow each text change.
                return false;
            }
        });
    }

    @Override
    public void hideComment() {
        // do nothing.
    }

    @Override
    public void showComment(CommentItem item) {
        // do nothing.
    }

    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        // The channel source string from the intent is merged into a fresh base event, so each
        // call builds a new parameter object.
        event.combineJsonObject(channelSource);
        return event;
    }

    @Override
    public StatisticParam getStatParam(boolean itemParams) {
        // true returns an item-level parameter whose view is City Local; false returns a base
        // parameter whose source is City Local.
        if (itemParams) {
            ArticleEvents.VideoSliceEvent eventParam = new ArticleEvents.VideoSliceEvent();
            eventParam.mView = "City Local";
            return eventParam;
        } else {
            ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
            event.mSource = "City Local";
            return event;
        }
    }

    public StatisticParam getEventParam() {
        ArticleEvents.LogPbEvent logParamEvent = new ArticleEvents.LogPbEvent();
        // Merges the item-level parameter with the intent-based source parameter into one log
        // event parameter.
        logParamEvent.combineEvent(getStatParam(true), getSourceParam());
        return logParamEvent;
    }

    interface QueryListener {
        void onQuery(String input);
    }
}
