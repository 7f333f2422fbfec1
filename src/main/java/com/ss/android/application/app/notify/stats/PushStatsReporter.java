/*
 * Builds and sends analytics events for the push-notification lifecycle: receipt, display, badge,
 * filtering, clicks, dismissal, show failure, notification-permission status, and push request and
 * response results. Most report methods build an event from a NotifyMessage, an Intent's extras, a
 * Bundle or a raw JSON payload, and send it twice: once in its own format and once through toV3
 * with an EventParams map. The maps are built in layers, each adding keys to the one before: base,
 * then image and screen, then media playback. Sends go through EventReporter.onEvent, and many
 * first pass canReportAlways, which lets every event through. Shared state is lastBadgeCount here
 * and PushManager's last window message id, which stops reportOnceClick from reporting one message
 * twice in a row.
 */
package com.ss.android.application.app.notify.stats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.notify.MessageHandler;
import com.ss.android.application.app.notify.NotifyReceiver;
import com.ss.android.application.app.notify.sender.NotifySender;
import com.ss.android.application.app.notify.record.NotifyStats;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.push.PushManager;
import com.ss.android.application.app.notify.util.NotifyUtils;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly and share its one badge counter.
 */
public class PushStatsReporter {

  private static final String TAG = "a";
  /**
   * Set by every reportBadge call that gets past its null checks, to that message's badgeCount;
   * zero until the first such call.
   */
  public static int lastBadgeCount = 0;

  /**
   * Sends with effectiveDelay false; canReport adds the null checks on context, event and message.
   */
  private static void report(Context context, StatisticEvent event, NotifyMessage message) {
    reportIfAllowed(context, event, message, false);
  }

  /**
   * For events that have no NotifyMessage, only a PushState, so no null check on a message is
   * done.
   */
  private static void reportState(Context context, StatisticEvent event,
      MessageHandler.PushState state) {
    if (canReportAlways(context, state, event, false)) {
      EventReporter.onEvent(context, event);
    }
  }

  /**
   * The local flag is passed on to canReport as its effectiveDelay argument.
   */
  private static void reportIfAllowed(Context context, StatisticEvent event, NotifyMessage message,
      boolean local) {
    if (canReport(context, message, event, local)) {
      EventReporter.onEvent(context, event);
    }
  }

  /**
   * Merges the extra JSON string into the event before sending; a null or empty extra sends the
   * event unchanged.
   */
  private static void reportWithExtra(Context context, StatisticEvent event, String extra,
      MessageHandler.PushState state, boolean effectiveDelay) {
    if (canReportAlways(context, state, event, effectiveDelay)) {
      combineAndReport(context, event, extra);
    }
  }

  /**
   * Since canReportAlways accepts everything, these null checks are the only thing that can stop a
   * send on this path. The message's mMessageExtras is passed as the PushState.
   */
  private static boolean canReport(Context context, NotifyMessage message, StatisticEvent event,
      boolean effectiveDelay) {
    if (context == null || event == null || message == null) {
      return false;
    }
    return canReportAlways(context, message.mMessageExtras, event, effectiveDelay);
  }

  private static void fillEventFields(Context context, StatisticEvent event,
      NotifyMessage message) {
    fillEventFieldsChecked(context, event, message, false);
  }

  /**
   * Fills the event from the message and also sends it, merged with pushExtra, so callers that go
   * on to send a v3 event emit two events in total. Any Throwable is logged and swallowed. A
   * failure partway through therefore skips the send, and the caller carries on.
   */
  private static void fillEventFieldsChecked(Context context, StatisticEvent event,
      NotifyMessage message, boolean effectiveDelay) {
    try {
      if (message != null && canReport(context, message, event, effectiveDelay)) {
        // The image and screen fields exist on PushBaseEvent only, the message fields on every
        // PushEventBase; a badge event only gets pushExtra.
        if (event instanceof ArticleEvents.PushBaseEvent) {
          ArticleEvents.PushBaseEvent baseEvent = (ArticleEvents.PushBaseEvent) event;
          baseEvent.mScreenStatus = message.wasScreenOn ? "On" : "Off";
          baseEvent.mHasImage = message.hasImage;
          // Only the small image URL counts here; buildImageParams sets has_image_url when either
          // the large or the small URL is present.
          baseEvent.mHasImageUrl = !TextUtils.isEmpty(message.smallImageUrl);
          baseEvent.mScreenIsLandScape = ViewUtils.isLandscape(context);
          // Turns the delay-show flag into the integer form these event fields use.
          baseEvent.mFromDelayShow = NotifyUtils.boolToInt(message.isDelayShow());
        }
        if (event instanceof ArticleEvents.PushEventBase) {
          ArticleEvents.PushEventBase pushEvent = (ArticleEvents.PushEventBase) event;
          pushEvent.mGroupId = String.valueOf(message.groupId);
          pushEvent.mFromLocalPull = NotifyUtils.boolToInt(message.isLocalPull());
          pushEvent.mRuleId = String.valueOf(message.mRuleId);
          pushEvent.mImprId = String.valueOf(message.imprId);
          // The item id comes from parsing the message's open URL, not from a field on the
          // message.
          pushEvent.mItemId = String.valueOf(NotifyUtils.parseItemId(message.openUrl));
          pushEvent.mPushArticleClass = message.mPushArticleClass;
          pushEvent.mPushArticleType = message.mPushArticleType;
        }
        // pushExtra is merged after the typed fields above are set, and then the event goes out.
        combineAndReport(context, event, message.pushExtra);
      }
    } catch (Throwable t) {
      ErrorLogger.logException(t);
    }
  }

  /**
   * Null and empty strings are both skipped by TextUtils.isEmpty, so combineJsonObject only sees a
   * non-empty string.
   */
  private static void combineAndReport(
      Context context, StatisticEvent event, String json) {
    if (!TextUtils.isEmpty(json)) {
      event.combineJsonObject(json);
    }
    EventReporter.onEvent(context, event);
  }

  // Reporting is never filtered.
  public static boolean canReportAlways(Context context, MessageHandler.PushState pushState,
      StatisticEvent event, boolean delayShow) {
    return true;
  }

  /**
   * Sends the exception event twice: first fillEventFields sends it with cause and at already set,
   * then the v3 copy goes out with image params. imprType picks enter_from through putEnterFrom,
   * for example 2 gives click_news_alert, and values outside 1 to 4 add no enter_from.
   */
  public static void reportDismissed(Context context, NotifyMessage message, String at,
      String cause, int imprType) {
    if (message != null) {
      ArticleEvents.PushNotifyExceptionEvent event = new ArticleEvents.PushNotifyExceptionEvent();
      event.mCause = cause;
      event.mAt = at;
      fillEventFields(context, event, message);

      EventParams params = buildImageParams(context, message);
      params.putString("cause", cause);
      params.putString("at", at);
      putEnterFrom(params, imprType);
      report(context, event.toV3(params), message);
    }
  }

  /**
   * Returns null only for a null message. If a put throws, the error is logged and the map is
   * returned with the keys put so far. Note that message_id holds mRuleId, not the message's id
   * field.
   */
  public static EventParams buildBaseParams(Context context, NotifyMessage message) {
    if (message == null) {
      return null;
    }
    EventParams params = null;
    try {
      params = new EventParams(NotifyReceiver.class.getName());
      params.putLong("group_id", message.groupId);
      params.putInt("is_local_push", NotifyUtils.boolToInt(message.isLocalPull()));
      params.putInt("is_delay_show", NotifyUtils.boolToInt(message.isDelayShow()));
      params.putLong("impr_id", message.imprId);
      params.putLong("item_id", NotifyUtils.parseItemId(message.openUrl));
      params.putLong("message_id", message.mRuleId);
      params.putString("push_article_class", message.mPushArticleClass);
      params.putString("push_article_type", message.mPushArticleType);
      params.putString("push_log_pb", message.mPushLogPb);
    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
    return params;
  }

  /**
   * Screen status comes from message.wasScreenOn, recorded on the message, while the landscape
   * flag is read from the context at call time.
   */
  public static EventParams buildImageParams(Context context, NotifyMessage message) {
    if (message == null) {
      return null;
    }
    EventParams params = buildBaseParams(context, message);
    if (params == null) {
      return params;
    }
    try {
      params.putInt("has_image", NotifyUtils.boolToInt(message.hasImage));
      params.putInt("has_image_url",
          NotifyUtils.boolToInt(
              !TextUtils.isEmpty(message.largeImageUrl) || !TextUtils.isEmpty(message.smallImageUrl)));
      params.putString("screen_status", NotifyUtils.boolToOnOff(message.wasScreenOn));
      // Landscape is read now, at report time, not taken from the message.
      params.putInt("screen_islandscape", NotifyUtils.boolToInt(ViewUtils.isLandscape(context)));
    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
    return params;
  }

  /**
   * Builds on buildImageParams and adds media_play. This reflects whether media is playing at call
   * time; a failure in that check is logged and the image params are still returned.
   */
  public static EventParams buildMediaParams(Context context, NotifyMessage message) {
    if (message == null) {
      return null;
    }
    EventParams params = buildImageParams(context, message);
    if (params == null) {
      return params;
    }
    try {
      boolean playing = ActivityRouter.isMediaPlaying(context);
      params.putInt("media_play", NotifyUtils.boolToInt(playing));
    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
    return params;
  }

  /**
   * Parses the raw push payload in extra and reports the receipt, first as the plain event and
   * then as the v3 event. A malformed payload is logged, and the fields after the failure point
   * keep their defaults, but both reports are still sent. For example, {"id":5,"group_id":0} gives
   * mRuleId "5" and message_id 5, while group_id is left out of both.
   */
  public static void reportReceived(Context context, String pushType, String extra,
      MessageHandler.PushState state) {
    if (context == null) {
      return;
    }
    EventParams params = new EventParams(PushStatsReporter.class.getName());
    ArticleEvents.PushReceiveEvent event = new ArticleEvents.PushReceiveEvent();

    // An empty pushType keeps the event's default push type.
    if (!TextUtils.isEmpty(pushType)) {
      event.mPushType = pushType;
    }

    if (!TextUtils.isEmpty(extra)) {
      try {
        JSONObject json = new JSONObject(extra);
        String pushExtra = json.optString("push_extra");
        if (!TextUtils.isEmpty(pushExtra)) {
          event.combineJsonObject(pushExtra);
        }
        // optLong returns 0 for a missing or unparsable key, and zero is treated as absent.
        long groupId = json.optLong("group_id");
        if (groupId != 0) {
          event.mGroupId = String.valueOf(groupId);
          params.putLong("group_id", groupId);
        }
        // Unlike group_id, the id and impr_id keys are always written, as "0" when missing.
        long id = json.optLong("id", 0);
        event.mRuleId = String.valueOf(id);
        params.putLong("message_id", id);
        long imprId = json.optLong("impr_id", 0);
        event.mImprId = String.valueOf(imprId);
        params.putLong("impr_id", imprId);
        long itemId = NotifyUtils.parseItemId(json.optString("open_url"));
        event.mItemId = String.valueOf(itemId);
        params.putLong("item_id", itemId);

        // Article class, type and log_pb only come from the nested extra object; without it they
        // stay unset.
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
          String clz = extraJson.optString("push_article_class");
          params.putString("push_article_class", clz);
          event.mPushArticleClass = clz;
          String type = extraJson.optString("push_article_type");
          params.putString("push_article_type", type);
          event.mPushArticleType = type;
          // Only puts push_log_pb when the nested value is non-empty.
          putOptionalString(params, extraJson, "push_log_pb", "push_log_pb");
        }
      } catch (Exception ex) {
        ErrorLogger.logException(ex);
      }
    }
    if (state != null) {
      event.mFromLocalPull = NotifyUtils.boolToInt(state.mFromLocalPull);
    }
    // Screen status is taken from the device at report time, not from the payload.
    boolean wasScreenOn = ActivityRouter.isScreenOn(context);
    event.mScreenStatus = wasScreenOn ? "On" : "Off";
    // The first send is the plain event; the v3 copy with params follows at the end.
    reportState(context, event, state);
    params.putInt("is_local_push", event.mFromLocalPull.intValue());
    params.putString("screen_status", NotifyUtils.boolToOnOff(wasScreenOn));
    // Payload logging is controlled by a config flag. String.valueOf writes "null" when extra is
    // null.
    if (StatisticConfig.isPushPayloadLogEnabled()) {
      PushStatsEvents.PushSendEvent sendEvent = new PushStatsEvents.PushSendEvent();
      sendEvent.combineMapV3(StatisticParams.buildPushSendParams(params, null));
      sendEvent.mPayload = String.valueOf(extra);
      EventReporter.onEvent(context, sendEvent);
    }
    reportState(context, event.toV3(params), state);
  }


  /**
   * Sends three events in total: the legacy send inside fillEventFields, then the v3
   * BadgeShowStats through report. A failed show uses BadgeFailEvent in the same variable, so
   * everything after it is shared. pushExtra is merged here and again inside fillEventFields.
   */
  public static void reportBadge(
      Context context, NotifyMessage message, boolean showSuccess) {
    if (context == null || message == null) {
      return;
    }
    ArticleEvents.BadgeShowEvent event;
    if (showSuccess) {
      event = new ArticleEvents.BadgeShowEvent();
    } else {
      event = new ArticleEvents.BadgeFailEvent();
    }
    event.mBadgeNumber = message.badgeCount;
    event.mFromLocalPull = NotifyUtils.boolToInt(message.isLocalPull());
    event.combineJsonObject(message.pushExtra);
    fillEventFields(context, event, message);
    // The cast requires toV3 on these badge events to return a BadgeShowStats. Any other type
    // would throw ClassCastException, which this method does not catch.
    PushStatsEvents.BadgeShowStats badgeEvent = (PushStatsEvents.BadgeShowStats)event.toV3(buildBaseParams(context, message));
    badgeEvent.badgeNumber = message.badgeCount;
    // Updated before the send, so the counter changes even if the report is filtered or fails.
    lastBadgeCount = message.badgeCount;
    badgeEvent.showSuccess = NotifyUtils.boolToInt(showSuccess);
    report(context, badgeEvent, message);
  }

  /**
   * The legacy show event goes out inside fillEventFields carrying media_play and the auto-hide
   * flag; the v3 copy uses the full media params.
   */
  public static void reportAutoHide(Context context, NotifyMessage message) {
    if (context == null || message == null) {
      return;
    }
    ArticleEvents.PushNotifyShowEvent event = new ArticleEvents.PushNotifyShowEvent();
    event.mMediaPlay = NotifyUtils.boolToInt(ActivityRouter.isMediaPlaying(context));
    event.mIsAutoHide = NotifyUtils.boolToInt(message.isAutoHide());
    fillEventFields(context, event, message);
    report(context, event.toV3(buildMediaParams(context, message)), message);
  }

  /**
   * For the same message id called twice in a row, the second call stops at the check below,
   * because the id is stored after the first report. Any other id in between resets the check.
   */
  public static void reportOnceClick(Context context, NotifyMessage message) {
    if (message == null || context == null) {
      return;
    }
    // Skip a message that was already reported as shown.
    if ((PushManager.getInstance().lastWindowMessageId.getValue()).equals(message.id)) {
      return;
    }
    ArticleEvents.PushWindowShowEvent event = new ArticleEvents.PushWindowShowEvent();
    event.mMediaPlay = NotifyUtils.boolToInt(ActivityRouter.isMediaPlaying(context));
    fillEventFields(context, event, message);
    report(context, event.toV3(buildMediaParams(context, message)), message);

    // Stored only after both sends, so a call that returns early never updates it.
    PushManager.getInstance().lastWindowMessageId.setValue(Integer.valueOf(message.id));
  }

  /**
   * Reports an alert show from Intent extras. If no open URL can be found, fillFromIntent fills
   * nothing, but the event is still sent with default fields. Any Exception is swallowed without
   * logging.
   */
  public static void reportIntentClick(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    try {
      MessageHandler.PushState state = new MessageHandler.PushState();
      ArticleEvents.PushAlertShowEvent event = new ArticleEvents.PushAlertShowEvent();
      EventParams params = new EventParams(NotifySender.class.getName());
      fillFromIntent(context, event, params, intent, null, state);
      boolean mediaPlay = ActivityRouter.isMediaPlaying(context);
      event.mMediaPlay = NotifyUtils.boolToInt(ActivityRouter.isMediaPlaying(context));
      params.putInt("media_play", NotifyUtils.boolToInt(mediaPlay));
      reportState(context, event, state);
      // The plain event is sent first and the v3 copy with params second, as in the other intent
      // paths.
      reportState(context, event.toV3(params), state);
    } catch (Exception ignored) {
    }
  }

  /**
   * Both filter strings must be non-empty. The legacy event carries filterType, while the v3
   * params put filterValue under the filter_type key. As elsewhere, fillEventFields sends the
   * legacy event first.
   */
  public static void reportFilter(Context context, NotifyMessage message, String filterType,
      String filterValue) {
    if (context == null || message == null || (TextUtils.isEmpty(filterType) || TextUtils
        .isEmpty(filterValue))) {
      return;
    }
    ArticleEvents.PushFilterEvent event = new ArticleEvents.PushFilterEvent();
    event.mGroupId = String.valueOf(message.groupId);
    event.mFromLocalPull = NotifyUtils.boolToInt(message.isLocalPull());
    event.mPushFilterType = filterType;
    event.mRuleId = String.valueOf(message.mRuleId);
    event.mPushArticleType = message.mPushArticleType;
    event.mPushArticleClass = message.mPushArticleClass;
    event.mImprId = String.valueOf(message.imprId);
    event.mItemId = String.valueOf(NotifyUtils.parseItemId(message.openUrl));
    event.combineJsonObject(message.pushExtra);
    fillEventFields(context, event, message);

    EventParams params = buildBaseParams(context, message);
    params.putString("filter_type", filterValue);
    report(context, event.toV3(params), message);
  }


  /**
   * Maps msg_from to a click event: 1 and 4 give a notification click, 2 an alert click, 3 a
   * window click. Anything else gives null, which callers take to mean report nothing.
   */
  private static ArticleEvents.PushBaseEvent createEventForType(int msgFrom) {
    ArticleEvents.PushBaseEvent event = null;
    switch (msgFrom) {
      case 1:
      case 4:
        event = new ArticleEvents.PushNotifyClickEvent();
        break;
      case 2:
        event = new ArticleEvents.PushAlertClickEvent();
        break;
      case 3:
        event = new ArticleEvents.PushWindowClickEvent();
        break;
      default:
        break;
    }
    return event;
  }

  /**
   * Same msg_from mapping as createEventForType. For example, 3 gives enter_from click_news_window
   * and comment_click_by click_other. Unknown values leave both keys unset.
   */
  private static void putEnterFrom(EventParams params, int msgFrom) {
    String enterFrom = null;
    String cmmentClickBy = null;
    switch (msgFrom) {
      case 1:
      case 4:
        enterFrom = "click_news_notify";
        cmmentClickBy = "click_news_notify";
        break;
      case 2:
        enterFrom = "click_news_alert";
        cmmentClickBy = "click_other";
        break;
      case 3:
        enterFrom = "click_news_window";
        cmmentClickBy = "click_other";
        break;
      default:
    }
    if (!TextUtils.isEmpty(enterFrom)) {
      params.putString("enter_from", enterFrom);
      params.putString("comment_click_by", cmmentClickBy);
    }
  }

  /**
   * Same null checks as reportWindowClick, which it calls.
   */
  public static void reportWindowEntry(Context context, NotifyMessage message) {
    if (context == null || message == null) {
      return;
    }
    reportWindowClick(context, message);
  }


  /**
   * Goes through reportDeleted, so this intent is reported as a PushActionEvent built from its
   * extras.
   */
  public static void reportWindowIntent(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    reportDeleted(context, intent);
  }

  /**
   * Reports a click that arrived by intent, using msg_from to choose the event type. Params and
   * state are filled before the null-event check, so an unknown msg_from sends nothing. The
   * effectiveDelay passed on is delayShow && !fromLocalPull: a delayed push that was not a local
   * pull gives true.
   */
  public static void reportSchemaIntent(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    try {
      Uri uri = intent.getData();
      String extra = intent.getStringExtra("message_push_extra");
      int msgFrom = intent.getIntExtra("msg_from", -1);
      String mediaId = intent.getStringExtra("media_id");

      MessageHandler.PushState state = new MessageHandler.PushState();
      EventParams params = new EventParams(EventParams.class.getName());
      ArticleEvents.PushBaseEvent event = createEventForType(msgFrom);
      // If the intent has no message_open_url and no data URI, this fills nothing and the state
      // keeps its defaults.
      fillFromIntentEvent(context, event, params, intent, uri, state);

      params.putString("media_id", mediaId);

      // These are read after the fill, so they reflect the intent's message_is_delay_show and
      // message_is_local_pull extras.
      boolean delayShow = state.mFromDelayShow;
      boolean fromLocalPull = state.mFromLocalPull;

      if (event == null) {
        return;
      }
      // msg_from 4 is reported as a notification click with mFromFcm set.
      boolean isFCM = msgFrom == 4;
      switch (msgFrom) {
        case 1:
        case 4:
          // Writes the same enter_from values that putEnterFrom wrote during the fill.
          params.putString("enter_from", "click_news_notify");
          params.putString("comment_click_by", "click_news_notify");
          if (event instanceof ArticleEvents.PushNotifyClickEvent) {
            ((ArticleEvents.PushNotifyClickEvent) event).mFromFcm = isFCM;
          }
          reportWithExtra(context, event, extra, state, delayShow && !fromLocalPull);
          reportState(context, event.toV3(params), state);
          break;
        case 2:
          params.putString("enter_from", "click_news_alert");
          params.putString("comment_click_by", "click_other");
          reportWithExtra(context, event, extra, state, delayShow && !fromLocalPull);
          reportState(context, event.toV3(params), state);

          // Only alert clicks send this extra record, built from the same params as the v3 event.
          StatisticRecords.AlertClickRecord fromIntent = new StatisticRecords.AlertClickRecord();
          fromIntent.combineMap(StatisticParams.buildAlertClickParams(params, null));
          EventReporter.onEvent(context, fromIntent);

          break;
        case 3:
          params.putString("enter_from", "click_news_window");
          params.putString("comment_click_by", "click_other");
          reportWithExtra(context, event, extra, state, delayShow && !fromLocalPull);
          reportState(context, event.toV3(params), state);
          break;
        default:
          break;
      }
    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
  }

  /**
   * Reports only params read from the intent, with no event fields or PushState, sent as a
   * PushActionEvent. Failures go to Logger rather than ErrorLogger.
   */
  public static void reportDeleted(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    try {
      EventParams params = new EventParams(PushStatsReporter.class.getName());
      fillFromIntentEvent(context, null, params, intent, null, null);
      PushStatsEvents.PushActionEvent event = new PushStatsEvents.PushActionEvent();
      event.combineMapV3(StatisticParams.buildPushParams(params, null));
      EventReporter.onEvent(context, event);
    } catch (Exception e) {
      Logger.error(TAG, "onNotificationDelete sendNotification Error " + e);
    }
  }

  /**
   * Builds image params from the message, then writes screen_status again from the screen state at
   * call time rather than from message.wasScreenOn. The result is sent as a PushActionEvent.
   */
  public static void reportWindowClick(Context context, NotifyMessage message) {
    if (context == null || message == null) {
      return;
    }
    try {
      PushStatsEvents.PushActionEvent event = new PushStatsEvents.PushActionEvent();
      EventParams params = buildImageParams(context, message);
      params.putString("enter_from", "click_news_window");
      params.putString("comment_click_by", "click_other");
      boolean wasScreenOn = ActivityRouter.isScreenOn(context);
      params.putString("screen_status", NotifyUtils.boolToOnOff(wasScreenOn));
      event.combineMapV3(StatisticParams.buildPushParams(params, null));
      EventReporter.onEvent(context, event);
    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
  }

  /**
   * Reads group, item, aggr_type and log_extra from the schema URL's query, and the impr id, image
   * flags and media id from the bundle. An unknown msg_from leaves the notification type and
   * enter_from unset but still sends. The article click goes out as the plain event and then as
   * v3.
   */
  public static void reportBundleClick(Context context, String schemaUrl, Bundle bundle) {
    if (context == null || TextUtils.isEmpty(schemaUrl) || bundle == null) {
      return;
    }
    try {
      Uri uri = Uri.parse(schemaUrl);
      int msgFrom = bundle.getInt("msg_from", -1);
      bundle.getString("message_push_extra");
      long imprId = bundle.getLong("message_impr_id", 0);
      long groupId = SchemaRouter.getQueryLong(uri, "group_id", 0L);
      long itemId = SchemaRouter.getQueryLong(uri, "item_id", 0L);
      int aggr_type = SchemaRouter.getQueryInt(uri, "aggr_type", 0);
      String logExtra = SchemaRouter.getQueryString(uri, "log_extra");
      boolean hasImage = bundle.getBoolean("has_image", false);
      boolean hasImageUrl = bundle.getBoolean("has_image_url", false);
      String mediaId = bundle.getString("media_id");
      EventParams params = new EventParams(SchemaRouter.class.getName());
      params.putLong("group_id", groupId);
      params.putLong("item_id", itemId);
      params.putLong("impr_id", imprId);
      params.putString("media_id", mediaId);
      ArticleEvents.ArticleClickV2Event event = new ArticleEvents.ArticleClickV2Event();
      event.mSource = "Notification";
      switch (msgFrom) {
        case 1:
        case 4:
          params.putString("enter_from", "click_news_notify");
          params.putString("comment_click_by", "click_news_notify");
          event.mViewNotificationType = "Notify";
          break;
        case 2:
          params.putString("enter_from", "click_news_alert");
          params.putString("comment_click_by", "click_other");
          event.mViewNotificationType = "Alert";
          break;
        case 3:
          params.putString("enter_from", "click_news_window");
          params.putString("comment_click_by", "click_other");
          event.mViewNotificationType = "Window";
          break;
        default:
      }
      event.mHasImage = hasImage;
      event.mHasImageUrl = hasImageUrl;
      event.mView = "Notification";
      event.mAggrType = aggr_type;
      event.mGroupId = String.valueOf(groupId);
      event.mItemId = String.valueOf(itemId);
      // log_extra is merged only when present in the URL query.
      if (!StringUtils.isEmpty(logExtra)) {
        event.combineJsonObject(logExtra);
      }
      EventReporter.onEvent(context, event);
      EventReporter.onEvent(context, event.toV3(params));
    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
  }

  /**
   * org.json's optString returns an empty string for a missing key, so an absent value puts
   * nothing. Errors are logged, not thrown.
   */
  private static void putOptionalString(EventParams params, JSONObject jsonObject, String name,
      String key) {
    try {
      String value = jsonObject.optString(name);
      if (TextUtils.isEmpty(value)) {
        return;
      }
      params.putString(key, value);
    } catch (Throwable t) {
      ErrorLogger.logException(t);
    }
  }

  /**
   * Copies the message fields from intent extras into whichever of event, params and pushState are
   * non-null. Without a URI, or an open URL to parse into one, it returns before filling any of
   * them. For example, msg_from 3 with message_group_id 42 gives event.mGroupId "42" and
   * enter_from click_news_window.
   */
  private static void fillFromIntent(Context context, ArticleEvents.PushEventBase event,
      EventParams params, Intent intent, Uri uri, MessageHandler.PushState pushState) {
    if (intent == null || context == null) {
      return;
    }
    try {
      String messageId = intent.getStringExtra("message_open_url");
      if (uri == null && !TextUtils.isEmpty(messageId)) {
        try {
          uri = Uri.parse(messageId);
        } catch (Throwable tx) {
        }
      }
      if (uri == null) {
        return;
      }
      int msgFrom = intent.getIntExtra("msg_from", -1);
      long groupId = intent.getLongExtra("message_group_id", 0);
      // The item id is parsed from the open URL string; the parsed URI is only used to decide
      // whether to continue.
      long itemId = NotifyUtils.parseItemId(intent.getStringExtra("message_open_url"));
      long imprId = intent.getLongExtra("message_impr_id", 0);
      long ruleId = intent.getLongExtra("message_rule_id", 0);
      boolean fromLocalPull = intent.getBooleanExtra("message_is_local_pull", false);
      boolean isDelayShow = intent.getBooleanExtra("message_is_delay_show", false);
      String messagePushExtra = intent.getStringExtra("message_push_extra");
      String pushArticleClass = intent.getStringExtra("push_article_class");
      String pushArticleType = intent.getStringExtra("push_article_type");
      String logPb = intent.getStringExtra("push_log_pb");

      if (event != null) {
        event.mGroupId = String.valueOf(groupId);
        event.mFromLocalPull = NotifyUtils.boolToInt(fromLocalPull);
        event.mRuleId = String.valueOf(ruleId);
        event.mPushArticleClass = pushArticleClass;
        event.mPushArticleType = pushArticleType;
        event.mImprId = String.valueOf(imprId);
        event.mItemId = String.valueOf(itemId);
        event.combineJsonObject(messagePushExtra);
      }

      // These flags are what reportSchemaIntent reads to compute effectiveDelay.
      if (pushState != null) {
        pushState.mFromLocalPull = fromLocalPull;
        pushState.mFromDelayShow = isDelayShow;
      }

      if (params != null) {
        putEnterFrom(params, msgFrom);
        params.putLong("group_id", groupId);
        params.putInt("is_local_push", NotifyUtils.boolToInt(fromLocalPull));
        params.putLong("impr_id", imprId);
        params.putLong("item_id", itemId);
        params.putLong("message_id", ruleId);
        params.putString("push_article_class", pushArticleClass);
        params.putString("push_article_type", pushArticleType);
        params.putString("push_log_pb", logPb);
      }


    } catch (Exception ex) {
      ErrorLogger.logException(ex);
    }
  }

  /**
   * Runs the same URI check, then has fillFromIntent copy the message fields. After that it adds
   * image flags, delay-show and screen fields. Screen status and orientation are read from the
   * device now, not from the intent. Exceptions go to Logger.
   */
  private static void fillFromIntentEvent(Context context, ArticleEvents.PushBaseEvent event,
      EventParams params, Intent intent, Uri uri, MessageHandler.PushState pushState) {
    if (intent == null || context == null) {
      return;
    }
    try {
      String messageId = intent.getStringExtra("message_open_url");
      if (uri == null && !TextUtils.isEmpty(messageId)) {
        try {
          uri = Uri.parse(messageId);
        } catch (Throwable tx) {
        }
      }
      if (uri == null) {
        return;
      }
      fillFromIntent(context, event, params, intent, uri, pushState);
      boolean hasImage = intent.getBooleanExtra("has_image", false);
      boolean hasImageUrl = intent.getBooleanExtra("has_image_url", false);
      boolean fromLocalPull = intent.getBooleanExtra("message_is_local_pull", false);
      boolean isDelayShow = intent.getBooleanExtra("message_is_delay_show", false);
      boolean wasScreenOn = ActivityRouter.isScreenOn(context);
      boolean isScreenLandScape = ViewUtils.isLandscape(context);

      // fillFromIntent catches its own errors, so setting the state again here keeps it filled
      // even if that call stopped early.
      if (pushState != null) {
        pushState.mFromLocalPull = fromLocalPull;
        pushState.mFromDelayShow = isDelayShow;
      }

      if (event != null) {
        event.mHasImage = hasImage;
        event.mHasImageUrl = hasImageUrl;
        event.mFromLocalPull = NotifyUtils.boolToInt(fromLocalPull);
        event.mFromDelayShow = NotifyUtils.boolToInt(isDelayShow);
        event.mScreenStatus = NotifyUtils.boolToOnOff(wasScreenOn);
        event.mScreenIsLandScape = isScreenLandScape;
      }

      if (params != null) {
        params.putInt("is_local_push", NotifyUtils.boolToInt(fromLocalPull));
        params.putInt("is_delay_show", NotifyUtils.boolToInt(isDelayShow));
        params.putInt("has_image", NotifyUtils.boolToInt(hasImage));
        params.putInt("has_image_url", NotifyUtils.boolToInt(hasImageUrl));
        params.putString("screen_status", NotifyUtils.boolToOnOff(wasScreenOn));
        params.putInt("screen_islandscape", NotifyUtils.boolToInt(isScreenLandScape));
      }
    } catch (Exception e) {
      Logger.error(TAG, "onNotificationDelete sendNotification Error " + e);
    }
  }

  /**
   * The alert_not_show fail type maps to the alert entry values; every other type, null included,
   * maps to the notification ones. The screen-on duration is the time since NotifyStats' screen-on
   * timestamp, cut to whole seconds: 90,500 ms gives 90.
   */
  public static void reportShowFail(Context context, NotifyMessage message, String failType) {
    if (context == null || message == null) {
      return;
    }
    EventParams params = buildBaseParams(context, message);
    if ("alert_not_show".equals(failType)) {
      params.putString("enter_from", "click_news_alert");
      params.putString("comment_click_by", "click_other");
    } else {
      params.putString("enter_from", "click_news_notify");
      params.putString("comment_click_by", "click_news_notify");
    }

    PushStatsEvents.PushFailEvent event = new PushStatsEvents.PushFailEvent();
    long enterScreen = NotifyStats.getInstance().screenOnTime.getValue();
    long duration = System.currentTimeMillis() - enterScreen;
    event.screenOnDuration = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
    event.mFailType = failType;
    event.combineMapV3(StatisticParams.buildPushParams(params, null));
    report(context, event, message);
  }

  /**
   * Reports two enablement flags, app-level and system-level. The system check is given the
   * application instance rather than the passed context.
   */
  public static void reportPushStatus(Context context, NotifyMessage message) {
    if(context == null || message == null) {
      return;
    }
    EventParams params = buildBaseParams(context, message);
    PushStatsEvents.PushNotifyStatusEvent statusEvent = new PushStatsEvents.PushNotifyStatusEvent();
    statusEvent.mAppNotifyStatus = NotifyUtils.boolToInt(PushNotifyStatusController.isAppPushEnable());
    statusEvent.mSysNotifyStatus = NotifyUtils.boolToInt(PushNotifyStatusController.isSystemPushEnable(BaseApplication.getInstance2()));
    statusEvent.combineMapV3(StatisticParams.buildPushParams(params, null));
    report(context, statusEvent, message);
  }

  /**
   * Sent directly through EventReporter with no report gate; only a null context stops it.
   * Throwables are logged.
   */
  public static void reportRequestResult(Context context, boolean success, String url, String request, String response) {
    if(context == null) {
      return;
    }
    try {
      PushStatsEvents.PushRequestEvent pushRequestEvent = new PushStatsEvents.PushRequestEvent();
      pushRequestEvent.mIsSuccess = NotifyUtils.boolToInt(success);
      pushRequestEvent.mUrl = url;
      pushRequestEvent.mRequest = request;
      pushRequestEvent.mResponse = response;
      EventReporter.onEvent(context, pushRequestEvent);
    } catch (Throwable t) {
      ErrorLogger.logException(t);
    }
  }

  /**
   * Same as reportRequestResult without the request body.
   */
  public static void reportResponse(Context context, boolean success, String url, String response) {
    if (context == null) {
      return;
    }
    try {
      PushStatsEvents.PushResponseEvent pushResponseEvent = new PushStatsEvents.PushResponseEvent();
      pushResponseEvent.mIsSuccess = NotifyUtils.boolToInt(success);
      pushResponseEvent.mUrl = url;
      pushResponseEvent.mResponse = response;
      EventReporter.onEvent(context, pushResponseEvent);
    } catch (Throwable t) {
      ErrorLogger.logException(t);
    }
  }
}
