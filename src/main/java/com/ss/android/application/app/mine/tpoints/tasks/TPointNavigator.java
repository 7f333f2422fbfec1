/*
 * Opens the task-point screens and routes task actions that come from web pages through a JS
 * callback. The open methods each build an Intent for one activity, optionally with an
 * "enter_from" extra, and start it from the given context. handleUri acts only on task types that
 * TPointApi marks special. Depending on the type, it opens invite-friend, passes the URI to the
 * callback, closes the current activity and posts close events, or completes a check-in and sends
 * the page a JSON result. setCallback must be called first, because handleUri returns without
 * doing anything while the callback is null.
 */
package com.ss.android.application.app.mine.tpoints.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.event.TaskEvent;
import com.ss.android.application.app.mine.tpoints.TPointApi;
import com.ss.android.application.app.mine.tpoints.view.IncomeActivity;
import com.ss.android.application.app.mine.tpoints.view.InviteFriendActivity;
import com.ss.android.application.app.mine.tpoints.view.TPointTaskListActivity;
import com.ss.android.application.app.mine.tpoints.view.TaskFeedDialog;
import com.ss.android.framework.hybird.TPointJsBridge;
import com.ss.android.framework.statistic.params.EventParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class TPointNavigator {

    /**
     * Page-side callback that handleUri uses to pass URIs and results back; null until setCallback
     * is called.
     */
    private TPointJsBridge.TaskJsCallback callback;

    public TPointNavigator() {
    }

    public void setCallback(TPointJsBridge.TaskJsCallback callback) {
        this.callback = callback;
    }

    public static TPointNavigator create() {
        return new TPointNavigator();
    }

    /**
     * Returns false only for a null context; the with_dialog extra carries checkReferCode to the
     * invite screen.
     */
    public boolean openInviteFriend(Context context, String enterFrom, boolean checkReferCode) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.putExtra("enter_from", enterFrom);
        intent.putExtra("with_dialog", checkReferCode);
        context.startActivity(intent);
        return true;
    }

    public void openTaskList(Context context, String enterFrom) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // A null or empty enterFrom leaves the extra out rather than storing an empty value.
        if (!TextUtils.isEmpty(enterFrom)) {
            intent.putExtra("enter_from", enterFrom);
        }
        intent.setClassName(context, TPointTaskListActivity.class.getName());
        context.startActivity(intent);
    }

    public void openIncome(Context context, String enterFrom) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(enterFrom)) {
            intent.putExtra("enter_from", enterFrom);
        }
        intent.setClassName(context, IncomeActivity.class.getName());
        context.startActivity(intent);
    }

    public void handleUri(final Context context, final Uri uri, final int taskType, final EventParams params) {
        if (context == null || callback == null) {
            return;
        }

        // Name of the page function that receives the check-in result through onResult.
        final String callbackName = uri.getQueryParameter("callback");
        boolean isSpecial = TPointApi.isSpecialTask(taskType);
        // Task types that are not special fall through with no action.
        if (isSpecial) {
            if (taskType == 0) {
                openInviteFriend(context, "tpoint_task_list", false);
            } else if (taskType == 10 || taskType == 30) {
                if (uri != null) {
                    callback.onUri(uri);
                }
            } else if (taskType == 32) {
                // Only an Activity context can be finished; with any other context, type 32 does
                // nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                    EventBus.getDefault().post(new IncomeActivity.IncomeClosedEvent());
                    TaskEvent taskEvent = new TaskEvent();
                    taskEvent.type = 1;
                    EventBus.getDefault().post(taskEvent);
                }
            } else if (taskType == 31) {
                // The completion request is an observable; it runs once subscribed, and its result
                // arrives in onNext.
                TPointApi.completeTask(context, taskType, -1L)
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // The emitted item is cast to TaskResult; an item of any other
                                // type would throw ClassCastException here.
                                handleResult((TPointApi.TaskResult) result);
                            }

                            public void handleResult(final TPointApi.TaskResult result) {
                                if (result != null) {
                                    // Only code 0 answers the page; any other code, or a null
                                    // result, leaves the page without a response.
                                    if (result.code == 0) {
                                        if (taskType == 31) {
                                            JSONObject data = new JSONObject();
                                            try {
                                                data.put("code", 0);
                                                data.put("day", result.checkInDays);
                                                data.put("point", result.award);
                                                data.put("message", "success");
                                                // The user id is sent as a string.
                                                data.put("userId", String.valueOf(AccountManager2.getInstance().getUserId()));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The JSON is sent even if a put failed; it then holds
                                            // only the fields added before the failure.
                                            callback.onResult(callbackName, data);
                                            // The dialog shows the awarded points, using the event
                                            // params passed in by the caller.
                                            new TaskFeedDialog(context, params, result.award).show();
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

}
