/*
 * Exposes the user's subscriptions to the host feed as filters and tells the host when they
 * change. listFilters reloads subscriptions from SubscribeManager and turns each entry of its map
 * into a FilterType. The constructor registers the instance with the default EventBus, so
 * onSubscribeRefreshFinish receives refresh events on the main thread. When a refresh of type 1
 * arrives and StatisticConfig enables the feed, NRBlinkFeedUtils is notified with the account from
 * FeatureFlags.AccountProvider.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;

import com.bytedance.common.utility.Logger;
import com.htc.blinkfeed.data.FilterType;
import com.htc.blinkfeed.plugin.NRBlinkFeedUtils;
import com.htc.blinkfeed.provider.FilterProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.statistic.StatisticConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlinkFeedFilterProvider implements FilterProvider {

    private static final String TAG = "SsBlinkFeed";

    public BlinkFeedFilterProvider(){
        EventBus.getDefault().register(this);
    }

    @Override
    public List<FilterType> listFilters(Account account) {
        Logger.d(TAG, "listFilters: " + this);
        SubscribeManager.getInstance().loadSubscriptions(false);
        HashMap<Long, SubscribeItem> items = SubscribeManager.getInstance().getSubscribeMap();
        List<FilterType> result = new ArrayList<>();
        for (Map.Entry<Long, SubscribeItem> item : items.entrySet()) {
            Logger.d(TAG, "SubscribeListItem: " + item.getKey() + " " + item.getValue());
            FilterType blinkFeedItem = new FilterType();
            // The filter id is the map key as decimal text, so key 42 becomes "42"; an empty
            // subscription map yields an empty list.
            blinkFeedItem.setId(String.valueOf(item.getKey()));
            blinkFeedItem.setCategory(item.getValue().getCategory());
            blinkFeedItem.setLabel(item.getValue().getLabel());
            blinkFeedItem.setIconUrl(item.getValue().getIconUrl());
            // Every filter starts out enabled.
            blinkFeedItem.setDefaultEnabled(true);
            result.add(blinkFeedItem);
        }
        return result;
    }

    @Override
    public boolean clearUnsubscribedData() {
        Logger.d(TAG, "clearUnsubscribedData: " + false);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeRefreshFinish(SubscribeEvents.RefreshEvent event){
        // Null events and any type other than 1 are ignored.
        if(event != null && event.type == 1){
            if(StatisticConfig.isBlinkFeedEnabled()) {
                NRBlinkFeedUtils.notifySubscriptionChange(BaseApplication.getInstance(), FeatureFlags.AccountProvider.account());
            }
        }
    }
}
