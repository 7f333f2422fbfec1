/*
 * Builds and fills the row of action buttons on the article detail screen. addActionViews sets
 * 16dp margins on the container, inflates one of two layouts depending on whether the item can be
 * saved, and then sizes the action items. bindShareItems fills one or two share buttons with
 * actions from ShareProvider, setItemClickListener attaches one handler to them, and shareArticle
 * forwards a chosen action to the share helper. The downloadable flag given to addActionViews and
 * to bindShareItems must match, because the save layout is looked up for detail_save_video and the
 * other layout for share_item1.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.SystemShareHandler;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.share.ShareInfo;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.List;

public class DetailActionHelper {

    /**
     * The bind methods reuse this same layout id as the view-tag key under which each share item's
     * action type is stored.
     */
    public static int getLayoutResId() {
        return R.layout.detail_info_first_header_bg_round;
    }

    /**
     * Returns what inflate returns; because attachToRoot is true, that is the container itself,
     * not the root of the inflated layout.
     */
    public static View addActionViews(LinearLayout container, boolean downloadable) {
        Context context = container.getContext();
        // 主体视图的左右和顶部底部边距
        int hPadding = (int) ViewUtils.dpToPx(context, 16f);
        int vPadding = (int) ViewUtils.dpToPx(context, 16f);

        // The container must already carry margin-capable layout params: another params type
        // throws ClassCastException, and missing params throw NullPointerException.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        layoutParams.setMargins(hPadding, vPadding, hPadding, vPadding);

        // add action views
        View layout = LayoutInflater.from(context).inflate(
                downloadable ? R.layout.detail_info_natant_view_layout_save_video : R.layout.detail_info_natant_view_layout_480,
                container, true);

        // 根据 hPadding 调整各个 action 的宽度
        adjustItemWidths(hPadding, container, downloadable);

        return layout;
    }

    /**
     * Does nothing for a null container. Otherwise it uses the full screen width minus both
     * margins, not the container's measured width, so it does not depend on the container having
     * been measured. Example at density 1: a 360 px screen gives 360 - 32 = 328, which is more
     * than 4 * 48 = 192, so each of the five items is set to 82 px.
     */
    private static void adjustItemWidths(int hPadding, LinearLayout container, boolean downloadable) {
        if (container == null || container.getContext() == null) {
            return;
        }
        Context context = container.getContext();
        // 屏幕宽度减去左右边距
        int containerWidth = ViewUtils.getScreenWidth(context) - 2 * hPadding;
        // 宽度超过 4 个 48dp 的按钮时，把宽度平分成 4 等份
        if (containerWidth > (int) ViewUtils.dpToPx(context, 48f) * 4) {
            // If any of these ids is missing from the inflated layout, findViewById returns null
            // and the cast of its params below throws.
            View dummyDat = container.findViewById(R.id.detail_dig_view);
            View dummyBury = container.findViewById(R.id.detail_bury_view);
            View dummySmartActionFavor = container.findViewById(R.id.detail_favor_view);
            // In the save layout the save button takes the slot that share_item1 holds in the
            // two-share layout.
            View dummyShare1 = container.findViewById(downloadable ? R.id.detail_save_video : R.id.share_item1);
            View dummyShare2 = container.findViewById(R.id.share_item2);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dummyDat.getLayoutParams();
            // Integer division floors each width; for example 330 / 4 = 82, which drops the
            // remainder.
            params.width = (containerWidth) / 4;
            dummyDat.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) dummyBury.getLayoutParams();
            params1.width = (containerWidth) / 4;
            dummyBury.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dummySmartActionFavor.getLayoutParams();
            params2.width = (containerWidth) / 4;
            dummySmartActionFavor.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) dummyShare1.getLayoutParams();
            params3.width = (containerWidth) / 4;
            dummyShare1.setLayoutParams(params3);

            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) dummyShare2.getLayoutParams();
            params4.width = (containerWidth) / 4;
            dummyShare2.setLayoutParams(params4);

        }
    }


    /**
     * Makes the row visible first and then binds it. The save layout gets one share button,
     * share_item2, and the other layout gets two.
     */
    public static void bindShareItems(View view, boolean downloadable, ShareProvider.ShareParams shareParams) {
        view.setVisibility(View.VISIBLE);
        Context context = view.getContext();
        if (downloadable) {
            bindSingleShareItem(context, view, shareParams);
        } else {
            bindDualShareItems(context, view, shareParams);
        }
    }

    /**
     * Binds only share_item2 to the first filtered share action. If the filter returns null or an
     * empty list, it falls back to action id 0.
     */
    private static void bindSingleShareItem(Context context, View view, ShareProvider.ShareParams shareParams) {
        DetailActionItemView actionItemView2 = (DetailActionItemView) view.findViewById(R.id.share_item2);

        ImageView imageView2 = actionItemView2.getImageView();

        ShareProvider shareProvider = ShareProvider.getInstance();
        List<DetailActionData> actionList = shareProvider.filterActions(shareParams);
        DetailActionData data1;
        if (actionList != null && actionList.size() >= 1) {
            data1 = actionList.get(0);
        } else {
            // The fallback is used with no null check, so getActionById(0) must return an action.
            data1 = shareProvider.getActionById(0);
        }

        // For action type 8, the icon is built from the share info when there is one and comes
        // from ShareIconBinder otherwise; in both cases the fixed text color and oval background
        // are set. Every other type gets only the ShareIconBinder icon.
        if (data1.getActionType() == 8) {
            ShareInfo shareInfo = data1.getShareInfo();
            if (shareInfo != null) {
                actionItemView2.setImageDrawable(SystemShareHandler.buildShareLink(shareInfo.getIcon()));
            } else {
                ShareIconBinder.bindShareIcon(imageView2, data1, 20, 0);
            }
            actionItemView2.setTextColor(
                    context.getResources().getColor(com.ss.android.media.R.color.detail_action_item_txt_color_c2));
            actionItemView2.setLine1Background(R.drawable.article_detail_thumb_bg_oval);
        } else {
            ShareIconBinder.bindShareIcon(imageView2, data1, 20, 0);
        }
        // A later getTag with the layout id key returns this action type as an Integer; it is
        // overwritten each time the row is bound again.
        actionItemView2.setTag(R.layout.detail_info_first_header_bg_round, data1.getActionType());
    }

    /**
     * Binds share_item1 and share_item2 to the first two filtered actions, applying the same
     * type-8 rules to each item.
     */
    private static void bindDualShareItems(Context context, View view, ShareProvider.ShareParams shareParams) {
        DetailActionItemView actionItemView1 = (DetailActionItemView) view.findViewById(R.id.share_item1);
        DetailActionItemView actionItemView2 = (DetailActionItemView) view.findViewById(R.id.share_item2);

        ImageView imageView1 = actionItemView1.getImageView();
        ImageView imageView2 = actionItemView2.getImageView();

        ShareProvider shareProvider = ShareProvider.getInstance();
        List<DetailActionData> actionList = shareProvider.filterActions(shareParams);

        DetailActionData data1;
        DetailActionData data2;
        // With fewer than two filtered actions, even a single valid one is discarded, and both
        // slots fall back to action ids 0 and 1.
        if (actionList != null && actionList.size() >= 2) {
            data1 = actionList.get(0);
            data2 = actionList.get(1);
        } else {
            data1 = shareProvider.getActionById(0);
            data2 = shareProvider.getActionById(1);
        }

        if (data1.getActionType() == 8) {
            ShareInfo shareInfo = data1.getShareInfo();
            if (shareInfo != null) {
                actionItemView1.setImageDrawable(SystemShareHandler.buildShareLink(shareInfo.getIcon()));
            } else {
                ShareIconBinder.bindShareIcon(imageView1, data1, 20, 0);
            }
            actionItemView1.setTextColor(
                    context.getResources().getColor(com.ss.android.media.R.color.detail_action_item_txt_color_c2));
            actionItemView1.setLine1Background(R.drawable.article_detail_thumb_bg_oval);
        } else {
            ShareIconBinder.bindShareIcon(imageView1, data1, 20, 0);
        }
        actionItemView1.setTag(R.layout.detail_info_first_header_bg_round, data1.getActionType());

        if (data2.getActionType() == 8) {
            ShareInfo shareInfo = data2.getShareInfo();
            if (shareInfo != null) {
                actionItemView2.setImageDrawable(SystemShareHandler.buildShareLink(shareInfo.getIcon()));
            } else {
                ShareIconBinder.bindShareIcon(imageView2, data2, 20, 0);
            }
            actionItemView2.setTextColor(
                    context.getResources().getColor(com.ss.android.media.R.color.detail_action_item_txt_color_c2));
            actionItemView2.setLine1Background(R.drawable.article_detail_thumb_bg_oval);
        } else {
            ShareIconBinder.bindShareIcon(imageView2, data2, 20, 0);
        }
        actionItemView2.setTag(R.layout.detail_info_first_header_bg_round, data2.getActionType());
    }

    /**
     * The null checks let this run on a tree that lacks one of the two share items.
     */
    public static void setItemClickListener(View outRoot, View.OnClickListener listener) {
        DetailActionItemView actionItemView1 = (DetailActionItemView) outRoot.findViewById(R.id.share_item1);
        DetailActionItemView actionItemView2 = (DetailActionItemView) outRoot.findViewById(R.id.share_item2);

        if (actionItemView1 != null) {
            actionItemView1.setOnClickListener(listener);
        }
        if (actionItemView2 != null) {
            actionItemView2.setOnClickListener(listener);
        }
    }

    public static void shareArticle(int shareAction, Article article, ArticleShareHelper shareHelper) {
        // Passes the action type through unchanged and tags the share with the NATANT_VIEW_BUTTON
        // target.
        shareHelper.shareWithChannel(article, shareAction, EventHelper.ShareTargets.NATANT_VIEW_BUTTON);
    }
}
