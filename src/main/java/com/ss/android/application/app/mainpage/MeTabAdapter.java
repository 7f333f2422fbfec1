/*
 * Backs the Me tab's RecyclerView with an ordered list of shared static MeItem rows, whose
 * subtitleRes holds a layout id that doubles as the view type. Binding dispatches on that layout
 * id to one bind method per row kind, which fills the holder and installs a click listener. A
 * click then dispatches on the row's titleRes to open a page, report events, or both. The update,
 * show and hide methods insert or remove rows at runtime next to anchor rows such as blankItem,
 * bannerItem and taskListItem, each followed by the matching notify call. Because the rows are
 * static, flags like enabled and highlighted persist across adapter instances.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.R;
import com.ss.android.application.app.me.holder.AccountViewHolder;
import com.ss.android.application.app.me.holder.BannerViewHolder;
import com.ss.android.application.app.me.holder.MeButtonViewHolder;
import com.ss.android.application.app.me.holder.MeExpandItem;
import com.ss.android.application.app.me.holder.MeExpandViewHolder;
import com.ss.android.application.app.me.holder.MeItem;
import com.ss.android.application.app.me.holder.MeNoticeViewHolder;
import com.ss.android.application.app.me.holder.MeViewHolder;
import com.ss.android.application.app.metab.callback.MeTabCallbacks;
import com.ss.android.application.app.metab.controller.MeTabController;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.debug.DebugModuleRegistry;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mainpage.reddot.RedDotManager;
import com.ss.android.application.app.mainpage.reddot.RedDotProvider;
import com.ss.android.application.app.mine.BaseSettingActivity;
import com.ss.android.application.app.mine.MineSettingsPresenter;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.nativeprofile.ProfileNavigator;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.article.history.HistoryActivity;
import com.ss.android.application.article.liked.LikedActivity;
import com.ss.android.application.article.myposts.MyPostsActivity;
import com.ss.android.application.article.notification.init.NotificationActivities;
import com.ss.android.application.article.subscribe.FollowActivity;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.app.glide.GlideUrls;
import com.ss.android.application.social.account.SocialAccountHelper;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.page.PageHost;
import com.ss.android.uilib.base.page.PageListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements MeTabCallbacks so the highlighted expand row can call back into this adapter for
 * detail sources, refresh and load-more.
 */
public class MeTabAdapter extends RecyclerView.Adapter<MeViewHolder> implements MeTabCallbacks {
    public static final String TAG = "u";

    /**
     * Row type for the notice layout, carrying the text pieces and arrow icon style that
     * bindNoticeItem reads; rows of other types get only the click listener there.
     */
    public static class BalanceItem extends MeItem {
        public String balanceLabel;
        public String balanceAmount;
        public int balanceIconRes;

        public BalanceItem(Drawable icon, @StringRes int titleRes,
                @LayoutRes int subtitleRes, int balanceIconRes, String label, String balanceLabel,
                String balanceAmount) {
            super(icon, titleRes, subtitleRes, label);
            this.balanceLabel = balanceLabel;
            this.balanceAmount = balanceAmount;
            this.balanceIconRes = balanceIconRes;
        }


    }

    /**
     * Every row below is a single static instance shared by all adapters, so index lookups and the
     * row-kind switches depend on these exact objects being in the list.
     */
    public static MeItem accountItem =
            new MeItem(null,
                    R.string.bottom_tab_me_account_hint,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_account, null);
    /**
     * Never added by the constructor; removeUnusedItems still removes it in case some caller
     * inserted it.
     */
    public static MeItem topDividerItem = new MeItem(0,
            0, com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_top_divider) ;
    /**
     * Starts with empty label and amount strings, so bindNoticeItem shows its fallback texts until
     * the balance fields are filled in.
     */
    public static MeItem noticeItem = new BalanceItem(null,
            0, com.ss.android.article.pagenewark.R.layout.bottom_tab_me_notice,
            com.ss.android.media.R.style.FontIcon_NoticeArrow, "", "", "");
    /**
     * Anchor row: updateInviteFriendsItem inserts directly after it, and so does
     * updateDashboardItem when no invite row is present.
     */
    private static MeItem blankItem =
            new MeItem(0, 0, com.ss.android.article.pagenewark.R.layout.bottom_blank_info_layout);
    /**
     * Carries the "+2500" tag text and the currency icon style; it enters the list only through
     * updateInviteFriendsItem.
     */
    public static MeItem inviteFriendsItem =
            new MeItem(null,
                    R.string.invite_friends, com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button,
                    null,"+2500", com.ss.android.media.R.style.FontIcon_BottomCurrency);
    /**
     * Inserted only after inviteFriendsItem, and its tag is set to the earn-cash string at that
     * moment.
     */
    public static MeItem taskListItem =
            new MeItem(null,
                    R.string.task_list, com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button,
                    null,"", 0);
    /**
     * Inserted after taskListItem when the invite row is present, otherwise after blankItem.
     */
    public static MeItem dashboardItem =
            new MeItem(null,
                    R.string.bottom_tab_me_my_dashboard,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null, "", 0);
    /**
     * Anchor for showNoticeItem, which places the notice row right after it.
     */
    public static MeItem bannerItem =
            new MeItem(0, 0, com.ss.android.article.pagenewark.R.layout.bottom_tab_me_banner);
    /**
     * Must stay a MeExpandItem: the static block and bindExpandItem both cast it to that type.
     */
    public static MeItem historyItem =
            new MeExpandItem(null,
                    R.string.bottom_tab_me_history,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_expand, null, null);
    public static MeItem likedItem =
            new MeExpandItem(null,
                    R.string.bottom_tab_me_liked,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_expand, null, null);
    public static MeItem followItem =
            new MeItem(null,
                    R.string.bottom_tab_follow_title,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null);
    /**
     * The title is fixed when the class initializes, and MeItemClickListener treats both possible
     * title ids as the same row.
     */
    public static MeItem savedStoriesItem =
            new MeItem(null,
                    FeatureFlags.videoDownloadEnabled
                            ? R.string.video_download_downloaded
                            : R.string.bottom_tab_me_saved_stories,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null);
    public static MeItem notificationsItem =
            new MeItem(null,
                    R.string.bottom_tab_me_notifications,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null);
    public static MeItem settingsItem =
            new MeItem(null,
                    R.string.bottom_tab_me_settings,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null);
    public static MeItem feedbackItem =
            new MeItem(null,
                    R.string.bottom_tab_me_feedback,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null);
    /**
     * Appended at the end of the list only when StatisticConfig reports debug mode.
     */
    public static MeItem debugItem =
            new MeItem(null,
                    R.string.bottom_tab_me_debug,
                    com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button, null);

    // Shares the expandable history and liked items with MeItem, as its primary and secondary
    // items.
    static {
        MeItem.primaryItem = (MeExpandItem) historyItem;
        MeItem.secondaryItem = (MeExpandItem) likedItem;
    }

    /**
     * Adapter positions equal indices in this list, so every insert or remove must be paired with
     * the matching notify call at the same index.
     */
    private List<MeItem> items;
    private MeTabController tabController;
    private MeTabFragment.LifecycleListener pageChangeListener;
    private PageHost page;
    /**
     * Latest non-null red dot value seen by the observer in the constructor; it is null until the
     * first state arrives and is sent with the notifications click event.
     */
    private String entranceBadgeCount;
    /**
     * Set through setEventParams; combineEventParams and login both read it, and login calls
     * getObservable on it, so it must be set before any account login button is clicked.
     */
    private StatisticParam eventParams;
    /**
     * The last account holder bound, kept so pageListener can unregister it when the page goes
     * invisible.
     */
    private AccountViewHolder accountViewHolder;
    private EventParams statisticsParams;

    private Context context;
    /**
     * Chooses which expand row is highlighted: 1 moves liked above history and highlights liked, 2
     * highlights history, and any other value changes neither.
     */
    private int tabType = 0;

    /**
     * Articles shown inside the highlighted expand row; setRecommendedArticles refills this same
     * list instead of replacing it.
     */
    List<CellRef> recommendedArticles = new ArrayList<>();

    /**
     * Builds the default nine rows: account, banner, blank, history, liked, saved stories,
     * notifications, settings and feedback. It then applies the feature conditions in order. With
     * the follow row shown and tabType 1, history sits at 3, follow is inserted at 4 and liked
     * moves to 5; the swap then puts liked at 3 and history at 5.
     */
    public MeTabAdapter(FragmentActivity activity, EventParams statisticsParams, MeTabController tabController, int tabType ) {
        LocaleUtils.initLocale(activity);
        this.context = activity;
        this.statisticsParams = statisticsParams;
        items = new ArrayList<>(
                Arrays.asList(accountItem, bannerItem, blankItem,
                        historyItem, likedItem,
                        savedStoriesItem, notificationsItem, settingsItem,
                        feedbackItem));

        // The notifications row is dropped when community config shows notifications as a separate
        // tab.
        if (CommunityConfig.INSTANCE.isShowNotificationTab()) {
            items.remove(notificationsItem);
        }

        setTabController(tabController);
        this.tabType = tabType;

        // Follow gets its own row only when the follow setting is above -1 and the category tabs
        // do not already contain "subscribe".
        boolean isShowSubscribeItem =
                AppData.getInstance().getFollowInMetab() > -1 &&
                        !CategoryManager.getInstance(context).tabs.contains("subscribe");

        if (isShowSubscribeItem) {
            int pos = items.indexOf(historyItem);
            // Inserting at pos + 1 puts follow directly under history; if history were missing, no
            // follow row is added.
            if (pos >= 0) {
                items.add(pos + 1, followItem);
            }
        }

        if (StatisticConfig.isDebugEnabled()) {
            items.add(debugItem);
        }

        // Runs after the list is complete, so the swap or highlight sees the final positions,
        // including any follow row.
        if (tabType == 1) {
            updateHistoryLikedOrder(true);
        } else if (tabType == 2) {
            updateHistoryLikedState(true);
        }

        // Keeps entranceBadgeCount current with the activity as the lifecycle owner; null states
        // are ignored so the last value is kept.
        RedDotManager.getInstance().observe(0, activity, new Observer<RedDotProvider.RedDotState>() {
            @Override
            public void onChanged(RedDotProvider.RedDotState state) {
                if (state == null) {
                    return;
                }
                entranceBadgeCount = state.value;
            }
        });
    }

    public void setPageChangeListener(MeTabFragment.LifecycleListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setEventParams(StatisticParam params) {
        this.eventParams = params;
    }

    public void setTabController(MeTabController tabController) {
        this.tabController = tabController;
    }

    /**
     * The Me tab came on screen: the account badge and the expand rows are brought up to date.
     */
    public void onShown() {
        refreshAccountBadge();
        refreshExpandItem();
    }

    /**
     * Redraws the account row only when SocialAccountHelper reports a login that AccountManager2
     * does not yet reflect. The search compares by reference and stops at the first match; in
     * every other state nothing is notified.
     */
    public void refreshAccountBadge() {
        if (SocialAccountHelper.getInstance().isLoggedIn() && !AccountManager2.getInstance().isLoggedIn()) {
            for (int i = 0; i < items.size(); i += 1) {
                if (accountItem == items.get(i)) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }


    public int indexOf(MeItem item) {
        return items.indexOf(item);
    }

    public boolean contains(MeItem item) {
        return items.contains(item);
    }

    public void setPage(PageHost page) {
        this.page = page;
    }

    /**
     * Removes the header and anchor rows without any notify call, so the view only learns of the
     * change through a later full refresh or if it attaches afterwards. Afterwards, the invite and
     * dashboard inserts that need blankItem find no anchor. showNoticeItem computes index -1 + 1 =
     * 0 and inserts at the top.
     */
    public void removeUnusedItems() {
        items.remove(topDividerItem);
        items.remove(blankItem);
        items.remove(accountItem);
        items.remove(bannerItem);
        items.remove(dashboardItem);
    }

    /**
     * The view type is the layout id itself, so it is inflated directly and MeViewHolder.create
     * picks the holder class for it.
     */
    public MeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return MeViewHolder.create(
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType, context);
    }

    /**
     * Chooses the bind step from the row's layout id. A holder of the wrong class is logged for
     * the account and button layouts but skipped silently for the rest. Layouts with no case, such
     * as the blank row, only get setItem.
     */
    public void bindItemViewHolder(MeViewHolder holder, int position) {
        final MeItem item = items.get(position);
        holder.setItem(item);

        switch (item.subtitleRes) {
            case com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_account:
                if (holder instanceof AccountViewHolder) {
                    bindAccountItem((AccountViewHolder) holder, item);
                } else {
                    Logger.error(TAG, holder + " does not match " + item.subtitleRes);
                }
                break;

            case com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_button:
                if (holder instanceof MeButtonViewHolder) {
                    bindButtonItem((MeButtonViewHolder) holder, item);
                } else {
                    Logger.error(TAG, holder + " does not match " + item.subtitleRes);
                }
                break;

            case com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_expand:
                if (holder instanceof MeExpandViewHolder) {
                    bindExpandItem((MeExpandViewHolder) holder, item);
                }
                break;
            case com.ss.android.article.pagenewark.R.layout.bottom_tab_me_notice:
                if (holder instanceof MeNoticeViewHolder) {
                    bindNoticeItem((MeNoticeViewHolder) holder, item);
                }
                break;
            case com.ss.android.article.pagenewark.R.layout.bottom_tab_me_banner:
                if (holder instanceof BannerViewHolder) {
                    bindBannerItem((BannerViewHolder) holder, item);
                }
                break;
        }
    }

    /**
     * Builds the balance text from a string template holding the amount and the label. The show
     * event goes out only if the bound item was already enabled. The shared noticeItem is then
     * marked enabled regardless of which item was bound, so on the first bind the event is skipped
     * unless enabled was already set.
     */
    private void bindNoticeItem(final MeNoticeViewHolder holder, final MeItem item) {
        if (item instanceof BalanceItem) {
            holder.arrowIcon.setImageDrawable(IconFontBuilder.build(this.context, ((BalanceItem)item).balanceIconRes));

            String balanceAmount = ((BalanceItem)item).balanceAmount;
            // An empty amount is shown as "0" and an empty label as "$ 0", so the template always
            // gets two values.
            if (StringUtils.isEmpty(balanceAmount)) {
                balanceAmount = "0";
            }
            String currencySymbol = ((BalanceItem)item).balanceLabel;
            if (StringUtils.isEmpty(currencySymbol)) {
                currencySymbol = "$ 0";
            }
            String text = this.context.getString(R.string.bottom_tab_me_balance_template, balanceAmount, currencySymbol);
            holder.noticeText.setText(text);
            if (item.enabled) {
                TPointModuleProxy.getInstance().sendMeTabShowEvent(this.context);
            }
            noticeItem.enabled = true;
        }
        // Installed for every notice holder, BalanceItem or not; a click reports the click event
        // first and then routes to the income page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.TpointMetabTpointClickEvent event = new EventHelper.TpointMetabTpointClickEvent();
                EventReporter.report(context, event);

                openIncomePage();
            }
        });
    }

    /**
     * Nothing on the holder is changed when the banner is switched off or when either the image or
     * link value is empty; the show event is reported only when both are present.
     */
    private void bindBannerItem(final BannerViewHolder holder, MeItem item) {
        if(!DisplaySettings.getInstance().isMeTabBannerShown()){
            return;
        }

        final String bannerImageUrl = DisplaySettings.getInstance().getMeTabBannerImageUrl();
        final String bannerLinkUrl = DisplaySettings.getInstance().getMeTabBannerLinkUrl();
        if(TextUtils.isEmpty(bannerImageUrl) || TextUtils.isEmpty(bannerLinkUrl)) {
            return;
        }
        TPointModuleProxy.getInstance().sendBannnerShowEvent(this.context);
        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemaRouter.getInstance()
                        .openUrl(context , bannerLinkUrl , (EventParams) null);
                TPointModuleProxy.getInstance().sendBannnerClickEvent(MeTabAdapter.this.context);
            }
        });
        // The image value is either a local resource id or a remote url.
        try {
            int resId=Integer.parseInt(bannerImageUrl);
            holder.bannerImage.setImageResource(resId);
        }
        catch (Exception ex) {
            // The locale string is part of the cache signature, so the same url is cached and
            // fetched separately for each locale.
            com.bumptech.glide.Glide.with(context)
                    .load(GlideUrls.fromUrl(bannerImageUrl))
                    .signature(new com.bumptech.glide.signature.ObjectKey(context.getResources().getConfiguration().locale.toString()))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.drawable.Drawable>() {
                        @Override
                        public void onResourceReady(android.graphics.drawable.Drawable drawable,
                                com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                            // The banner is scaled to screen width with its aspect ratio kept,
                            // multiplying before dividing so integer division loses less. Bounds
                            // 750x300 on a 1080-wide screen give 1080 * 300 / 750 = 432. A zero
                            // width still sets the drawable but skips resizing, which avoids a
                            // division by zero.
                            Rect rect = drawable.getBounds();
                            holder.bannerImage.setImageDrawable(drawable);
                            if(rect.width()<=0) return;
                            int imageWidth = ViewUtils.getScreenWidth(context);
                            int imageHeight = imageWidth * rect.height()/rect.width();
                            ViewUtils.setViewSize(holder.bannerImage,imageWidth,imageHeight);
                        }
                    });
        }
    }

    /**
     * Registers the holder's listener on every bind; onViewRecycled and pageListener unregister it
     * again. The remembered holder is the one pageListener later unregisters.
     */
    private void bindAccountItem(final AccountViewHolder holder, MeItem item) {
        accountViewHolder = holder;
        holder.registerListener();
        holder.refresh();

        final AccountClickListener clickListener = new AccountClickListener(holder);

        // The holder's clicks go through a ThrottledClickListener with 400L, which forwards to
        // AccountClickListener.
        holder.setClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Fills the button from the item's fields. The invite show event is sent only when that item
     * is already enabled. Then inviteFriendsItem is marked enabled on every button bind, so a bind
     * of any button row enables the invite event for the invite row's next bind.
     */
    private void bindButtonItem(MeButtonViewHolder holder, final MeItem item) {
        holder.setText(item.titleRes);
        holder.setIcon(item.resolveIcon(context));
        holder.setBadge(item.label);
        holder.setLabelIcon(context,item.count);
        holder.setLabelText(item.tag);
        if(item.enabled && item.titleRes==R.string.invite_friends) {
            TPointModuleProxy.getInstance().sendInviteFriendShowEvent(context);
        }
        inviteFriendsItem.enabled = true;
        final MeItemClickListener clickListener = new MeItemClickListener(item);
        holder.setClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Only history and liked use this layout, so the cast to MeExpandItem holds for them. The
     * article strip is visible only when the row is highlighted and articles exist. The strip
     * wiring also needs StatisticConfig.isEnabled. In that case the badge is forced off. Otherwise
     * the badge is shown whenever the label is non-empty.
     */
    private void bindExpandItem(MeExpandViewHolder holder, MeItem item) {
        holder.setText(item.titleRes);
        holder.setIcon(item.resolveIcon(context));
        holder.setSelectedIndex(((MeExpandItem) item).getPosition());

        holder.setVisible((item.highlighted && recommendedArticles.size() != 0));
        if (item.highlighted && StatisticConfig.isEnabled()) {
            holder.setArticles(recommendedArticles);
            holder.setVisibilityChecker(tabController);
            holder.setScrollCallback(this);
            holder.setBadge(false, item.label);
        } else {
            holder.setBadge(!TextUtils.isEmpty(item.label), item.label);
        }

        final MeItemClickListener clickListener = new MeItemClickListener(item);
        holder.setClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                clickListener.onClick(v);
            }
        });

    }

    /**
     * Merges eventParams and a detail source built with "View" keys into the builder; a null
     * detail source is passed through as is.
     */
    private void combineEventParams(EventBuilder builder) {
        builder.combineEvent(getEventParams());
        builder.combineJsonObject(buildDetailSource(true));
    }

    private StatisticParam getEventParams() {
        return eventParams;
    }

    private void openTaskList() {
        TPointModuleProxy.getInstance().handleJumpTaskList(context, "metab");
    }

    private void trackInviteFriendClick() {
        TPointModuleProxy.getInstance().sendInviteFriendClickEvent(context);
    }

    /**
     * Reports the history page list event; MeItemClickListener calls it right after opening
     * history.
     */
    @Override
    public void onTabEntered(String enterBy) {
        EventHelper.EnterHistoryPageListEvent event = new EventHelper.EnterHistoryPageListEvent();
        event.enter_by = enterBy;
        EventReporter.report(context, event);
    }

    /**
     * Reports the likes page list event; MeItemClickListener calls it right after opening liked.
     */
    @Override
    public void onTabLeft(String enterBy) {
        EventHelper.EnterLikesPageListEvent event = new EventHelper.EnterLikesPageListEvent();
        event.enter_by = enterBy;
        EventReporter.report(context, event);
    }

    private void openDebugPage() {
        context.startActivity(new Intent(context, DebugModuleRegistry.activity));
    }

    /**
     * Reports only and opens nothing. The notifications page itself is started by
     * openNotificationCenter, which the click listener calls first. The badge count may still be
     * null, and login status is sent as 1 or 0.
     */
    private void openNotifications() {
        ArticleEvents.NotifyEntranceClickEvent event = new ArticleEvents.NotifyEntranceClickEvent();
        combineEventParams(event);
        event.mNotifyEntranceBadgeCount = entranceBadgeCount;
        event.mLoginStatus = AccountManager2.getInstance().isLoggedIn() ? 1 : 0;
        event.mEnterBy = "me_tab_list";
        EventReporter.report(context, event);


        // A second event is derived from the filled first event, so this step must stay after the
        // fields above are set.
        EventHelper.NotifyEntranceClickEvent e = event.buildNotifyEntranceV3Event(null);
        EventReporter.report(context, e);
    }

    private void openFeedback() {
        ArticleEvents.FeedbackEntranceClickEvent event = new ArticleEvents.FeedbackEntranceClickEvent();
        combineEventParams(event);
        EventReporter.report(context, event);
    }

    private void openSettings() {
        ArticleEvents.SettingsEntranceClickEvent event = new ArticleEvents.SettingsEntranceClickEvent();
        combineEventParams(event);
        EventReporter.report(context, event);
    }

    private void openSavedStories() {
        ArticleEvents.FavoriteEntranceClickEvent event = new ArticleEvents.FavoriteEntranceClickEvent();
        combineEventParams(event);
        EventReporter.report(context, event);
    }

    /**
     * Sends both a my-posts entrance event and a dashboard entrance event for one click.
     */
    private void openDashboard() {
        ArticleEvents.MyPostsEntranceClickEvent event = new ArticleEvents.MyPostsEntranceClickEvent();
        combineEventParams(event);
        EventReporter.report(context, event);
        EventHelper.DashboardEntranceClickEvent e = new EventHelper.DashboardEntranceClickEvent();
        EventReporter.report(context, e);
    }

    private void trackFollowClick() {
        ArticleEvents.FollowInMeEntranceClickEvent event = new ArticleEvents.FollowInMeEntranceClickEvent();
        combineEventParams(event);
        EventReporter.report(context, event);
    }

    /**
     * The activity class comes from NotificationActivities, and the detail source uses the
     * "Source" keys.
     */
    private void openNotificationCenter() {
        Intent intent = new Intent(context, NotificationActivities.messageActivity);
        intent.putExtra("detail_source", buildDetailSource(false).toString());
        context.startActivity(intent);
    }

    private void openNativeProfile() {
        MyProfileChecker.getInstance().openProfile(
                context,
                AccountManager2.getInstance().getUserId(),
                AccountManager2.getInstance().getAvatarUrl(),
                AccountManager2.getInstance().getUserName(),
                "me_tab", "me_tab_page", statisticsParams);
    }

    /**
     * Opens the settings page with the "news" tag and a "Source" detail source.
     */
    private void openNews() {
        BaseSettingActivity.start(context, "news", buildDetailSource(false).toString());
    }

    /**
     * Does nothing unless both context and page are set. The new dot shows only when the feedback
     * label is non-empty and not "0", e.g. label "3" gives true.
     */
    private void openMineDialog() {
        if (context != null && page != null) {
            boolean showNewDot = !TextUtils.isEmpty(feedbackItem.label)
                    && !TextUtils.equals("0", feedbackItem.label);

            final MineSettingsPresenter presenter = new MineSettingsPresenter(context, page);
            presenter.sendFeedback(showNewDot);
        }
    }

    /**
     * When context is an Activity, the result returns to it under request code 3287; otherwise it
     * is a plain start with no result.
     */
    private void openFavorites() {

        JSONObject detailSourceObj = buildDetailSource(false);
        Intent intent = new Intent(context, FavoriteActivity.class);
        if (detailSourceObj != null) {
            intent.putExtra("detail_source", detailSourceObj.toString());
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 3287);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Arguments say the entry came from the invite row with no dialog, and the detail source is
     * added only when it was built.
     */
    public void openInviteFriendsPage() {
        JSONObject detailSourceObj = buildDetailSource(false);
        Bundle args = new Bundle();
        args.putString("enter_from", "tpoint_invite_friends");
        args.putBoolean("with_dialog", false);
        if (detailSourceObj != null) {
            args.putString("detail_source", detailSourceObj.toString());
        }

        TPointModuleProxy.getInstance().routeToInviteFriendPage(context, args);
    }

    /**
     * Called by a click on the notice row; it routes through TPointModuleProxy with only the
     * detail source in the arguments.
     */
    public void openIncomePage() {
        JSONObject detailSourceObj = buildDetailSource(false);
        Bundle args = new Bundle();
        if (detailSourceObj != null) {
            args.putString("detail_source", detailSourceObj.toString());
        }
        TPointModuleProxy.getInstance().routeToIncomePage(context, args);
    }

    /**
     * Opens my posts and then reports the two dashboard events, in that order.
     */
    private void openMyPostsAndStatistics() {
        openMyPosts();
        openDashboard();
    }

    /**
     * The history page starts only when context is an Activity, under request code 3289; in other
     * contexts nothing is opened.
     */
    private void openHistory(String enterBy) {
        JSONObject detailSourceObj = buildDetailSource(false);
        Intent intent = new Intent(context, HistoryActivity.class);
        if (detailSourceObj != null) {
            intent.putExtra("detail_source", detailSourceObj.toString());
        }
        intent.putExtra("enterby", enterBy);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 3289);
        }
    }

    /**
     * Like openHistory, but uses request code 3288 and falls back to a plain start when context is
     * not an Activity.
     */
    private void openLiked(String enterBy) {
        JSONObject detailSourceObj = buildDetailSource(false);
        Intent intent = new Intent(context, LikedActivity.class);
        if (detailSourceObj != null) {
            intent.putExtra("detail_source", detailSourceObj.toString());
        }
        intent.putExtra("enterby", enterBy);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 3288);
        } else {
            context.startActivity(intent);
        }
    }

    private void openMyPosts() {
        JSONObject detailSourceObj = buildDetailSource(false);
        Intent intent = new Intent(context, MyPostsActivity.class);
        if (detailSourceObj != null) {
            intent.putExtra("detail_source", detailSourceObj.toString());
        }
        context.startActivity(intent);
    }

    private void openFollow() {
        JSONObject detailSourceObj = buildDetailSource(false);
        Intent intent = new Intent(context, FollowActivity.class);
        if (detailSourceObj != null) {
            intent.putExtra("detail_source", detailSourceObj.toString());
        }
        context.startActivity(intent);
    }

    /**
     * Yields {"View":"Me","View Tab":"Me"} for true and {"Source":"Me","Source Tab":"Me"} for
     * false; any exception while building returns null.
     */
    @Override
    public JSONObject buildDetailSource(boolean isView) {
        try {
            String eventName = isView ? "View" : "Source";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(eventName, "Me");
            jsonObject.put(eventName + " Tab", "Me");
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Delegates to tabController, which must have been set through the constructor or
     * setTabController.
     */
    @Override
    public void onTabRefresh() {
        tabController.refresh();
    }

    @Override
    public void onLoadMore() {
        tabController.onLoadMore();
    }

    /**
     * Maps the tag to the display name used in the first event, e.g. "kakaotalk" becomes "Kakao".
     * An unknown tag leaves that field unset and rewrites the local tag to "unknown". The second
     * event always carries the raw or "unknown" tag, and the newsletter option is always reported
     * as not shown.
     */
    private void trackLogin(String loginType, boolean allowSubscription) {
        ArticleEvents.LoginClickEvent event = new ArticleEvents.LoginClickEvent();
        event.mLoginFrom = "Me";
        event.mLoginStyle = "Me";
        switch (loginType) {
            case "facebook": {
                event.mLoginType = "Facebook";
                break;
            }
            case "twitter": {
                event.mLoginType = "Twitter";
                break;
            }
            case "google": {
                event.mLoginType = "Google";
                break;
            }
            case "line": {
                event.mLoginType = "LINE";
                break;
            }
            case "email": {
                event.mLoginType = "Email";
                break;
            }
            case "phone": {
                event.mLoginType = "Phone";
                break;
            }
            case "kakaotalk": {
                event.mLoginType = "Kakao";
                break;
            }
            default: {
                loginType = "unknown";
            }
        }
        event.mNewsletterOptionShow = 0;
        event.mNewsletterOptionChecked = allowSubscription ? 1 : 0;
        EventReporter.report(context, event);

        EventHelper.LoginClickEvent e = new EventHelper.LoginClickEvent(statisticsParams);
        e.mLoginType = loginType;
        e.mLoginFrom = "me_tab";
        e.mCategoryName = statisticsParams.getStringOr("category_name", "");
        EventReporter.report(context, e);

    }

    /**
     * Each value emitted by the eventParams observable, delivered on the main thread, starts a
     * social login. Errors and completion are ignored. An emission that is not a JSONObject would
     * fail the cast in onNext.
     */
    private void login(final String loginType, final boolean allowSubscription) {
        trackLogin(loginType, allowSubscription);
        getEventParams().getObservable()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((JSONObject) o);
            }

            // Sets login_from on the shared statisticsParams before copying them into the bundle,
            // so the login arguments carry it. The emitted JSON is passed along as ext_json.
            public void handleResult(JSONObject o) {
                statisticsParams.putString("login_from", "me_tab");
                Bundle args = new Bundle();
                args.putInt("allow_subscription", allowSubscription ? 1 : 0);
                args.putString("ext_json", o.toString());
                args.putAll(statisticsParams.writeToBundle((Bundle) null));

                SocialAccountHelper.getInstance().login(context, loginType, args);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The layout id is the view type, so rows that share a layout also share recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).subtitleRes;
    }

    @Override
    public void onBindViewHolder(MeViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public MeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Unregisters the remembered account holder when the page goes invisible; bindAccountItem
     * registers it again on the next bind.
     */
    private PageListener pageListener = new PageListener.Adapter() {
        @Override
        public void onPageInvisible() {
            if (accountViewHolder != null) {
                accountViewHolder.unregisterListener();
            }
        }
    };

    public PageListener getPageListener() {
        return pageListener;
    }

    @Override
    public void onViewRecycled(MeViewHolder holder) {
        recycleAccountViewHolder(holder);
    }

    /**
     * Relies on holder.getItem() having been set during binding. Only holders of the account
     * layout that are AccountViewHolders are unregistered.
     */
    public void recycleAccountViewHolder(MeViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getItem().subtitleRes == com.ss.android.article.pagenewark.R.layout.bottom_tab_me_item_account
                && holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).unregisterListener();
        }
    }

    /**
     * Checks the clicked view against the holder's profile, arrow and verify regions first. Any
     * other view must carry a provider tag that picks the login type. Every login starts with
     * allowSubscription false.
     */
    public class AccountClickListener implements View.OnClickListener {
        private AccountViewHolder holder;

        public AccountClickListener(AccountViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.loggedInLayout) {
                openNativeProfile();
                return;
            }
            if (v == holder.arrowContainer) {
                // The cast requires context to be an Activity, which holds when the adapter was
                // built with a FragmentActivity.
                DialogBuilderHolder
                        .createBuilder((Activity) context)
                        .setEventParams(statisticsParams)
                        .setSource("me_tab")
                        .build().show();
                return;
            }
            if (v == holder.shiningView) {
                ProfileNavigator.openVerifyInfo(
                        AccountManager2.getInstance().getAccountId(),
                        "me_tab",
                        String.valueOf(AccountManager2.getInstance().getUserId()), true);
                return;
            }

            // A missing or empty tag is logged and ignored, so a view without a tag does nothing.
            if (v.getTag() == null) {
                Logger.error(TAG, "v.getTag() return null.");
                return;
            }

            String buttonTag = v.getTag().toString();
            if (TextUtils.isEmpty(buttonTag)) {
                Logger.error(TAG, "v.getTag() is empty.");
                return;
            }

            switch (buttonTag) {
                case "line": {
                    login("line", false);
                    break;
                }
                case "twitter": {
                    login("twitter", false);
                    break;
                }
                case "facebook": {
                    login("facebook", false);
                    break;
                }
                case "google": {
                    login("google", false);
                    break;
                }
                case "email": {
                    login("email", false);
                    break;
                }
                case "phone": {
                    login("phone", false);
                    break;
                }
                case "kakaotalk": {
                    login("kakaotalk", false);
                    break;
                }
                default: {
                    Logger.error(TAG, buttonTag + " cannot match any case!");
                }
            }
        }
    }

    /**
     * Dispatches on the row's title id, so two rows sharing a title would act the same. Titles
     * without a case, such as the account hint, do nothing.
     */
    public class MeItemClickListener implements View.OnClickListener {
        private MeItem item;

        public MeItemClickListener(MeItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "onClick: " + item);
            switch (item.titleRes) {
                case R.string.bottom_tab_me_debug:
                    openDebugPage();
                    break;
                case R.string.bottom_tab_me_history:
                    openHistory("click_history_icon");
                    onTabEntered("click_history_icon");
                    break;
                case R.string.bottom_tab_me_liked:
                    openLiked("click_likes_icon");
                    onTabLeft("click_likes_icon");
                    break;
                case R.string.bottom_tab_me_saved_stories:
                case R.string.video_download_downloaded:
                    openFavorites();
                    openSavedStories();
                    break;
                case R.string.bottom_tab_me_my_dashboard:
                    openMyPostsAndStatistics();
                    break;
                case R.string.bottom_tab_follow_title:
                    openFollow();
                    trackFollowClick();
                    break;
                case R.string.bottom_tab_me_notifications:
                    openNotificationCenter();
                    openNotifications();
                    // The notifications red dot is marked as viewed after the page opens and the
                    // events are reported.
                    RedDotManager.getInstance().setViewed(BaseApplication.getInstance2(), 0, "scene_noti_item", true, true);
                    break;
                case R.string.bottom_tab_me_settings:
                    openSettings();
                    // The settings row reports its event and then opens the settings page with the
                    // "news" tag.
                    openNews();
                    break;
                case R.string.bottom_tab_me_feedback:
                    openMineDialog();
                    openFeedback();
                    // Feedback marks its own red dot as viewed after the dialog and the event.
                    RedDotManager.getInstance().setViewed(BaseApplication.getInstance2(), 1, "scene_feedback_item", true, true);
                    break;
                case R.string.invite_friends:
                    trackInviteFriendClick();
                    openInviteFriendsPage();
                    break;
                case R.string.task_list:
                    openTaskList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Idempotent in both directions. When shown without an invite row, it goes right after
     * blankItem, e.g. blank at 2 puts dashboard at 3. With an invite row it goes after
     * taskListItem. If the task list is absent the index is -1 and nothing is added.
     */
    public void updateDashboardItem(boolean show) {
        if (show) {
            if(items.contains(dashboardItem)) {
                return;
            }
            if (!items.contains(inviteFriendsItem)) {
                int dashboardPos = items.indexOf(blankItem);
                if (dashboardPos >= 0) {
                    items.add(dashboardPos+1, dashboardItem);
                    notifyItemInserted(dashboardPos+1);
                }
            } else {
                int dashboardPos = items.indexOf(taskListItem);
                if (dashboardPos >= 0) {
                    items.add(dashboardPos+1, dashboardItem);
                    notifyItemInserted(dashboardPos+1);
                }
            }
        } else {
            if (!items.contains(dashboardItem)) {
                return;
            }
            // The index is read before removal so the notify call reports the row's old position.
            int dashboardPos = items.indexOf(dashboardItem);
            items.remove(dashboardItem);
            if (dashboardPos >= 0) {
                notifyItemRemoved(dashboardPos);
            }
        }
    }

    /**
     * Showing inserts invite right after blankItem and, if requested, the task list right after
     * invite. With blank at 2, invite lands at 3 and the task list at 4. Hiding removes the task
     * list only when the invite row was present, with each removal notified at its own index.
     */
    public void updateInviteFriendsItem(boolean show, boolean showTaskList) {
        if (show) {
            if (items.contains(inviteFriendsItem)) {
                return;
            }
            int blankItemPos = items.indexOf(blankItem);
            if (blankItemPos >= 0) {
                items.add(blankItemPos+1, inviteFriendsItem);
                notifyItemInserted(blankItemPos+1);

                // add task list item
                int pos = items.indexOf(inviteFriendsItem);
                if (pos >= 0 && showTaskList) {
                    items.add(pos+1, taskListItem);
                    if (context != null) {
                        // The task list tag is set only when context is non-null, and before the
                        // row is bound.
                        taskListItem.tag = context.getString(R.string.tpoint_earn_cash);
                    }
                    notifyItemInserted(pos+1);
                }
            }

        } else {
            if (items.contains(inviteFriendsItem)) {
                int index = items.indexOf(inviteFriendsItem);
                items.remove(inviteFriendsItem);
                notifyItemRemoved(index);

                // remove task list item
                if (items.contains(taskListItem)) {
                    int pos = items.indexOf(taskListItem);
                    if (pos >= 0) {
                        items.remove(taskListItem);
                        notifyItemRemoved(pos);
                    }
                }
            }
        }
    }

    /**
     * True swaps the two rows' positions and highlights liked. Calling it twice swaps them back
     * while liked stays highlighted. False only clears liked's highlight, without any notify call.
     */
    public void updateHistoryLikedOrder(Boolean bottomHistory) {
        if (bottomHistory) {
            //swap
            if (items.contains(historyItem) && items.contains(likedItem)) {
                Collections.swap(items, items.indexOf(historyItem), items.indexOf(likedItem));
                items.get(items.indexOf(historyItem)).highlighted = false;
                items.get(items.indexOf(likedItem)).highlighted = true;

                notifyItemChanged(items.indexOf(historyItem));
                notifyItemChanged(items.indexOf(likedItem));
            }
        } else {
            if (items.contains(likedItem)) {
                items.get(items.indexOf(likedItem)).highlighted = false;
            }
        }
    }

    /**
     * True highlights history and un-highlights liked without moving them; false clears history's
     * highlight without notifying.
     */
    public void updateHistoryLikedState(Boolean tabSelectedStyle) {
        if (tabSelectedStyle) {
            if (items.contains(historyItem) && items.contains(likedItem)) {
                items.get(items.indexOf(historyItem)).highlighted = true;
                items.get(items.indexOf(likedItem)).highlighted = false;
                notifyItemChanged(items.indexOf(historyItem));
                notifyItemChanged(items.indexOf(likedItem));
            }
        } else {
            if (items.contains(historyItem)) {
                items.get(items.indexOf(historyItem)).highlighted = false;
            }
        }
    }

    /**
     * Redraws only the row that tabType highlights, so its recommended articles are rebound; other
     * tabType values do nothing.
     */
    public void refreshExpandItem() {

        if (tabType == 2) {
            notifyItemChanged(items.indexOf(historyItem));
        } else if (tabType == 1) {
            notifyItemChanged(items.indexOf(likedItem));
        }
    }

    /**
     * Places the notice row right after the banner; with banner at 1 it lands at 2 and blank moves
     * to 3.
     */
    public void showNoticeItem() {
        if (!items.contains(noticeItem)) {
            int index = items.indexOf(bannerItem) + 1;
            if (index < items.size()) {
                items.add(index, noticeItem);
            }
            notifyItemInserted(index);
        }
    }

    /**
     * The index is read for the notify call while the row is still in the list, which is why
     * removal comes second.
     */
    public void hideNoticeItem() {
        if (items.contains(noticeItem)) {
            notifyItemRemoved(items.indexOf(noticeItem));
            items.remove(noticeItem);
        }
    }

    /**
     * Copies the given articles into the adapter's own list without notifying; the next bind of
     * the highlighted row, e.g. through refreshExpandItem, shows them.
     */
    public void setRecommendedArticles(List<CellRef> recommendedArticles) {
        this.recommendedArticles.clear();
        this.recommendedArticles.addAll(recommendedArticles);
    }
}
