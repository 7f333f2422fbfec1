/*
 * Static helpers for the T-point endpoints. Each public call builds a URL or JSON body and returns
 * a lazy Rx Observable from request (GET) or requestWithBody (POST); nothing touches the network
 * until someone subscribes. On subscribe the helper checks connectivity, runs the blocking HTTP
 * call on the ThreadPoolUtils scheduler and turns the reply into a JSONObject. A ResponseParser
 * then maps that object to the result type, which is delivered on the Android main thread. Some
 * parsers also write into the shared TPointModel, and showTaskReward subscribes to completeTask
 * itself to report events and show a snackbar.
 */
package com.ss.android.application.app.mine.tpoints;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ss.android.R;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfo;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfoImpl;
import com.ss.android.application.app.mine.tpoints.model.TPointModel;
import com.ss.android.application.app.mine.tpoints.tracking.TPointEventNames;
import com.ss.android.application.app.mine.tpoints.utils.SnackbarHelper;
import com.ss.android.application.app.mine.tpoints.view.TPointTaskListActivity;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * TPoints 接口集合
 */
public class TPointApi {

  /**
   * 获取T币的信息
   */
  public static Observable<TPointDisplayInfo> getTPointsInfo(final Context context,
      boolean requestCoinInfo, boolean requestCashInfo) {
    // With both flags set the URI becomes "<info url>?need_cash=1&need_tpoints=1"; with neither it
    // ends at the bare "?".
    StringBuilder params = new StringBuilder();
    params.append(ExtendedApiUrls.TPOINTS_INFO_URL);
    params.append("?");
    if (requestCoinInfo || requestCashInfo) {
      if (requestCashInfo) {
        params.append("need_cash").append("=").append(1);
      }
      if (requestCoinInfo) {
        params.append("&need_tpoints").append("=").append(1);
      }
    }
    return request(context, params.toString(), null, new ResponseParser<TPointDisplayInfo>() {
      @Override
      public TPointDisplayInfo parse(JSONObject json) {
        TPointDisplayInfoImpl info = new TPointDisplayInfoImpl();
        // When the reply has no data object the parser returns null, so the Observable emits null
        // rather than an error.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
          JSONObject cashData = data.optJSONObject("cash");
          // Coin fields come from the object under this key exactly as written; fields absent in
          // the reply stay at optInt's default of 0.
          JSONObject coinData = data.optJSONObject("com.ss.android.application.app.mine/tpoints");
          if (coinData != null) {
            info.setLowValue(coinData.optInt("balance"));
            info.setHighValue(coinData.optInt("introduce_fee"));
          }

          if (cashData != null) {
            // optString yields "" for a missing balance, and new BigDecimal("") would throw, so
            // the amount is only set for a non-empty string.
            if (!StringUtils.isEmpty(cashData.optString("balance"))) {
              info.setAmount(new BigDecimal(cashData.optString("balance")));
            }
            info.setCurrency(cashData.optString("currency"));
            info.setFirstValue(cashData.optInt("out_max"));
            info.setSecondValue(cashData.optInt("out_min"));
          }

          return info;
        }
        return null;
      }
    });
  }

  /**
   * Posts {"count": n} to the redeem endpoint; a JSONException while building the body is only
   * printed, so an empty body may still be sent.
   */
  public static Observable<RedeemResult> requestCount(final Context context, int count) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("count", count);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return requestWithBody(context, ExtendedApiUrls.REDEEM_URL, jsonObject.toString(), null,
        new ResponseParser<RedeemResult>() {
          @Override
          public RedeemResult parse(JSONObject json) {
            RedeemResult result = new RedeemResult();
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData != null) {
              // success is read from the top-level result, and both fields keep their defaults
              // (false, null) when the reply has no data object.
              result.success = json.optInt("result") == 0;
              result.message = jsonData.optString("message", "");
            }
            return result;
          }
        });
  }

  public static class RedeemResult {
    public boolean success;
    public String message;
  }

  /**
   * 签到信息，包括签到状态是否成功，服务器连接是否成功。
   */
  public static class SignInStatus {
    public boolean success;
    public boolean signedIn;
  }

  /**
   * Parsing has three outcomes. A message other than "success" gives success true and signedIn
   * false. A data.result of 0 gives success true and signedIn true only when status is 1. Any
   * other result gives success false.
   */
  public static Observable<SignInStatus> getCheckInStatus(final Context context) {
    return request(context, ExtendedApiUrls.CHECK_IN_STATUS_URL, null, new ResponseParser<SignInStatus>() {
      @Override
      public SignInStatus parse(JSONObject json) {
        SignInStatus result = new SignInStatus();
        JSONObject data = json.optJSONObject("data");
        if (!json.optString("message").equals("success")) {
          result.success = true;
          result.signedIn = false;
        } else if (data.optInt("result") == 0) {
          result.success = true;
          result.signedIn = data.optInt("status") == 1;
        } else {
          result.success = false;
        }
        return result;
      }
    });
  }

  /**
   * 查询 T 币功能是否开启
   */
  public static Observable<Boolean> getEnableStatus(final Context context) {
    // Emits false for any non-success message, otherwise true exactly when data.result is 0.
    return request(context, ExtendedApiUrls.ENABLE_STATUS_URL, null, new ResponseParser<Boolean>() {
      @Override
      public Boolean parse(JSONObject json) {
        if (!json.optString("message").equals("success")) {
          return false;
        }
        return json.optJSONObject("data").optInt("result") == 0;
      }
    });
  }

  /**
   * Runs on the worker thread inside request or requestWithBody and gets the whole reply object,
   * not only its data field.
   */
  interface ResponseParser<T> {
    T parse(JSONObject json);
  }

  /**
   * buildUrl merges params into the URI; every caller here passes null and puts its query string
   * in uri itself.
   */
  private static <V> Observable<V> request(Context context, String uri, Map<String, String> params,
      ResponseParser<V> parser) {

    final String url = BaseApiClient.buildUrl(uri, params);

    return Observable.create(new Observable.OnSubscribe<V>() {

      @Override
      public void call(Subscriber<? super V> subscriber) {
        // When offline the subscriber gets onError with the localized no-connection text and no
        // HTTP call is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
          subscriber.onError(new RuntimeException(context.getString(R.string
              .ss_error_no_connections)));
          subscriber.onCompleted();
          return;
        }

        JSONObject json = null;
        // A failed GET and a reply that is not valid JSON both leave json null, and the subscriber
        // then gets the same no-connection error as when offline.
        try {
          String response = HttpClient.getInstance().get(url);
          json = new JSONObject(response);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (json == null) {
          subscriber.onError(
              new RuntimeException(context.getString(R.string.ss_error_no_connections)));
          subscriber.onCompleted();
          return;
        }
        // Whatever the parser returns, null included, is emitted once and followed by completion.
        subscriber.onNext(parser.parse(json));
        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPoolUtils.getScheduler()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Same flow as request but with a POST of body and optional headers.
   */
  private static <V> Observable<V> requestWithBody(final Context context, final String url,
      final String body, final Map<String, String> headers,
      final ResponseParser<V> parser) {

    return Observable.create(new Observable.OnSubscribe<V>() {

      @Override
      public void call(Subscriber<? super V> subscriber) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
          subscriber.onError(new RuntimeException(context.getString(R.string
              .ss_error_no_connections)));
          subscriber.onCompleted();
          return;
        }

        JSONObject json = null;
        try {
          String response = HttpClient.getInstance().post(url, body, headers);
          json = new JSONObject(response);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (json == null) {
          subscriber.onError(
              new RuntimeException(context.getString(R.string.ss_error_no_connections)));
          subscriber.onCompleted();
          return;
        }
        subscriber.onNext(parser.parse(json));
        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPoolUtils.getScheduler()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Fixed set of task type codes that isSpecialTask checks against.
   */
  private static Set<Integer> taskTypes;

  static {
    taskTypes = new HashSet<>();
    taskTypes.add(10);
    taskTypes.add(30);
    taskTypes.add(31);
    taskTypes.add(32);
    taskTypes.add(0);
  }

  /**
   * Fire-and-forget: completes the task on the server and, on success, reports an event and for
   * some types shows a reward snackbar. groupId -1 means no article is attached.
   */
  public static void showTaskReward(final Activity activity, final int taskType,
      long groupId) {
    // When the model says the task list should not be shown, the server is not contacted at all.
    if (!TPointModel.getInstance().shouldShowTaskList()) {
      return;
    }
    completeTask(activity, taskType, groupId).subscribe(new Subscriber() {
      @Override
      public void onCompleted() {
      }

      // Errors such as having no connection are ignored, so a failed completion shows nothing to
      // the user.
      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(Object o) {
        onTaskResult((TaskResult) o);
      }

      public void onTaskResult(TaskResult taskResult) {
        if (taskResult != null) {
          // Only code 0 counts as a reward; a null result (a non-success reply) or any other code
          // does nothing.
          if (taskResult.code == 0) {
            TPointEventNames.WinPointAlertShowEvent event
                = new TPointEventNames.WinPointAlertShowEvent();
            event.taskName = TPointEventNames.getEventName(taskType);
            EventReporter.report(activity, event);
            // only these task types show the reward snackbar and refresh the task list
            if (taskType == 30 || taskType == 10) {
              SnackbarHelper
                  .showTPointSnackbar(activity, IconFontBuilder.build(activity,
                      com.ss.android.media.R.style.FontIcon_BottomCurrency_for_toast),
                      taskResult.message, taskResult.award + "", 0);
              EventBus.getDefault().post(new TPointTaskListActivity.RefreshEvent());
            }
          }
        }
      }
    });
  }

  public static boolean isSpecialTask(int taskType) {
    return taskTypes.contains(taskType);
  }

  public static class TaskResult {
    public int code;
    public String message;
    public int award;
    public int checkInDays;
  }

  /**
   * The body always carries task_type and carries group_id only when groupId is not -1, for
   * example {"task_type":10,"group_id":123}.
   */
  public static Observable<TaskResult> completeTask(Context context, int taskType,
      long groupId) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("task_type", taskType);
      if (groupId != -1) {
        jsonObject.put("group_id", groupId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestWithBody(context, ExtendedApiUrls.COMPLETE_TASK_URL,
        jsonObject.toString(), null, new ResponseParser<TaskResult>() {
          @Override
          public TaskResult parse(JSONObject json) {
            TaskResult result = new TaskResult();
            JSONObject jsonData = json.optJSONObject("data");
            // Anything but a success message with a data object yields null, which showTaskReward
            // treats as no reward.
            if (json != null && jsonData != null
                && json.optString("message").equals("success")) {
              result.code = jsonData.optInt("code");
              result.message = jsonData.optString("msg");
              result.award = jsonData.optInt("award");
              result.checkInDays = jsonData.optInt("check_in_days");
              return result;
            }
            return null;
          }
        });
  }

  /**
   * An article counts as valid only when it exists and has a positive group id.
   */
  public static boolean isArticleValid(Article article) {
    return article != null && article.mGroupId > 0;
  }

  public static class InviteInfo {
    public int inviteCount;
    public String boxMsg;
    public String shareSchema;
    public String defaultShareSchema;
    public String boxButtonMsg;
    public String boxEarningMsg;
    public String alertSchema;
  }

  /**
   * Type 0 also sends the invite code currently held in TPointModel. For example type 0 builds
   * "<invite url>?type=0&code=<stored code>", while type 1 builds "<invite url>?type=1".
   */
  public static Observable<InviteInfo> getInviteInfo(Context context, int type) {
    StringBuilder params = new StringBuilder();
    params.append(ExtendedApiUrls.INVITE_INFO_URL).append("?");
    params.append("type=").append(type);
    if (type == 0) {
      String inviteCode = TPointModel.getInstance().inviteCodeValue.getValue();
      params.append("&code=").append(inviteCode);
    }
    return request(context, params.toString(), null, new ResponseParser<InviteInfo>() {
      @Override
      public InviteInfo parse(JSONObject json) {
        InviteInfo result = new InviteInfo();
        if (json.optString("message").equals("success")) {
          JSONObject data = json.optJSONObject("data");
          result.inviteCount = data.optInt("invite_count");
          result.boxMsg = data.optString("box_msg");
          result.shareSchema = data.optString("share_schema");
          result.boxEarningMsg = data.optString("box_earning_msg");
          result.boxButtonMsg = data.optString("box_button_msg");
          result.defaultShareSchema = data.optString("default_share_schema");
          result.alertSchema = data.optString("alert_schema");
          // Side effect: each successful reply overwrites the shared invite schema in the model,
          // from the worker thread, before the subscriber sees the result.
          TPointModel.getInstance().inviteSchema.setValue(result.alertSchema);
          return result;
        }
        return null;
      }
    });
  }

  /**
   * True only for a non-empty url that starts with the base URL followed by "/api/741/tpoints".
   */
  public static boolean isTPointsUrl(String url) {
    String tPointUrl = ApiUrls.baseUrl + "/api/741/tpoints";
    return !TextUtils.isEmpty(url) && url.startsWith(tPointUrl);
  }
}
