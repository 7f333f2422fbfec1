/*
 * Serves the phone-login library's PhoneLoginDelegate callbacks: network requests, analytics,
 * region settings and opening pages. Region settings, each a region code with a list of integers,
 * arrive through loadRegions and are persisted as JSON in the phone_login_settings preferences.
 * getRegions reads them back lazily and caches them, and getAllowedCountries, getLocale and
 * getNumberLengths all derive from that cache. Every url passed to requestGet or requestPost is
 * remembered, and isUrlAllowed and isUriAllowed later accept only uris that match one of those
 * urls by host and path.
 */
package com.ss.android.application.social.phonelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.GeneralStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.milevik.android.login.phone.PhoneLoginDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneLoginManager implements PhoneLoginDelegate {
    private static volatile PhoneLoginManager instance;
    private Context appContext;

    /**
     * One region entry: its code string and the integers getNumberLengths returns for it.
     */
    static final class RegionConfig {
        String region;
        int[] codeTypes;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. Only the first
     * caller's context is used, reduced to its application context so no Activity is held.
     */
    public static PhoneLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneLoginManager.class) {
                if (instance == null) {
                    instance = new PhoneLoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PhoneLoginManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    // SP Keys: preferences name - phone_login_settings
    // setting items
    SharedPreferences preferences;

    // Local data
    RegionConfig[] regions;
    /**
     * Names derived from regions; reset to null whenever regions are replaced, so
     * getAllowedCountries rebuilds them.
     */
    String[] regionNames;

    /**
     * Every url requested through this delegate, in request order and without duplicates. The list
     * only grows, and isUriAllowed checks uris against it.
     */
    List<String> allowedPaths = new ArrayList<>();

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = appContext.getSharedPreferences("phone_login_settings", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Reads the setting once and caches it; later calls return the cache even if the preferences
     * change. The stored value is an object holding a "setting_items" array of entries with
     * "region" and "type_array". A missing key yields the "{}" default and so an empty array.
     * Example: [{region US, type_array [10]}] becomes one RegionConfig with codeTypes {10}.
     */
    RegionConfig[] getRegions() {
        if (regions == null) {
            String config = getPreferences().getString("setting_items", "{}");
            JSONObject obj;
            try {
                obj = new JSONObject(config);
                JSONArray array = obj.optJSONArray("setting_items");
                if (array != null) {
                    regions = new RegionConfig[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        RegionConfig region = new RegionConfig();
                        JSONObject item = array.getJSONObject(i);
                        region.region = item.getString("region");
                        JSONArray codeTypeArray = item.getJSONArray("type_array");
                        int[] codeTypes = new int[codeTypeArray.length()];
                        for (int j = 0; j < codeTypeArray.length(); j++) {
                            codeTypes[j] = codeTypeArray.getInt(j);
                        }
                        region.codeTypes = codeTypes;
                        regions[i] = region;
                    }
                } else {
                    regions = new RegionConfig[0];
                }
            } catch (JSONException e) {
                e.printStackTrace();
                regions = new RegionConfig[0];
                getPreferences().edit().clear().apply();
            }
        }
        return regions;
    }

    /**
     * Entries here use "code_types" rather than the stored "type_array" key. A null array is
     * ignored. Parsing fills a local array first, so if any entry is malformed, the current
     * regions, names and stored setting stay unchanged.
     */
    public void loadRegions(JSONArray array) {
        if (array == null) {
            return;
        }
        try {
            RegionConfig[] regions = new RegionConfig[array.length()];
            for (int i = 0; i < array.length(); i++) {
                RegionConfig region = new RegionConfig();
                JSONObject model = array.getJSONObject(i);
                region.region = model.getString("region");
                JSONArray codeTypeArray = model.getJSONArray("code_types");
                int[] codeTypes = new int[codeTypeArray.length()];
                for (int j = 0; j < codeTypeArray.length(); j++) {
                    codeTypes[j] = codeTypeArray.getInt(j);
                }
                region.codeTypes = codeTypes;
                regions[i] = region;
            }
            this.regions = regions;
            this.regionNames = null;
            saveRegions();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are written under "type_array", the key getRegions reads. An entry that fails to
     * serialise is skipped, and the rest of the list is still saved.
     */
    private void saveRegions() {
        if (regions == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (RegionConfig region : regions) {
            JSONObject json = new JSONObject();
            try {
                json.put("region", region.region);
                JSONArray codeTypeArray = new JSONArray();
                for (int i: region.codeTypes) {
                    codeTypeArray.put(i);
                }
                json.put("type_array", codeTypeArray);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored in the object form that getRegions() reads back
        JSONObject settings = new JSONObject();
        try {
            settings.put("setting_items", array);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // apply() writes to disk asynchronously; the in-memory cache already holds the new values.
        getPreferences().edit().putString("setting_items", settings.toString()).apply();
    }

    @Override
    public String getBaseUrl() {
        return ApiUrls.PHONE_LOGIN_BASE_URL;
    }

    @Override
    public void requestGet(
            final String url, final NetCallback callback, boolean addCommonParams, boolean addCookie) {
        if (!allowedPaths.contains(url)) {
            allowedPaths.add(url);
        }
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                fetchData((Subscriber<? super String>)o);
            }

            protected void fetchData(Subscriber<? super String> subscriber) {
                try {
                    String response = HttpClient.getInstance().get(url);
                    // No emission after the subscriber has unsubscribed, so no callback fires once
                    // it is detached.
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        NetResponse response = new NetResponse();
                        response.isSuccess = false;
                        // errorCode stays unset when the failure carries no HTTP status.
                        if (NetworkErrorReporter.hasStatusCode(e)) {
                            response.errorCode = String.valueOf(NetworkErrorReporter.getStatusCode(e));
                        }
                        response.errorMsg = e.getMessage();
                        callback.onResponse(response);
                    }

                    @Override
                    public void onNext(Object respJson) {
                        handleResponse((String) respJson);
                    }

                    protected void handleResponse(String body) {
                        NetResponse response = new NetResponse();
                        response.isSuccess = true;
                        response.body = body;
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void requestPost(
            final String url,
            final Map<String, String> params,
            final NetCallback callback,
            boolean addCommonParams,
            boolean addCookie) {
        if (!allowedPaths.contains(url)) {
            allowedPaths.add(url);
        }
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                fetchData((Subscriber<? super String>)o);
            }

            protected void fetchData(Subscriber<? super String> subscriber) {
                try {
                    String response = HttpClient.getInstance().post(url, params);
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        NetResponse response = new NetResponse();
                        response.isSuccess = false;
                        if (NetworkErrorReporter.hasStatusCode(e)) {
                            response.errorCode = String.valueOf(NetworkErrorReporter.getStatusCode(e));
                        }
                        response.errorMsg = e.getMessage();
                        callback.onResponse(response);
                    }

                    @Override
                    public void onNext(Object respJson) {
                        handleResponse((String) respJson);
                    }

                    protected void handleResponse(String body) {
                        NetResponse response = new NetResponse();
                        response.isSuccess = true;
                        response.body = body;
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public String getLocale() {
        String[] countries = getAllowedCountries();
        if (countries != null && countries.length > 0) {
            return countries[0];
        }
        return StatisticConfig.isJapanRegion() ? "JP" : "US";
    }

    @Override
    public String[] getAllowedCountries() {
        if (regionNames == null) {
            String[] regionNames = new String[getRegions().length];
            for (int i = 0; i < getRegions().length; i++) {
                regionNames[i] = getRegions()[i].region;
            }
            this.regionNames = regionNames;
        }
        return regionNames;
    }

    @Override
    public void trackEvent(String event, Map<String, Object> data) {
        StatisticEvent statisticEvent = new GeneralStatisticEvent(event);
        statisticEvent.combineMapV3(data);
        EventReporter.report(BaseApplication.getInstance2(), statisticEvent);
    }

    @Override
    public int[] getNumberLengths(String region) {
        RegionConfig[] configs = getRegions();
        for (RegionConfig config : configs) {
            if (config.region.equalsIgnoreCase(region)) {
                return config.codeTypes;
            }
        }
        return new int[] { 1 };
    }

    @Override
    public String getAppId() {
        return "http://www.news-app.example/useragreement/1184";
    }

    @Override
    public String[] getSupportedRegions() {
        return null;
    }

    @Override
    public void openPage(Activity activity, String url) {
        Intent webIntent = new Intent(activity, BrowserActivity.class);
        webIntent.setData(Uri.parse(url));
        activity.startActivity(webIntent);
    }

    public boolean isUrlAllowed(String url) {
        // Null or empty urls are rejected before parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isUriAllowed(Uri.parse(url));
    }

    // A uri is allowed when its host and path match a url requested through this delegate
    public boolean isUriAllowed(Uri uri) {
        // Only host and path are compared; scheme, port, query and fragment are ignored. Example:
        // after a request to host X with path /a/b, a uri with host x, path /a/b and any query is
        // allowed, but path /a/b/ is not.
        String uriPath = uri.getPath();
        if (uriPath == null) {
            return false;
        }
        String uriHost = uri.getHost();
        for (String path : allowedPaths) {
            Uri allowed = Uri.parse(path);
            String allowedHost = allowed.getHost();
            // Two missing hosts count as a match, so host-less urls are compared by path alone.
            boolean sameHost = uriHost == null
                    ? allowedHost == null
                    : uriHost.equalsIgnoreCase(allowedHost);
            if (sameHost && uriPath.equals(allowed.getPath())) {
                return true;
            }
        }
        return false;
    }
}
