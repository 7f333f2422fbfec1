/*
 * Records start timestamps for wenda list and detail loads in static fields, and hands elapsed
 * times and request outcomes to j.a, mirroring each one to the debug log. Each start method stamps
 * the current time. The matching time report measures from that stamp, sends the duration only
 * when it is above 0 and below 30 seconds, and then resets the stamp, so one start yields at most
 * one duration. Network reports turn an error code into a status and send it with the code and
 * tips. The Throwable variants first extract the code and tips through getErrorCode and
 * getErrorTips. All state is static and is shared by every caller.
 */
package com.ss.android.wenda.monitor;

import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.j;
import com.ss.android.utils.kit.Logger;
import com.ss.android.wenda.editor.image.ImageUploader;
import com.ss.android.wenda.network.WendaApiError;
import com.ss.android.wenda.utils.JsonBuilder;

import org.json.JSONObject;

/**
 * 问答数据监控上报辅助类
 */
public class WendaMonitorHelper {

    /**
     * Refresh and load-more are both timed from this one stamp, so a new startListRefresh
     * overwrites any pending start.
     */
    private static long listStartTime;
    /**
     * Set together with listEnterFrom by startListLoad; reportListLoadTotalTime needs both of them
     * and clears both.
     */
    private static long listLoadStartTime;
    private static String listEnterFrom;

    /**
     * Paired with detailEnterFrom; reportDetailLoadTotalTime resets this stamp to 0 and the source
     * to an empty string.
     */
    private static long detailLoadStartTime;
    private static String detailEnterFrom;

    // detail start time
    private static long domReadyStartTime;

    private static long cdnStartTime;

    /**
     * Besides timing, a nonzero value gates both origin report methods, and it returns to 0 only
     * in reportDetailOriginTime.
     */
    private static long originStartTime;

    private static long detailInfoStartTime;

    private static long commentStartTime;

    /**
     * 问答列表刷新开始
     */
    public static void startListRefresh() {
        // Durations are differences of wall-clock readings, so a clock change between start and
        // report can make one negative, and the window check then drops it.
        listStartTime = System.currentTimeMillis();
    }

    /**
     * 问答列表加载总时长开始
     */
    public static void startListLoad(String enterFrom) {
        listLoadStartTime = System.currentTimeMillis();
        listEnterFrom = enterFrom;
    }

    /**
     * 问答详情cdn请求开始
     */
    public static void startCdn() {
        cdnStartTime = System.currentTimeMillis();
    }

    /**
     * 问答详情评论请求开始
     */
    public static void startComment() {
        commentStartTime = System.currentTimeMillis();
    }

    /**
     * 问答详情大数据请求开始
     */
    public static void startDetailInfo() {
        detailInfoStartTime = System.currentTimeMillis();
    }

    /**
     * 问答详情domready开始时间
     */
    public static void startDomReady() {
        domReadyStartTime = System.currentTimeMillis();
    }

    /**
     * 问答详情origin请求开始
     */
    public static void startOrigin() {
        originStartTime = System.currentTimeMillis();
    }

    /**
     * 问答详情加载总时长开始
     */
    public static void startDetailLoad(String enterFrom) {
        detailLoadStartTime = System.currentTimeMillis();
        detailEnterFrom = enterFrom;
    }

    /**
     * 从异常中提取错误码
     */
    public static int getErrorCode(Throwable e) {
        // -1 stands for any throwable that is not a WendaApiError, null included, since instanceof
        // is false for null.
        int errorCode = -1;
        if (e instanceof WendaApiError) {
            errorCode = ((WendaApiError) e).mErrorCode;
        }
        return errorCode;
    }

    /**
     * 从异常中提取错误提示
     */
    public static String getErrorTips(Throwable e) {
        String errorTips = null;
        if (e instanceof WendaApiError) {
            WendaApiError wendaErr = ((WendaApiError) e);
            // Empty tips come back as null, the same as for other throwable types, so callers see
            // a single absent value.
            if (!TextUtils.isEmpty(wendaErr.mErrorTips)) {
                errorTips = wendaErr.mErrorTips;
            }
        }
        return errorTips;

    }

    /* *** 问答发布回答状态 *** begin *** */

    /**
     * 问答发布回答网络状态
     */
    public static void reportPostAnswerNetwork(int errorCode, String errorTips) {
        JsonBuilder dataBuilder = new JsonBuilder();
        // Empty tips become null before they are put, so an empty tip and a missing tip are sent
        // alike.
        if (TextUtils.isEmpty(errorTips)) {
            errorTips = null;
        }
        dataBuilder.put("error_code", String.valueOf(errorCode));
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        String serviceName = "wenda_post_answer_network";
        // Example: 0 gives status 0, 66581 gives 2, and -1 (from a throwable that is not an API
        // error) gives 1.
        int status = mapPostErrorStatus(errorCode);
        j.a(serviceName, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportPostAnswerNetworkError(Throwable e) {
        // A throwable that is not a WendaApiError is sent as code -1 with no tips, which maps to
        // status 1.
        reportPostAnswerNetwork(getErrorCode(e), getErrorTips(e));
    }

    /**
     * 发布回答上传图片状态
     */
    public static void reportPostAnswerImageUpload(int errorCode, String errorTips) {
        JsonBuilder dataBuilder = new JsonBuilder();
        if (TextUtils.isEmpty(errorTips)) {
            errorTips = null;
        }
        dataBuilder.put("error_code", String.valueOf(errorCode));
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        String serviceName = "wenda_postanswer_image_upload";
        // Any nonzero code, -1 included, gives status 1 here; unlike the answer network report, no
        // code maps to 2.
        int status = errorCode == 0 ? 0 : 1;
        j.a(serviceName, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportImageUploadError(int from, int errcode, String errmsg, long imageSize, String imageUri, int imageType) {
        JsonBuilder dataBuilder = new JsonBuilder();
        dataBuilder.put("error_code", String.valueOf(errcode));
        // The tips come from ImageUploader.errorCodeName for the code, while the caller's errmsg
        // goes under exception.
        dataBuilder.put("error_tips", ImageUploader.errorCodeName(errcode));
        dataBuilder.put("exception", errmsg);
        JSONObject data = dataBuilder.getJson();
        // Image size, uri and type go in a second object passed as the last argument, which the
        // other reports leave null.
        JsonBuilder logExtraBuilder = new JsonBuilder();
        logExtraBuilder.put("image_size", imageSize);
        logExtraBuilder.put("image_uri", imageUri);
        logExtraBuilder.put("image_type", imageType);
        JSONObject logExtra = logExtraBuilder.getJson();
        // from is passed in the status position, so the caller chooses the status value.
        j.a("wenda_image_upload_error", from, data, logExtra);
    }

    /* *** 问答发布回答状态 *** end *** */

    /* *** 问答列表状态 *** begin *** */

    public static void reportListNetwork(int pullType, int errorCode, String errorTips) {
        String serviceName = "";
        // pullType 0 is refresh and 1 is load-more; any other value keeps the empty service name
        // and is still sent.
        if (pullType == 0) {
            serviceName = "wenda_list_refresh_network";
        } else if (pullType == 1) {
            serviceName = "wenda_list_loadmore_network";
        }
        JsonBuilder dataBuilder = new JsonBuilder();
        if (TextUtils.isEmpty(errorTips)) {
            errorTips = null;
        }
        dataBuilder.put("error_code", String.valueOf(errorCode));
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        // Only zero and nonzero are told apart here, so each failure is sent as status 1.
        int status = errorCode == 0 ? 0 : 1;
        j.a(serviceName, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportListNetworkError(int pullType, Throwable e) {
        reportListNetwork(pullType, getErrorCode(e), getErrorTips(e));
    }

    public static void reportListTime(int pullType) {
        String serviceName = "";
        if (pullType == 0) {
            serviceName = "wenda_list_refresh_time";
        } else if (pullType == 1) {
            serviceName = "wenda_list_loadmore_time";
        }
        long listEndTime = System.currentTimeMillis();
        // Example: a start of 10000 and an end of 10450 sends 450. With no start recorded the
        // stamp is 0, the difference is the whole epoch time, far past 30000, and nothing is sent.
        if (0 < listEndTime - listStartTime && listEndTime - listStartTime < 30 * 1000) {
            JsonBuilder dataBuilder = new JsonBuilder();
            dataBuilder.put("local_duration", listEndTime - listStartTime);
            JSONObject data = dataBuilder.getJson();
            // Durations use the three-argument form of j.a, which takes no status.
            j.a(serviceName, data, null);

            Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "local_duration = " + (System.currentTimeMillis() - listStartTime));
        }
        // Cleared even when the duration fell outside the window, so a second report without a new
        // start sends nothing.
        listStartTime = 0;
    }

    public static void reportListLoadTotalTime() {
        long listLoadTotalEndTime = System.currentTimeMillis();
        // Also skipped when no enter-from source is set, so startListLoad with a non-empty source
        // must come first.
        if (0 < listLoadTotalEndTime - listLoadStartTime && listLoadTotalEndTime - listLoadStartTime < 30 * 1000 && !TextUtils.isEmpty(listEnterFrom)) {
            String listLoadTotalName = "wenda_list_load_total_time";
            JsonBuilder listLoadTotalTimeBuilder = new JsonBuilder();
            listLoadTotalTimeBuilder.put("local_duration", listLoadTotalEndTime - listLoadStartTime);
            listLoadTotalTimeBuilder.put("enter_from", listEnterFrom);
            JSONObject listLoadTotalTimeObject = listLoadTotalTimeBuilder.getJson();
            // Sent with status 0 through the four-argument form, unlike the list and detail step
            // timings.
            j.a(listLoadTotalName, 0, listLoadTotalTimeObject, null);

            Logger.debug("WendaMonitorHelper", listLoadTotalName + ":\t" + "local_duration = " + (listLoadTotalEndTime - listLoadStartTime) + "\t" + "enter_from = " + listEnterFrom);
        }
        listLoadStartTime = 0;
        listEnterFrom = null;
    }

    /**
     * Maps 0 to 0, the three listed codes to 2, and every other code to 1.
     */
    private static int mapListErrorStatus(int errorCode) {
        switch (errorCode) {
            case 0:
                return 0;
            case 65557:
            case 65558:
            case 66576:
                return 2;
            default:
                return 1;
        }
    }

    /* *** 问答列表状态 *** end *** */

    /* *** 问答详情状态 *** begin *** */

    private static int mapPostErrorStatus(int errorCode) {
        switch (errorCode) {
            case 0:
                return 0;
            case 65546:
            case 66581:
            case 66582:
            case 66583:
            case 66603:
                return 2;
            default:
                return 1;
        }
    }

    public static void reportDetailCdnNetwork(int errorCode, String errorTips) {
        String serviceNameCdn = "wenda_detail_cdn_network";
        JsonBuilder dataBuilder = new JsonBuilder();
        dataBuilder.put("error_code", String.valueOf(errorCode));
        // Tips are sent as given here, without turning empty strings into null.
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        int status = errorCode == 0 ? 0 : 1;
        j.a(serviceNameCdn, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceNameCdn + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportDetailCdnTime() {
        long cdnEndTime = System.currentTimeMillis();
        // Measured from startCdn, with the same 30-second window and the same reset as the list
        // timer.
        if (0 < cdnEndTime - cdnStartTime && cdnEndTime - cdnStartTime < 30 * 1000) {
            String serviceNameCdnTime = "wenda_detail_cdntime_network";
            JsonBuilder cdnTimeBuilder = new JsonBuilder();
            cdnTimeBuilder.put("local_duration", cdnEndTime - cdnStartTime);
            JSONObject cdnTimeObject = cdnTimeBuilder.getJson();
            j.a(serviceNameCdnTime, cdnTimeObject, null);

            Logger.debug("WendaMonitorHelper", serviceNameCdnTime + ":\t" + "local_duration = " + (cdnEndTime - cdnStartTime));
        }
        cdnStartTime = 0;
    }

    public static void reportDetailOriginNetwork(int errorCode, String errorTips) {
        // Nothing is sent unless startOrigin ran and reportDetailOriginTime has not yet cleared
        // the stamp, so this report must come before the origin time report.
        if (originStartTime == 0) {
            return;
        }
        String serviceNameOrigin = "wenda_detail_origin_network";
        JsonBuilder dataBuilder = new JsonBuilder();
        dataBuilder.put("error_code", String.valueOf(errorCode));
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        int status = errorCode == 0 ? 0 : 1;
        j.a(serviceNameOrigin, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceNameOrigin + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportDetailOriginTime() {
        // Returns early when no start is pending; otherwise the stamp is reset below, even when
        // the duration was out of range.
        if (originStartTime == 0) {
            return;
        }
        long originEndTime = System.currentTimeMillis();
        if (0 < originEndTime - originStartTime && originEndTime - originStartTime < 30 * 1000) {
            String serviceNameOriginTime = "wenda_detail_origin_time";
            JsonBuilder originTimeBuilder = new JsonBuilder();
            originTimeBuilder.put("local_duration", originEndTime - originStartTime);
            JSONObject originTimeObject = originTimeBuilder.getJson();
            j.a(serviceNameOriginTime, originTimeObject, null);

            Logger.debug("WendaMonitorHelper", serviceNameOriginTime + ":\t" + "local_duration = " + (originEndTime - originStartTime));
        }
        originStartTime = 0;
    }

    /**
     * 问答详情大数据网络状态
     */
    public static void reportDetailInfoNetwork(int errorCode, String errorTips) {
        String serviceName = "wenda_detail_info_network";
        JsonBuilder dataBuilder = new JsonBuilder();
        dataBuilder.put("error_code", String.valueOf(errorCode));
        // Like the CDN report, this passes tips through unchanged, empty strings included.
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        int status = errorCode == 0 ? 0 : 1;
        j.a(serviceName, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportDetailInfoTime() {
        long infoEndTime = System.currentTimeMillis();
        // Measured from startDetailInfo; the stamp is cleared afterwards whether or not a duration
        // was sent.
        if (0 < infoEndTime - detailInfoStartTime && infoEndTime - detailInfoStartTime < 30 * 1000) {
            String serviceName = "wenda_detail_info_time";
            JsonBuilder dataBuilder = new JsonBuilder();
            dataBuilder.put("local_duration", infoEndTime - detailInfoStartTime);
            JSONObject data = dataBuilder.getJson();
            j.a(serviceName, data, null);

            Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "local_duration = " + (System.currentTimeMillis() - detailInfoStartTime));
        }
        detailInfoStartTime = 0;
    }

    public static void reportDetailDomReadyTime() {
        long domReadyEndTime = System.currentTimeMillis();
        // Measured from the stamp set by startDomReady, with the same window and reset as the
        // other timers.
        if (0 < domReadyEndTime - domReadyStartTime && domReadyEndTime - domReadyStartTime < 30 * 1000) {
            String serviceName = "wenda_detail_domready_time";
            JsonBuilder dataBuilder = new JsonBuilder();
            dataBuilder.put("local_duration", domReadyEndTime - domReadyStartTime);
            JSONObject data = dataBuilder.getJson();
            j.a(serviceName, data, null);

            Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "local_duration = " + (domReadyEndTime - domReadyStartTime));
        }
        domReadyStartTime = 0;
    }

    public static void reportDetailCommentNetwork(int errorCode, String errorTips) {
        String serviceName = "wenda_detail_comment_network";
        JsonBuilder dataBuilder = new JsonBuilder();
        // Unlike the other detail network reports, this one turns empty tips into null, as the
        // answer and list reports do.
        if (TextUtils.isEmpty(errorTips)) {
            errorTips = null;
        }
        dataBuilder.put("error_code", String.valueOf(errorCode));
        dataBuilder.put("error_tips", errorTips);
        JSONObject data = dataBuilder.getJson();
        int status = errorCode == 0 ? 0 : 1;
        j.a(serviceName, status, data, null);

        Logger.debug("WendaMonitorHelper", serviceName + ":\t" + "status = " + status + "\t" + "error_code = " + errorCode + "\t" + "error_tips = " + errorTips);
    }

    public static void reportDetailCommentNetworkError(Throwable e) {
        // A throwable that is not a WendaApiError is sent as code -1 with no tips, giving status
        // 1.
        reportDetailCommentNetwork(getErrorCode(e), getErrorTips(e));
    }

    public static void reportDetailCommentTime() {
        String serviceNameComment = "wenda_detail_comment_time";
        long commentEndTime = System.currentTimeMillis();
        if (0 < commentEndTime - commentStartTime && commentEndTime - commentStartTime < 30 * 1000) {
            JsonBuilder commentTimeBuilder = new JsonBuilder();
            commentTimeBuilder.put("local_duration", commentEndTime - commentStartTime);
            JSONObject commentTimeObject = commentTimeBuilder.getJson();
            j.a(serviceNameComment, commentTimeObject, null);
        }

        // Logged outside the window check, so the log shows a duration even when nothing was sent,
        // for example the whole epoch time when no start was stamped.
        Logger.debug("WendaMonitorHelper", serviceNameComment + ":\t" + "local_duration = " + (commentEndTime - commentStartTime));
        commentStartTime = 0;
    }

    public static void reportDetailLoadTotalTime() {
        long detailLoadTotalEndTime = System.currentTimeMillis();
        // Requires a non-empty detailEnterFrom; the empty string set by the reset below fails this
        // check just as null would.
        if (0 < detailLoadTotalEndTime - detailLoadStartTime && detailLoadTotalEndTime - detailLoadStartTime < 30 * 1000 && !TextUtils.isEmpty(detailEnterFrom)) {
            String detailLoadTotalName = "wenda_detail_load_total_time";
            JsonBuilder detailLoadTotalTimeBuilder = new JsonBuilder();
            detailLoadTotalTimeBuilder.put("local_duration", detailLoadTotalEndTime - detailLoadStartTime);
            detailLoadTotalTimeBuilder.put("enter_from", detailEnterFrom);
            JSONObject detailLoadTotalTimeObject = detailLoadTotalTimeBuilder.getJson();
            j.a(detailLoadTotalName, 0, detailLoadTotalTimeObject, null);

            Logger.debug("WendaMonitorHelper", detailLoadTotalName + ":\t" + "local_duration = " + (detailLoadTotalEndTime - detailLoadStartTime) + "\t" + "enter_from = " + detailEnterFrom);
        }
        detailLoadStartTime = 0;
        detailEnterFrom = "";
    }

    /* *** 问答详情状态 *** end *** */

}
