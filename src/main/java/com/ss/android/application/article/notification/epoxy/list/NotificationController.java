/*
 * Turns a notification list response into Epoxy rows, rebuilt each time buildModels runs. The host
 * fills the list, footer status, load-more listener and page statistics through the setters and
 * then asks for a build; buildModels reads those fields directly, so they must be set first. Each
 * notification becomes either a follow row or a media row, and a footer goes last only while the
 * response says more pages exist. Taps open the item's or the user's link through SchemaRouter
 * with the shared eventParams, and the follow button toggles the subscription through
 * SubscribeManager.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.notification.NotificationListResponse;
import com.ss.android.application.article.notification.NotificationListResponse.NotificationItem;
import com.ss.android.application.article.notification.epoxy.detail.FollowListItemModel;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.framework.statistic.params.EventParams;

import org.json.JSONObject;

/**
 * Builds the notification list's rows: one row per notification (a follow row with a follow-back
 * button for new followers, else a row with the content's thumbnail), then the footer while more
 * pages exist.
 */
public class NotificationController extends EpoxyController {

  /** The notification type of "someone followed you". */
  static final int TYPE_FOLLOW = 101;

  private final Context context;
  private final EventParams eventParams;
  /**
   * Read at click time rather than build time, so a value set after the rows were built still
   * reaches later taps.
   */
  private JSONObject extJson;
  private NotificationListResponse notificationList;
  /**
   * Read by the footer's bind callback when the row binds, not when the model is built; 0 means
   * the footer is loading.
   */
  private int footerStatus;
  private NotificationFooterLoadMoreListener loadMoreListener;

  public NotificationController(Context context, EventParams eventParams) {
    this.context = context;
    this.eventParams = eventParams;
  }

  /** Extra statistics of the page, added to what a tap on a row reports. */
  public void setExtJson(JSONObject extJson) {
    this.extJson = extJson;
  }

  public void setNotificationList(NotificationListResponse notificationList) {
    this.notificationList = notificationList;
  }

  public void setFooterStatus(int footerStatus) {
    this.footerStatus = footerStatus;
  }

  public void setFooterLoadMoreListener(NotificationFooterLoadMoreListener listener) {
    this.loadMoreListener = listener;
  }

  /**
   * True for a missing response, a missing list or an empty list, and in each case buildModels
   * adds no rows at all, not even the footer.
   */
  public boolean isEmpty() {
    return notificationList == null || notificationList.mNotifications == null
        || notificationList.mNotifications.isEmpty();
  }

  @Override
  protected void buildModels() {
    if (isEmpty()) {
      return;
    }
    for (NotificationItem item : notificationList.mNotifications) {
      // mCreateTime is in seconds, so times 1000 gives the milliseconds DateUtils expects:
      // 1,600,000,000 s becomes 1,600,000,000,000 ms, shown relative to now such as "3 hours ago".
      // The L keeps the product a long.
      String time = DateUtils.getRelativeTimeSpanString(item.mCreateTime * 1000L).toString();
      NotificationItem.NotificationUser user = item.mUser;
      // Only a follow notification that carries a user gets the follow row; a follow notification
      // without a user falls through to the media row.
      if (item.mType == TYPE_FOLLOW && user != null) {
        FollowListItemModel following = item.toFollowListItemModel();
        // NotificationFollowView shows "Following" from isSelected, so isSelected is seeded from
        // the current follow state.
        following.isSelected = following.isFollowed;
        NotificationFollowViewModel model = new NotificationFollowViewModel()
            .setId(item.mMsgId)
            .setText(item.mContent)
            .setTime(time)
            .setStatus((int) item.mStatus)
            .setIconType(-1)
            .setShiningView(user.mUserVerify)
            .setIcon(user.mAvatarUrl)
            .setFollowing(following)
            .setContentListener(openListener(item.mLink))
            .setAvatarListener(openListener(user.mLink))
            .setFollowListener(followListener(following));
        model.addTo(this);
      } else {
        NotificationMediaContentViewModel model = new NotificationMediaContentViewModel()
            .setIdValue(item.mMsgId)
            .setText(item.mContent)
            .setTime(time)
            .setStatus((int) item.mStatus)
            .setIconType(-1)
            .setMediaContent(item.mContentMedia != null ? item.mContentMedia.mRefThumbUrl : null)
            .setContentListener(openListener(item.mLink));
        // An avatar needs a user with a non-empty URL; otherwise the row shows the predefined icon
        // chosen by mIconType and gets no avatar listener.
        if (user != null && !TextUtils.isEmpty(user.mAvatarUrl)) {
          model.setIcon(user.mAvatarUrl).setShiningView(user.mUserVerify)
              .setAvatarListener(openListener(user.mLink));
        } else {
          model.setPredefinedIcon(item.mIconType);
        }
        model.addTo(this);
      }
    }
    // addIf adds the footer only when mHasMore is true, so the last page ends without it.
    new NotificationListFooterModel()
        .footerStatus(footerStatus)
        .loadMoreListener(loadMoreListener)
        .onBind(new OnModelBoundListener<NotificationListFooterModel, NotificationListFooter>() {
          @Override
          public void onModelBound(NotificationListFooterModel model, NotificationListFooter view,
              int position) {
            // Reaching the footer while it shows loading asks for the next page.
            if (footerStatus == 0 && loadMoreListener != null) {
              loadMoreListener.onLoadMore();
            }
          }
        })
        .addIf(notificationList.mHasMore, this);
  }

  /**
   * An empty or null link yields a null listener, so the row gets no click handler for that link.
   */
  private View.OnClickListener openListener(final String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // ext_json is written into the controller's own eventParams object, so it stays there for
        // every later open that uses it.
        if (extJson != null && eventParams != null) {
          eventParams.put("ext_json", extJson.toString());
        }
        SchemaRouter.getInstance().openUrl(context, url, new Bundle(), eventParams);
      }
    };
  }

  /** Follows the user back, or unfollows; the row changes once the follow state is known. */
  private View.OnClickListener followListener(final FollowListItemModel following) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SubscribeItem item = new SubscribeItem();
        item.setUserId(following.userId);
        item.setName(following.name);
        item.setAvatarUrl(following.avatarUrl);
        // The requested state is the opposite of isFollowed as captured in this row's model; this
        // listener does not change the row itself.
        SubscribeManager.getInstance().updateSubscription(!following.isFollowed, item, null);
      }
    };
  }
}
