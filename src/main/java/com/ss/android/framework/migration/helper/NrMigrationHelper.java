/*
 * Moves saved articles from an external content provider into this app and adds an ad-free marker
 * to request parameters. migrateIfNeeded starts startMigrationTask. That task reads saved ids on
 * an IO thread, posts them to two id-mapping endpoints through requestIdMapping, and emits the
 * mapped SpipeItems. The main-thread subscriber sends them as one batch action. The in-memory
 * migrating field and AppMigrationModel's persisted nrSavedMigrated flag gate repeat runs. A
 * failure clears both, so a later call runs again. Each stage reports an analytics event, whatever
 * its outcome.
 */
package com.ss.android.framework.migration.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.callback.Callback;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.migration.AppMigrationModel;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NrMigrationHelper implements MigrationHelper {

    private static final String TAG = "NrMigrationHelper";

    /**
     * Both id mapping endpoints must answer for the migration to succeed.
     */
    private static final String FIRST_ID_MAPPING_URL = "https://mapping-one.example/v1/article/get_id_mapping";
    private static final String SECOND_ID_MAPPING_URL = "https://mapping-two.example/v1/article/get_id_mapping";


    /**
     * True from the start of startMigrationTask until the subscriber's onNext or onError clears
     * it; it lives only in memory, unlike nrSavedMigrated.
     */
    private boolean migrating = false;
    private Callback client;

    public NrMigrationHelper(Callback callback) {
        client = callback;
    }

    @Override
    public void appendParams(Map<String, String> params) {
        // Adds "daf" = "1" only when the persisted ad-free flag is true; otherwise params is left
        // untouched.
        if (AppMigrationModel.getInstance().nrIsAdFree.getValue()) {
            params.put("daf", "1");
        }
    }

    @Override
    public void runMigration(Context context) {
        if (context == null) {
            return;
        }
        // Passes the callback client a new empty anonymous token and the thread-pool handler; any
        // work that follows is up to the client.
        client.dispatch(context, new Callback.Token() {}, ThreadPoolUtils.getHandler());
    }

    @Override
    public void migrateIfNeeded(Context context, boolean isRestore) {
        if (context == null) {
            return;
        }
        // An in-flight run or a completed migration normally ends the call, but isRestore bypasses
        // both checks and starts another task even while one is running.
        if (migrating || AppMigrationModel.getInstance().nrSavedMigrated.getValue()) {
            if (!isRestore) {
                return;
            }
        }

        // Uses the application context because the task and its main-thread subscriber keep the
        // context after this call returns.
        context = context.getApplicationContext();
        startMigrationTask(context);
    }

    private void startMigrationTask(final Context context) {
        migrating = true;
        // The OnSubscribe body runs on the IO scheduler and the Subscriber callbacks on the main
        // thread, so the query and HTTP calls stay off the UI thread.
        Observable.create(new Observable.OnSubscribe<ArrayList<SpipeItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SpipeItem>> subscriber) {
                Logger.d(TAG, "start nr saved article migration:");
                ArrayList<SpipeItem> itemList = new ArrayList<>();
                Cursor cursor = null;
                EventHelper.NrNewsSavedEvent migrateEvent = new EventHelper.NrNewsSavedEvent();

                try {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("content");
                    builder.authority("com.mobilesrepublic.appy");
                    builder.path("news/collection");
                    Uri uri = builder.build();
                    JSONArray itemIds = new JSONArray();

                    Logger.d(TAG, "query nr saved article:");
                    // A null or empty cursor leaves itemIds empty, which leads to state 0 and an
                    // empty list below rather than an error.
                    cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Throws if the provider has no contentid column; the catch below then
                            // sets state 2 and signals onError.
                            int columnIndex = cursor.getColumnIndexOrThrow("contentid");
                            String articleId = cursor.getString(columnIndex);
                            itemIds.put(articleId);
                            cursor.moveToNext();
                        }
                    }

                    Logger.d(TAG, "saved article ids:\n" + itemIds);

                    boolean success = false;
                    // With no saved ids, no mapping request is sent at all.
                    if (itemIds.length() > 0) {
                        JSONObject postData = new JSONObject();
                        // Request body, e.g. {"partner_id":1002,"items":["a1","b2"]}; both
                        // endpoints receive the same string.
                        postData.put("partner_id", 1002);
                        postData.put("items", itemIds);

                        List<SpipeItem> migrateIdList = new ArrayList<>();
                        // The && short-circuits, so the second endpoint is asked only if the first
                        // succeeded. Both calls append to the same list, so it can hold mappings
                        // from both responses.
                        if (requestIdMapping(FIRST_ID_MAPPING_URL, postData.toString(), migrateIdList)
                                && requestIdMapping(SECOND_ID_MAPPING_URL, postData.toString(), migrateIdList)) {
                            success = true;
                        }

                        if (success) {
                            if (migrateIdList.size() > 0) {
                                itemList.addAll(migrateIdList);
                            }
                            migrateEvent.state = 1;
                            // Joins item ids with a trailing comma, e.g. items 11 and 22 give
                            // "11,22,".
                            StringBuilder sb = new StringBuilder();
                            for (SpipeItem item : itemList) {
                                sb.append(item.mItemId).append(",");
                            }
                            migrateEvent.news_mapping = sb.toString();
                            migrateEvent.news_saved = itemIds.toString();
                        } else {
                            // Returning here skips onNext and onCompleted, but the finally block
                            // still closes the cursor and reports migrateEvent with state 2.
                            migrateEvent.state = 2;
                            Exception e = new Exception("mapping error");
                            subscriber.onError(e);
                            Crashlytics.logException(e);
                            return;
                        }
                    } else {
                        migrateEvent.state = 0;
                    }
                    // Emits an empty list when there were no saved ids, so onNext still runs and
                    // marks the migration done.
                    subscriber.onNext(itemList);
                } catch (Exception e) {
                    migrateEvent.state = 2;
                    subscriber.onError(e);
                    Crashlytics.logException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Runs on every path, including the early return and exceptions, so exactly
                    // one NrNewsSavedEvent is reported per run.
                    EventReporter.report(BaseApplication.getInstance2(), migrateEvent);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<SpipeItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing both flags lets the next migrateIfNeeded call start a new
                        // attempt.
                        migrating = false;
                        AppMigrationModel.getInstance().nrSavedMigrated.setValue(false);
                        EventHelper.NrSavedNewsMigrateEvent migrateEvent = new EventHelper.NrSavedNewsMigrateEvent();
                        migrateEvent.migrated_state = 2;
                        EventReporter.report(BaseApplication.getInstance2(), migrateEvent);
                    }

                    @Override
                    public void onNext(ArrayList<SpipeItem> spipeItems) {
                        EventHelper.NrSavedNewsMigrateEvent migrateEvent = new EventHelper.NrSavedNewsMigrateEvent();
                        try {
                            // An empty list skips the batch send but still falls through to
                            // nrSavedMigrated = true with state 0, so no later run is attempted.
                            if (spipeItems != null && spipeItems.size() > 0) {
                                Logger.d(TAG, "send batch save action:\n");
                                new BatchActionHelper(context, AppData.getInstance())
                                        .sendBatchAction(4, spipeItems);
                                Logger.d(TAG, "end nr saved article migration:!");
                                migrateEvent.migrated_state = 1;
                            } else {
                                migrateEvent.migrated_state = 0;
                            }
                            AppMigrationModel.getInstance().nrSavedMigrated.setValue(true);
                        } catch (Exception e) {
                            // A failed batch send leaves the migration marked undone so it can run
                            // again; migrateEvent keeps its default state.
                            AppMigrationModel.getInstance().nrSavedMigrated.setValue(false);
                            Crashlytics.logException(e);
                        } finally {
                            // Clears the in-flight flag whether or not the send succeeded, and
                            // reports one NrSavedNewsMigrateEvent per successful emission.
                            migrating = false;
                            EventReporter.report(BaseApplication.getInstance2(), migrateEvent);
                        }
                    }
                });
    }

    /**
     * Returns true whenever a non-empty response parses as a JSON object, even if it has no
     * "items" array or no usable pairs. It returns false for empty arguments, a null list, an
     * empty response, or any exception, including a null array element being dereferenced.
     */
    private boolean requestIdMapping(String url, String postData, List<SpipeItem> migrateIdList) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postData) || migrateIdList == null) {
            return false;
        }

        try {
            Logger.d(TAG, "send item id mapping request:\n" + postData);
            HttpClient httpClient = HttpClient.getInstance();
            String response = httpClient.post(url, postData, null);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray groupIdArray = jsonObject.optJSONArray("items");
                Logger.d(TAG, "item id mapping response:\n" + jsonObject);
                Logger.d(TAG, "start parse mapping response:");
                if (groupIdArray != null) {
                    int size = groupIdArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject item = groupIdArray.optJSONObject(i);
                        long group_id = item.optLong("group_id");
                        long item_id = item.optLong("item_id");

                        // optLong yields 0 for a missing or unparsable field, so only pairs with
                        // both ids positive are kept. For example, {"group_id":5,"item_id":0} is
                        // dropped.
                        if (group_id > 0 && item_id > 0) {
                            SpipeItem spipeItem = new SpipeItem(ItemType.ARTICLE, group_id, item_id, 0);
                            migrateIdList.add(spipeItem);
                        }
                    }
                }
                Logger.d(TAG, "parsed items:\n" + migrateIdList);
                return true;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }


}
