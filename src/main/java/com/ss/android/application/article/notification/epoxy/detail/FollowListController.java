/*
 * Epoxy controller that turns a FollowStatusList into one FollowViewModel per entry plus an
 * optional load-more footer. The presenter pushes data and footer status through the setters and
 * then calls requestModelBuild, which makes Epoxy run buildModels. When the footer is bound while
 * the status is 0, the listener's onLoadMore fires, so reaching the end of the list asks for the
 * next page.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.notification.epoxy.list.NotificationFooterLoadMoreListener;
import com.ss.android.application.article.notification.epoxy.list.NotificationListFooter;
import com.ss.android.application.article.notification.epoxy.list.NotificationListFooterModel;
import com.ss.android.application.social.FollowStatusList;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * The controller of whole screen is responsible for building model layout
 * that is views with given data.
 */
public class FollowListController extends EpoxyController {
    private FollowStatusList mList;
    /**
     * Created again on every build; only the latest instance is kept here.
     */
    NotificationListFooterModel footer;
    private int mFooterStatus;
    private NotificationFooterLoadMoreListener mListener;
    private Context mContext;

    public FollowListController(Context context) {
        mContext = context;
    }

    public void setFollowStatusList(FollowStatusList followStatusList) {
        mList = followStatusList;
    }

    public void setFooterStatus(int status) {
        mFooterStatus = status;
    }

    public void setFooterLoadMoreListener(NotificationFooterLoadMoreListener l) {
        mListener = l;
    }

    @Override
    protected void buildModels() {
        // Nothing is shown until the presenter has set a list.
        if (mList != null) {
            footer = new NotificationListFooterModel();
            // Each row's id comes from the item's msg id, and Epoxy matches rows across rebuilds
            // by these ids.
            for (FollowListItemModel item : mList.items)
                this.addModel(item);

            // The footer is added only while the list reports more pages. Its bind callback reads
            // mFooterStatus at bind time, not at build time, so a status changed before the next
            // bind decides whether a load starts.
            footer.footerStatus(mFooterStatus)
                .onBind((OnModelBoundListener<NotificationListFooterModel, NotificationListFooter>)
                    (listFooterModel, notificationListFooter, position) -> {
                    if (mFooterStatus == 0) {
                      mListener.onLoadMore();
                    }
                }).loadMoreListener(mListener).addIf(mList.hasMore, this);
        }
    }

    public FollowStatusList getData() {
        return mList;
    }

    private void addModel(FollowListItemModel model) {
        // The name goes through Html.fromHtml, so markup and entities in a screen name are
        // rendered rather than shown as raw text. The verify info feeds the icon, shining view and
        // label setters.
        new FollowViewModel().id(model.msgId)
                .text(Html.fromHtml(model.name))
                .avatar(model.avatarUrl)
                .showPunsterIcon(model.verifyInfo)
                .following(model)
                .shiningView(model.verifyInfo)
                .label(model.verifyInfo)
                .contentListener(new FollowUserClickListener(model.profileUrl, model))
                .addTo(this);
    }


    /**
     * Inner class so that openProfile can use the controller's context.
     */
    public class FollowUserClickListener implements View.OnClickListener  {

        private String url;
        private FollowListItemModel item;
        public FollowUserClickListener(String url, FollowListItemModel item) {
            this.url = url;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // A null or empty profile url makes the click do nothing. Any exception thrown while
            // opening the profile is caught and dropped, so the click never propagates it.
            if (!TextUtils.isEmpty(url)) {
                try {
                    openProfile(url);
                } catch (Exception e) {
                }
            }
        }

        private void openProfile(String url) {
            // The bundle is empty; the event params carry the entry source, the position and the
            // clicked user's name and avatar. getClass() here is the listener's own class.
            Bundle b = new Bundle();
            EventParams eventParams = new EventParams(getClass().getName());
            eventParams.putString("enter_from", "click_message");
            eventParams.putString("comment_click_by", "click_message");
            eventParams.putString("enter_profile_position", "notification_page");
            eventParams.putString("user_name", item.name);
            eventParams.putString("avatar_url", item.avatarUrl);
            SchemaRouter.getInstance().openUrl(mContext, url, b, eventParams);
        }
    }

}
