/*
 * Shows the feedback thread from stored and fetched items. onActivityCreated first reads only the
 * local store (mode 5); when that first result arrives, handleMsg starts a network sync, a full
 * reload (mode 1) after more than ten days since the last one, else an incremental load (mode 4).
 * refreshFeed fetches items newer than the last shown one (mode 3). Each request raises requestSeq
 * and sets loading, and handleMsg drops replies with an older seq, so only the latest request
 * changes items and the adapter. Image taps come back through onLinkAction.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFeedbackFragment extends BaseFragment implements OnFeedbackActionListener, MessageHandler2.MessageCallback {
    public static final String TAG = "l";

    private List<FeedbackItem> items = new ArrayList<>();

    private String appKey;
    private ProgressBar progressBar;

    /**
     * Raised before every task; handleMsg ignores any result carrying another value.
     */
    private int requestSeq;
    private AppData appCore;
    private Context hostActivity;

    private MessageHandler2 handler = new MessageHandler2(this);
    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private boolean loading = false;
    private boolean pendingRefresh = false;
    /**
     * Set until the first local result has started the network sync, so that sync is started once.
     */
    private boolean firstLoad = true;
    private Gson gson;

    public MyFeedbackFragment() {
        gson = GsonProvider.getGson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_feedback_fragment, container, false);
        progressBar = root.findViewById(R.id.progressbar);
        recyclerView = root.findViewById(R.id.feedback_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new FeedbackAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            appKey = bundle.getString("key_appkey");
        }

        hostActivity = getActivity();

        appCore = AppData.getInstance();
        requestSeq++;
        loading = true;

        FeedbackRequest request = new FeedbackRequest(appKey, 0, 0, -1, requestSeq, 5);
        new FeedbackTask(handler, hostActivity, request).start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs a deferred refresh on resume, then clears the flag either way.
        if (pendingRefresh) {
            refreshFeed();
        }
        pendingRefresh = false;
    }

    void refreshFeed() {
        if (!isAdded()) {
            return;
        }
        // A running load wins: the refresh is dropped rather than queued.
        if (loading) {
            pendingRefresh = false;
            return;
        }
        requestSeq++;
        loading = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        long minId = 0L;
        // With shown ids ending in 240, the request passes 240 as minId, so only newer items are
        // fetched.
        if (items != null && items.size() > 0) {
            minId = items.get(items.size() - 1).id;
        }

        FeedbackRequest request = new FeedbackRequest(appKey, 0, minId, -1, requestSeq, 3);
        new FeedbackTask(handler, hostActivity, request).start();
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        // Only list results carry a FeedbackRequest as obj; other messages are ignored.
        if (msg.obj instanceof FeedbackRequest) {
            FeedbackRequest params = (FeedbackRequest) msg.obj;
            if (requestSeq != params.requestSeq) {
                return;
            }
            if (msg.what == 11) {
                // Error 19 is toasted only when nothing is shown yet; every other error is always
                // toasted.
                if (msg.arg1 != 19 || items.isEmpty()) {
                    ViewUtils.showToast(hostActivity,
                            getString(NetworkErrorReporter.getErrorMessageRes(msg.arg1)));
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
                return;
            }

            // Mode 3 appends only items whose ids are not already shown.
            if (params.mode == 3) {

                List<FeedbackItem> merged = mergeItems(items, params.hiddenItems);
                items.addAll(merged);
            } else if (params.mode == 4 || params.mode == 5 || params.mode == 1) {

                // Modes 4, 5 and 1 replace the shown list; a successful full reload also records
                // its time for the ten-day check.
                if (params.mode == 1) {
                    appCore.setFeedbackLastInitTime(System.currentTimeMillis(), hostActivity);
                }

                items.clear();
                items.addAll(params.hiddenItems);
            } else {
                return;
            }
            loading = false;
            progressBar.setVisibility(View.GONE);

            // The first local result starts the network sync; without a connection a toast is
            // shown and, since firstLoad is cleared either way, no sync follows.
            if (firstLoad && params.mode == 5) {
                if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                    requestSeq++;
                    loading = true;

                    // 距上次全量拉取超过10天时重新全量拉取
                    long aLastInitTime = appCore.getFeedbackLastInitTime();
                    long now = System.currentTimeMillis();
                    // Ten days is 864,000,000 ms, which fits in an int; a last full load eleven
                    // days ago gives mode 1, three days ago gives mode 4.
                    int mode = now - aLastInitTime  > 10 * 24 * 3600 * 1000 ? 1 : 4;

                    FeedbackRequest request = new FeedbackRequest(appKey, 0, 0, -1, requestSeq, mode);
                    new FeedbackTask(handler, hostActivity, request).start();

                } else {
                    ViewUtils.showToastRes(hostActivity, com.ss.android.R.string.ss_error_no_connections);
                }
                firstLoad = false;
            }

            // Default items are passed apart from items on every update, and the adapter places
            // them first.
            adapter.setData(items, params.defaultItems);
            recyclerView.scrollToPosition(items.size());
        }
    }

    /**
     * Returns the items of right whose ids are absent from left: left {1, 2} and right {2, 3} give
     * [3]. An empty or null left returns all of right, and an empty or null right with a non-empty
     * left returns nothing.
     */
    private List<FeedbackItem> mergeItems(List<FeedbackItem> left,List<FeedbackItem> right) {
        List<FeedbackItem> merged = new ArrayList<>();
        if (left != null && left.size() > 0) {
            if (right != null && right.size() > 0) {
                HashMap<Long, FeedbackItem> temp = new HashMap<>();
                for (FeedbackItem item : left) {
                    temp.put(item.id, item);
                }
                for (FeedbackItem item : right) {
                    if (!temp.containsKey(item.id)) {
                        merged.add(item);
                    }
                }
            }
        } else {
            merged.addAll(right);
        }

        return merged;
    }

    /**
     * Serialized by Gson as an object with one "url" field.
     */
    private static class UrlPayload {
        @SerializedName("url")
        String url;

        public UrlPayload(String url) {
            this.url = url;
        }
    }

    @Override
    public void onLinkAction(String link, String invokeAction, View transitionView) {
        if (!isViewValid()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof MyFeedbackActivity) {
            // Without an action, the link is wrapped as a one-element JSON array of an object
            // holding it under "url" before the activity's image preview opens; outside
            // MyFeedbackActivity nothing happens.
            if (TextUtils.isEmpty(invokeAction)) {
                List<UrlPayload> urlPayloads = new ArrayList<>();
                urlPayloads.add(new UrlPayload(link));
                invokeAction = gson.toJson(urlPayloads, new TypeToken<List<UrlPayload>>() {
                }.getType());
            }
            ((MyFeedbackActivity) activity).showImagePreview(link, invokeAction, transitionView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
