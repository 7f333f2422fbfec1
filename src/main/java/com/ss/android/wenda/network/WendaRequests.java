/*
 * Builds and sends the HTTP requests for answers, comments, questions and reports. Each method
 * fills a parameter map and stores one prepared call in a new RequestHolder. If
 * NetworkSwitch.getMode() is 1 the call goes in ttCall, built by the tt service; otherwise it goes
 * in retrofitCall. The holder is then passed to the WendaApiExecutor singleton. Answer detail is
 * the only request that first tries a configured alternate host and then falls back to
 * ApiEndpoints.httpsIUrl; it has a blocking form and a callback form. Every other request goes
 * straight to httpsIUrl.
 */
package com.ss.android.wenda.network;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.NetworkSwitch;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Comment;
import com.ss.android.wenda.model.detail.AnswerDetailData;
import com.ss.android.wenda.model.detail.AnswerInformation;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.response.CommentListResponse;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.EmptyApiCallback;
import com.ss.android.wenda.utils.ParamsMap;
import com.ss.android.wenda.utils.WendaSettings;
import com.ss.android.utils.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static request builders; it has no fields, so nothing is shared between
 * calls except the singletons it reads.
 */
public class WendaRequests {
  public static AnswerDetailData getAnswerDetail(String from, String ansId, String apiParam) {
    String host;
    List<String> list = AppData.getInstance().filterHosts(WendaSettings.getInstance().getAnswerHostList());
    if ("new".equals(from) || CollectionUtils.isEmpty(list)) {
      host = ApiEndpoints.httpsIUrl;
    } else {
      host = "https://" + list.get(0);
    }
    RequestHolder<AnswerDetailData> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    // The "type" parameter is sent only for a non-empty from, so null and "" both omit it.
    if (!TextUtils.isEmpty(from)) {
      params.put("type", from);
    }
    params.put("api_param", apiParam);
    // Only one of the holder's two call fields is set per request, chosen by the mode. The path
    // template's literal "answer_id" segment is replaced by the id, so id "42" gives
    // "/buzzqa/v1/answer/detail/42/", and a null id becomes the text "null".
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(host, ITTNetWendaApi.class).answerDetailContent(
          "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(host, IWendaApi.class).answerDetailContent(
          "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
    }
    // The result of this synchronous execution decides whether the origin retry below runs.
    SimpleApiResponse<AnswerDetailData> response = WendaApiExecutor.getInstance().execute(holder);
    // A failure is any of three cases: no response at all, a response whose isSuccess() is false,
    // or a successful response with null data.
    if (response == null || !response.isSuccess() || response.data == null) {
      // When the first attempt already used the origin host there is nothing to fall back to, so
      // the caller gets null.
      if (StringUtils.equal(host, ApiEndpoints.httpsIUrl)) {
        return null;
      }
      // Fall back to the origin host when the CDN host fails
      if (NetworkSwitch.getMode() == 1) {
        // The same holder and params are reused; only the call field for the current mode is
        // overwritten, now aimed at the origin host.
        holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).answerDetailContent(
            "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
      } else {
        holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).answerDetailContent(
            "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
      }
      response = WendaApiExecutor.getInstance().execute(holder);
      // The origin attempt is the last one, and the same three failure conditions map to null.
      return (response == null || !response.isSuccess() || response.data == null) ? null : response.data;
    }
    return response.data;
  }

  /**
   * Asynchronous form of the answer-detail fetch. It chooses the host by the same rule, sends
   * through a wrapper that records monitoring data, and on a thrown failure from the alternate
   * host retries once against the origin host with the caller's callback.
   */
  public static void loadAnswerDetail(final String from, final String ansId, final String apiParam, ApiCallback<SimpleApiResponse<AnswerDetailData>> callback) {
    String baseUrl;
    List<String> list = AppData.getInstance().filterHosts(WendaSettings.getInstance().getAnswerHostList());
    if ("new".equals(from) || CollectionUtils.isEmpty(list)) {
      baseUrl = ApiEndpoints.httpsIUrl;
    } else {
      baseUrl = "https://" + list.get(0);
    }
    RequestHolder<AnswerDetailData> holder = new RequestHolder<>();
    final String finalBaseUrl = baseUrl;
    // Wraps the caller's callback so the first attempt's outcome and timing are reported before
    // the caller is told.
    ApiCallback<SimpleApiResponse<AnswerDetailData>> wrapperCb = new ApiCallback<SimpleApiResponse<AnswerDetailData>>() {
      @Override
      public void onSuccess(SimpleApiResponse<AnswerDetailData> simpleApiResponse) {
        // Error number and tips are reported only for a non-null response, but the timing report
        // and forwarding always happen. An unsuccessful response still counts as success here and
        // is not retried, unlike in getAnswerDetail.
        if (simpleApiResponse != null) {
          WendaMonitorHelper.reportDetailCdnNetwork(simpleApiResponse.err_no, simpleApiResponse.err_tips);
        }
        WendaMonitorHelper.reportDetailCdnTime();
        callback.onSuccess(simpleApiResponse);
      }

      @Override
      public void onFailure(Throwable th) {
        // Reports the error code and tips derived from the throwable before deciding whether to
        // retry.
        WendaMonitorHelper.reportDetailCdnNetwork(WendaMonitorHelper.getErrorCode(th), WendaMonitorHelper.getErrorTips(th));
        // Retries only when the first host was not the origin. The retry gets the unwrapped
        // callback, so its result skips the CDN reports and a second failure reaches the caller
        // directly.
        if (!StringUtils.equal(finalBaseUrl, ApiEndpoints.httpsIUrl)) {
          WendaRequests.requestAnswerDetail(from, ansId, apiParam, callback);
        } else {
          callback.onFailure(th);
        }
      }
    };
    ParamsMap params = new ParamsMap();
    if (!TextUtils.isEmpty(from)) {
      params.put("type", from);
    }
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = com.ss.android.wenda.network.ServiceFactory.createTtService(baseUrl, ITTNetWendaApi.class).answerDetailContent(
          "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
    } else {
      holder.retrofitCall = com.ss.android.wenda.network.ServiceFactory.createService(baseUrl, IWendaApi.class).answerDetailContent(
          "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
    }
    // Marks the start of the CDN attempt before it is queued, so the reportDetailCdnTime call in
    // the wrapper measures from here.
    WendaMonitorHelper.startCdn();
    WendaApiExecutor.getInstance().executeAsync(holder, wrapperCb);
  }

  /**
   * Origin-host attempt used as the fallback for loadAnswerDetail. It builds the same params and
   * path as the first attempt, marks the origin start for monitoring, and delivers the result
   * straight to the given callback.
   */
  private static void requestAnswerDetail(String from, String ansId, String apiParam, ApiCallback<SimpleApiResponse<AnswerDetailData>> callback) {
    String host = ApiEndpoints.httpsIUrl;
    RequestHolder<AnswerDetailData> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    if (!TextUtils.isEmpty(from)) {
      params.put("type", from);
    }
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(host, ITTNetWendaApi.class).answerDetailContent(
          "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(host, IWendaApi.class).answerDetailContent(
          "/buzzqa/v1/answer/detail/answer_id/".replace("answer_id", String.valueOf(ansId)), params);
    }
    WendaMonitorHelper.startOrigin();
    WendaApiExecutor.getInstance().executeAsync(holder, callback);
  }

  /**
   * Fetches an answer's supplementary information from the origin host. It marks the detail-info
   * start for monitoring before queuing, and sends all four parameters without checking them for
   * empty values.
   */
  public static void fetchAnswerInfo(String answerId, String enterFrom, String apiParam, String gdExtJson, ApiCallback<SimpleApiResponse<AnswerInformation>> callback) {
    RequestHolder<AnswerInformation> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("ansid", answerId);
    params.put("api_param", apiParam);
    params.put("enter_from", enterFrom);
    params.put("gd_ext_json", gdExtJson);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).answerDetailInfo("/buzzqa/v1/answer/information/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).answerDetailInfo("/buzzqa/v1/answer/information/", params);
    }
    WendaMonitorHelper.startDetailInfo();
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Requests one page of comments for an answer. The page size is fixed at 12, and the offset
   * string is passed through unchanged from the caller.
   */
  public static void fetchComments(String answerId, String offset, String apiParam, ApiCallback<SimpleApiResponse<CommentListResponse>> callback) {
    RequestHolder<CommentListResponse> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("ansid", answerId);
    params.put("offset", offset);
    params.put("count", String.valueOf(12));
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).commentList("/buzzqa/v1/comment/list/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).commentList("/buzzqa/v1/comment/list/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Posts a comment on an answer, passing the comment id and target user id. It returns the
   * created Comment through the wrapped callback.
   */
  public static void postComment(String answerId, String commentId, String text, String apiParam, String replyToUserId, ApiCallback<SimpleApiResponse<Comment>> callback) {
    RequestHolder<Comment> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("ansid", answerId);
    params.put("comment_id", commentId);
    params.put("text", text);
    params.put("api_param", apiParam);
    params.put("to_user_id", replyToUserId);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postComment("/buzzqa/v1/commit/postcomment/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postComment("/buzzqa/v1/commit/postcomment/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Fire-and-forget vote on a comment: the result goes to an EmptyApiCallback. The tt variant
   * takes an extra leading integer argument, 20480, that the retrofit variant does not.
   */
  public static void diggComment(String commentId, String apiParam, int diggType) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("comment_id", commentId);
    params.put("digg_type", String.valueOf(diggType));
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/diggcomment/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/diggcomment/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(new EmptyApiCallback()));
  }

  /**
   * Fire-and-forget comment deletion; like diggComment, the caller gets no result.
   */
  public static void deleteComment(String commentId, String apiParam) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("comment_id", commentId);
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/deletecomment/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/deletecomment/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(new EmptyApiCallback()));
  }

  /**
   * Deletes a question. Here the callback is handed to the executor directly instead of through
   * ApiCallbacks.wrap.
   */
  public static void deleteQuestion(String qId, String apiParam, ApiCallback<SimpleApiResponse<Void>> callback) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("qid", qId);
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/deletequestion/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/deletequestion/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, callback);
  }

  /**
   * Sends a content report. "type" is always put here, even for an empty from, unlike the
   * answer-detail requests. The callback is again passed without ApiCallbacks.wrap.
   */
  public static void reportContent(String from, String groupId, String reportType, String reportMessage, String apiParam, ApiCallback<SimpleApiResponse<Void>> callback) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("type", from);
    params.put("gid", groupId);
    params.put("report_type", reportType);
    params.put("report_message", reportMessage);
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/report/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/report/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, callback);
  }

  /**
   * Votes on an answer; the integer digg type is sent as its decimal string.
   */
  public static void diggAnswer(String ansId, int diggType, String from, String apiParam, ApiCallback<SimpleApiResponse<Void>> callback) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("ansid", ansId);
    params.put("enter_from", from);
    params.put("digg_type", String.valueOf(diggType));
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/digganswer/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/digganswer/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Sets the follow state of a question using the integer follow type.
   */
  public static void followQuestion(String qId, int followType, String apiParam, ApiCallback<SimpleApiResponse<Void>> callback) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("qid", qId);
    params.put("follow_type", String.valueOf(followType));
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/followquestion/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/followquestion/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Sends the follow type to the followanswer endpoint for the given answer id.
   */
  public static void favorAnswer(String ansId, int followType, String apiParam, ApiCallback<SimpleApiResponse<Void>> callback) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("ansid", ansId);
    params.put("follow_type", String.valueOf(followType));
    params.put("api_param", apiParam);
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/commit/followanswer/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/commit/followanswer/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Posts an answer using a plain HashMap instead of ParamsMap. banComment true is sent as "1" and
   * false as "0", and api_param is added only when non-empty.
   */
  public static void postAnswer2(String qId, String content, String apiParam, ApiCallback<SimpleApiResponse<Answer>> callback, boolean banComment) {
    RequestHolder<Answer> holder = new RequestHolder<>();
    Map<String, String> params = new HashMap<>();
    params.put("qid", qId);
    params.put("content", content);
    params.put("ban_comment", String.valueOf(banComment ? 1 : 0));
    if (!TextUtils.isEmpty(apiParam)) {
      params.put("api_param", apiParam);
    }
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postAnswer("/buzzqa/v1/commit/postanswer/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postAnswer("/buzzqa/v1/commit/postanswer/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }

  /**
   * Reports an action on the answer detail page using the source and view type only; unlike the
   * other requests, no api_param is sent.
   */
  public static void reportSmartTopChoice(String action, int viewType, ApiCallback<SimpleApiResponse<Void>> callback) {
    RequestHolder<Void> holder = new RequestHolder<>();
    ParamsMap params = new ParamsMap();
    params.put("source", action);
    params.put("view_type", String.valueOf(viewType));
    if (NetworkSwitch.getMode() == 1) {
      holder.ttCall = ServiceFactory.createTtService(ApiEndpoints.httpsIUrl, ITTNetWendaApi.class).postFormUrl(20480, "/buzzqa/v1/answerdetail/action/", params);
    } else {
      holder.retrofitCall = ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class).postFormUrl("/buzzqa/v1/answerdetail/action/", params);
    }
    WendaApiExecutor.getInstance().executeAsync(holder, ApiCallbacks.wrap(callback));
  }
}
