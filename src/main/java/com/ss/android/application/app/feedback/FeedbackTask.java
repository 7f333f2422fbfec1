/*
 * Runs one feedback network job on a background thread: posting a submission, or syncing the
 * feedback list into FeedBackDatabase, chosen by which constructor built the task. run gets the
 * database singleton and then calls submitFeedback or loadByMode. Listing pages through
 * loadFeedbackList, which calls requestPage until paging stops, stores the results, then reads
 * stored rows back into the same FeedbackRequest. Both paths end with one handler message whose
 * arg1 holds the error code, what being 10 on success and 11 otherwise; only the list path
 * attaches its FeedbackRequest as obj.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.retrofit.NetworkClient;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackTask extends BackgroundTask {
    private static final String LIST_URL = ApiUrls.FEEDBACK_LIST_URL;
    private static final String SUBMIT_URL = ApiUrls.FEEDBACK_POST_URL;
    private static final String UPLOAD_URL = ApiUrls.API_HOST + "/2/data/upload_image/";
    private final MessageHandler2 handler;
    private final Context context;
    private HttpRequestBase[] httpRequests = new HttpRequestBase[1];
    private boolean cancelled = false;
    private FeedBackDatabase manager;
    private FeedbackRequest listParams;
    private FeedbackSubmitParams submitParams;
    /**
     * Starts true; only the submit constructor clears it, which sends run to submitFeedback.
     */
    private boolean isListMode = true;

    public FeedbackTask(MessageHandler2 handler, Context context, FeedbackSubmitParams params) {
        this.handler = handler;
        // Holds the application context rather than the caller's Activity for the life of the
        // task.
        this.context = context.getApplicationContext();
        submitParams = params;
        isListMode = false;
    }

    public FeedbackTask(MessageHandler2 messageHandler, Context context, FeedbackRequest request) {
        this.handler = messageHandler;
        this.context = context.getApplicationContext();
        listParams = request;
    }

    @Override
    public void run() {
        manager = FeedBackDatabase.getInstance(context);
        if (isListMode) {
            loadByMode();
        } else {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        final String FEEDBACK_TAG = "FeedbackThread2";
        int WHAT_SUBMIT_CANCEL = 11;
        int WHAT_SUBMIT_SUCCESS = 10;
        int what = WHAT_SUBMIT_CANCEL;
        int errorCode;
        try {
            // A null path becomes empty so the File constructor never receives null.
            if (submitParams.imagePath == null) {
                submitParams.imagePath = "";
            }
            File image = new File(submitParams.imagePath);

            JSONObject custom;
            try {
                custom = new JSONObject();
                custom.put("appkey", submitParams.appKey);
                // Optional fields are added only when non-empty, and user_id only when positive,
                // sent as a string.
                if (!TextUtils.isEmpty(submitParams.content)) {
                    custom.put("content", submitParams.content);
                }
                if (!StringUtils.isEmpty(submitParams.contact)) {
                    custom.put("contact", submitParams.contact);
                }
                if (!StringUtils.isEmpty(submitParams.reportType)) {
                    custom.put("report_type", submitParams.reportType);
                }
                if (!StringUtils.isEmpty(submitParams.reportContent)) {
                    custom.put("report_content", submitParams.reportContent);
                }
                if (submitParams.userId > 0) {
                    custom.put("user_id", String.valueOf(submitParams.userId));
                }
                if (!StringUtils.isEmpty("")) {
                    custom.put("image_uri", "");
                }
                if (!StringUtils.isEmpty(submitParams.questionId)) {
                    custom.put("question_id", submitParams.questionId);
                }
                custom.put("device", Build.MODEL);
                custom.put("app_version", "7.4.1");

                // 添加联网方式
                String netWorkType = NetworkUtils.getNetworkTypeName(context);
                if (netWorkType != null) {
                    custom.put("network_type", netWorkType);
                }

                // 添加rom信息
                String rom = AppLog.getRomInfo();
                // The ROM string is sent only when shorter than 30 characters.
                if (rom != null && rom.length() < 30) {
                    custom.put("rom", rom);
                }
            } catch (Exception e) {
                // Any failure while building the JSON nulls it, which sends no request and reports
                // error 18.
                custom = null;
            }

            if (custom != null && !StringUtils.isEmpty(custom.toString())) {
                // errorCode starts at 0 here and stays 0 when the server reports success.
                errorCode = 0;

                Map<String, String> api_params = new HashMap<String, String>();
                api_params.put("data", custom.toString());

                String response = NetworkClient.getInstance().postMultipart(SUBMIT_URL, image, null, api_params);

                if (!StringUtils.isEmpty(response)) {
                    JSONObject root = new JSONObject(response);
                    String message = root.optString("message");
                    JSONObject data = root.optJSONObject("data");
                    if ("success".equals(message)) {
                        // Returned items with an id above 0 are stored; a failure while parsing or
                        // inserting them is swallowed, so the submission still reports success.
                        try {
                            JSONArray array = data.getJSONArray("list");
                            List<FeedbackItem> items = new ArrayList<>();
                            for (int i =0, size = array.length() ; i < size; i++) {
                                JSONObject object = array.getJSONObject(i);
                                long cursor = object.optLong("id", -1L);
                                if (cursor > 0) {
                                    FeedbackItem item = new FeedbackItem(cursor);
                                    item.parseJson(object);
                                    items.add(item);
                                }
                            }
                            if (!items.isEmpty()) {
                                manager.insert(items);
                            }
                        } catch (Exception e) {
                        }
                        what = WHAT_SUBMIT_SUCCESS;

                    } else {
                        // A failed response gives 105 when data.name is session_expired and 18
                        // otherwise.
                        if (data != null && "session_expired".equals(data.optString("name"))) {
                            errorCode = 105;
                        } else {
                            errorCode = 18;
                        }
                    }
                } else {
                    errorCode = 18;
                }
            } else {
                errorCode = 18;
            }
        } catch (Throwable e) {
            // Any Throwable, from networking or JSON parsing, is mapped to an error code by
            // NetworkErrorReporter, and what stays 11.
            errorCode = NetworkErrorReporter.getErrorCode(context, e);
            Logger.logError(FEEDBACK_TAG, "sumbit feedback error=" + e, e);
        }

        if (!cancelled) {
            Message msg = handler.obtainMessage(what);
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
        }
    }


    /**
     * No bounds and clear set, so a successful load replaces every stored row.
     */
    private int loadFirstPage() {
        return loadFeedbackList(0, 0, true);
    }

    /**
     * Requests only items past the boundary id returned for true, passed as min_id.
     */
    private int loadNewerPage() {
        int errorCode;
        long lastModified = manager.getBoundaryId(true);
        errorCode = loadFeedbackList(0, lastModified, false);
        return errorCode;
    }

    /**
     * Requests items up to the boundary id returned for false, passed as max_id.
     */
    private int loadOlderPage() {
        long lastModified = manager.getBoundaryId(false);
        return loadFeedbackList(lastModified, 0, false);
    }

    /**
     * Fetches pages of 50 into sync, each next page bounded by max_id set to the last id collected
     * so far. Example: minId 100 and a first page ending at id 180 with more to come make the next
     * request use max_id 180; the loop stops on an error, an empty result, a last id unchanged
     * from the previous page, a last id at or below minId, or hasMore false.
     */
    private int loadFeedbackList(long maxId, long minId, boolean clear) {
        int errorCode = 0;
        long lastItemId = -1;

        List<FeedbackItem> sync = new ArrayList<>();
        List<FeedbackItem> _default = new ArrayList<>();
        do {
            FeedbackRequest request = new FeedbackRequest(listParams.appKey, maxId, minId, 50);
            errorCode = requestPage(sync, _default, request);

            if (errorCode == 0 && sync.size() > 0) {
                long currentItemId = sync.get(sync.size() - 1).id;
                // 分页没有前进时停止
                if (lastItemId == currentItemId || minId >= currentItemId) {
                    break;
                }

                if (!request.hasMore) {
                    break;
                }

                lastItemId = currentItemId;
                maxId = lastItemId;

            } else {
                break;
            }
        } while (true);

        // Stored rows are cleared only for a clean full load, while collected items are inserted
        // even after an error, keeping pages fetched before it.
        if (clear && errorCode == 0) {
            manager.clearAll();
        }
        manager.insert(sync);
        manager.insert(_default);

        return errorCode;
    }

    private int requestPage(List<FeedbackItem> result,List<FeedbackItem> defaultResult, FeedbackRequest params) {
        final String FEEDBACK_TAG = "FeedbackThread2";

        int errorCode = 0;
        try {
            StringBuilder builder = new StringBuilder(LIST_URL);
            builder.append("?appkey=").append(params.appKey);

            // count, min_id and max_id are sent only when positive, so 0 or -1 leaves that bound
            // off.
            if (params.count > 0) {
                builder.append("&count=").append(params.count);
            }
            if (params.minId > 0) {
                builder.append("&min_id=").append(params.minId);
            }
            if (params.maxId > 0) {
                builder.append("&max_id=").append(params.maxId);
            }

            NetworkClient networkClient = NetworkClient.getInstance();
            String response = networkClient.get(builder.toString());
            if (!StringUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String message = json.optString("message");
                if ("success".equals(message)) {
                    JSONObject data = json.optJSONObject("data");
                    JSONArray jsonArray = data.optJSONArray("list");
                    // 此字段有些版本服务器没有返回
                    int size = jsonArray.length();
                    // Without has_more, a full page means more: count 50 with 50 items gives true,
                    // with 30 gives false.
                    if (json.isNull("has_more")) {
                        params.hasMore = size >= params.count;
                    } else {
                        params.hasMore = json.optBoolean("has_more", false);
                    }

                    for (int j = 0; j < size; j++) {
                        JSONObject object = jsonArray.optJSONObject(j);
                        long cursor = object.optLong("id", -1L);
                        // Items without a positive id are skipped.
                        if (cursor > 0) {
                            FeedbackItem item = new FeedbackItem(cursor);
                            item.parseJson(object);
                            result.add(item);
                        }
                    }

                    // The optional default_item is given type 2 so it renders as a server row, and
                    // its id defaults to 0.
                    JSONObject blankItem = data.optJSONObject("default_item");
                    if (blankItem != null) {
                        long cursor = blankItem.optLong("id", 0L);
                        FeedbackItem item = new FeedbackItem(cursor);
                        item.parseJson(blankItem);
                        item.type = 2;
                        defaultResult.add(item);
                    }
                } else {
                    json = json.optJSONObject("data");
                    if (json != null) {
                        if ("session_expired".equals(json.optString("name"))) {
                            // session_expired maps to 105; any other non-success message, or an
                            // empty response, maps to 18.
                            return 105;
                        }
                    }
                    return 18;
                }
            } else {
                return 18;
            }
        } catch (Throwable e) {
            Logger.e(FEEDBACK_TAG, "get feedback list error:" + e);
            errorCode = NetworkErrorReporter.getErrorCode(context, e);
        }

        return errorCode;
    }

    /**
     * Chooses the work by mode: 2 and 3 fetch newer items then read stored rows bounded by minId,
     * 2 with a limit of count and a descending order, 3 without limit plus the default items; 5
     * only reads the store and succeeds; 4 fetches newer items and, only if that worked, older
     * ones and then reads everything; 1 reloads from scratch and reads everything even on error.
     * Any other mode reports 18 without network work.
     */
    private void loadByMode() {
        int errorCode = 18;

        if (listParams.mode == 2) {
            errorCode = loadNewerPage();
            listParams.hiddenItems = manager.query(0, listParams.minId, listParams.count, " DESC");

        } else if (listParams.mode == 3) {
            errorCode = loadNewerPage();
            listParams.hiddenItems = manager.query(0, listParams.minId, -1, null);
            listParams.defaultItems = manager.queryDefaultItems();

        } else if (listParams.mode == 5) {
            listParams.hiddenItems = manager.query(0L, 0, -1, null);
            listParams.defaultItems = manager.queryDefaultItems();
            errorCode = 0;

        } else if (listParams.mode == 4) {
            errorCode = loadNewerPage();
            if (errorCode == 0) {
                errorCode = loadOlderPage();

                listParams.hiddenItems = manager.query(0L, 0, -1, null);
                listParams.defaultItems = manager.queryDefaultItems();
            }

        } else if (listParams.mode == 1) {
            errorCode = loadFirstPage();

            listParams.hiddenItems = manager.query(0L, 0, -1, null);
            listParams.defaultItems = manager.queryDefaultItems();
        }

        // what is 10 for error code 0 and 11 otherwise; the caller matches the returned
        // FeedbackRequest by its requestSeq.
        int what = errorCode == 0 ? 10 : 11;

        Message msg = handler.obtainMessage(what);
        msg.obj = listParams;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

}
