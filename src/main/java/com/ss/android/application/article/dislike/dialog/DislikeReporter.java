/*
 * Sends dislike and report actions for an article. submitDislike records the chosen reason types
 * as a batch action off the main thread, or a plain action when the list is empty, and then
 * notifies DislikeManager; dispatchDislike routes a report by type either to a ReportThread or to
 * a content-report request whose result goes back to the caller's Handler as a message. Each
 * report path that runs also asks CommentReportManager to send pending events.
 */
package com.ss.android.application.article.dislike.dialog;

import android.content.Context;
import android.os.Handler;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.application.article.report.ReportThread;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.event.DislikeEvents.FeedbackItem;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.callback.CallbackWrapper;
import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.ArticleShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DislikeReporter {

    private BatchActionHelper batchActionManager;
    private Context context;
    private ApiCallback<SimpleApiResponse<Void>> reportCallback;
    private DislikeManager dislikeManager = DislikeManager.getInstance();

    public DislikeReporter(Context context, BatchActionHelper batchActionManager) {
        this.context = context;
        this.batchActionManager = batchActionManager;
    }

    public void submitDislike(final Article target, final List<? extends DislikeItem> items) {
        final List selectedTypes = new ArrayList<Integer>();
        if (null != batchActionManager && null != target) {
            // A non-empty list, even with nothing selected, goes the batch-with-reasons route;
            // null or empty goes to the plain action below.
            if (items != null && items.size() > 0) {
                Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        submitBatchAction((Subscriber<? super Boolean>) o);
                    }

                    public void submitBatchAction(Subscriber<? super Boolean> subscriber) {
                        try {
                            // Runs on the thread-pool scheduler; selectedTypes is filled here from
                            // items whose isSelected is true, each cast to FeedbackItem, so a
                            // selected item of another kind throws and reaches onError.
                            final List<DislikeItem> arrayList = (List<DislikeItem>) items;
                            for (DislikeItem item : arrayList) {
                                if (item.isSelected()) {
                                    Integer type = ((FeedbackItem) item).type;
                                    selectedTypes.add(type);
                                }
                            }
                            batchActionManager.addActionWithReasons(9, selectedTypes, target);
                            subscriber.onNext(true);
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(ThreadPoolUtils.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFinish();
                    }

                    @Override
                    public void onNext(Object s) {
                        onSubmitted((Boolean) s);
                    }

                    public void onSubmitted(Boolean success) {
                        onFinish();
                    }

                });
            } else {
                /*
                 * 列表中未选中任何item 直接 提交不喜欢行为
                 */
                batchActionManager.addAction(18, target);
            }
        }
        // Called whenever submitDislike is called, even with a null target or helper, and before
        // the background work ends.
        dislikeManager.onDislikeSubmitted(context);
    }

    /**
     * 分发
     */
    public void dispatchDislike(Context context, int type, Handler handler, String comment, List<ReportItem> items, ItemIdInfo cellRef, Article target) {
        // Types 1 and 2 report against cellRef, 3 and 4 send content feedback for cellRef's group
        // id with an empty channel id, and any other type reports against the article; cellRef
        // must be non-null for 3 and 4.
        if (type == 2) {
            startReportTask(context, type, handler, comment, items, cellRef);
        } else if (type == 3 || type == 4) {
            sendFeedback(context, handler, type, comment, String.valueOf(cellRef.mGroupId), "", items);
        } else if (type == 1) {
            startReportTask(context, type, handler, comment, items, cellRef);
        } else {
            startReportTask(context, type, handler, comment, items, target);
        }

    }

    public void startReportTask(Context context, int type, Handler handler, String comment, List<ReportItem> items, ItemIdInfo cellRef) {
        // Without a context or handler nothing starts, and the pending report events are not sent.
        if (context == null || handler == null) {
            return;
        }
        new ReportThread(context, handler, items, comment, cellRef, type).start();
        // The ReportThread runs on its own thread; this send follows without waiting for it.
        CommentReportManager.getInstance().sendPendingEvents(context);
    }

    public void onFinish() {
        dislikeManager.onDislikeFinished();
    }

    public static List<Integer> getSelectedTypes(List<? extends DislikeItem> items) {
        // Collects the type of every FeedbackItem in the list without checking isSelected; other
        // kinds are skipped, e.g. two FeedbackItems of types 3 and 5 plus one other item give [3,
        // 5]. Null or empty input returns null, not an empty list.
        if (items != null && items.size() > 0) {
            List<Integer> selectedTypes = new ArrayList<>();
            for (DislikeItem item : items) {
                if (item instanceof FeedbackItem) {
                    selectedTypes.add(((FeedbackItem) item).type);
                }
            }
            return selectedTypes;
        }
        return null;
    }

    public void sendFeedback(Context context, Handler handler, int type, String comment, String groupId, String channelId, List<ReportItem> items) {
        JSONArray categoryArr = new JSONArray();
        // items must be non-null; only ReportItem entries add their type to the category array.
        for (DislikeItem item : items) {
            if (item instanceof ReportItem) {
                categoryArr.put(((ReportItem) item).type);
            }
        }
        // Type 4 maps to the list share type and any other type to the detail one; it is sent as a
        // string.
        int share_type = type == 4 ? ArticleShareHelper.TYPE_LIST : ArticleShareHelper.TYPE_DETAIL;

        // The callback is kept in a field, replaced by each call; success posts message 1034 and
        // failure 1035 to the handler when one is given.
        reportCallback = new ApiCallback<SimpleApiResponse<Void>>() {
            @Override
            public void onSuccess(SimpleApiResponse sp) {
                if (handler != null) {
                    handler.sendEmptyMessage(1034);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (handler != null) {
                    handler.sendEmptyMessage(1035);
                }
            }
        };
        WendaRequests.reportContent(String.valueOf(share_type), groupId, categoryArr.toString(), comment, channelId, CallbackWrapper.wrap(reportCallback));
        CommentReportManager.getInstance().sendPendingEvents(context);
    }
}
