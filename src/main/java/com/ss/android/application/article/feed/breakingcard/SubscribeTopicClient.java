/*
 * A feed card item that delegates display to a SubscribeCardPresenter and keeps that presenter
 * registered with the SubscribeManager singleton while the card is bound and active. The first
 * bindArticle after bindView registers it, and onPause or onStop unregisters it. The registered
 * flag keeps each register matched by at most one unregister. Logger lines with the
 * "RegisterSubscribeClient" tag trace each step.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SubscribeTopicClient extends BaseCardItem implements RecyclerItemListener, RecyclerItemLifecycle {
    /**
     * Created on the first bindView with the feed host and reused on later binds.
     */
    private SubscribeCardPresenter subscriber;
    /**
     * True between a register call and the matching unregister call.
     */
    private boolean registered;

    public SubscribeTopicClient(ViewGroup parentView, Context context, ArticleListAdapter adapter, FeedItemActionListener listener, EventParams eventParams) {
        super(parentView, context, adapter, listener, eventParams);
    }

    @Override
    protected int getLayoutId() {
        return FeedLayoutIds.multiItemScrollLayout();
    }

    @Override
    protected void bindView(View itemView, EventParams eventParams) {
        if (subscriber == null) {
            subscriber = new SubscribeCardPresenter(context, feedHost);
        }
        subscriber.bindViews(itemView);
        // Clearing the flag here makes the next bindArticle register the presenter for the newly
        // bound view.
        registered = false;
        Logger.d("RegisterSubscribeClient", "init");
    }

    @Override
    public void bindArticle(CellRef article, int position, AtomicBoolean isLast) {
        subscriber.bind(article);
        // Repeated binds only refresh the data. For example, bind, bind, then pause gives one
        // register and one unregister.
        if (!registered) {
            SubscribeManager.getInstance().register(subscriber);
            registered = true;
            Logger.d("RegisterSubscribeClient", "reg");
        }
    }

    @Override
    public ImpressionHelper getController() {
        return subscriber;
    }

    @Override
    public void onPause() {
        if (subscriber != null) {
            subscriber.onPause();
            // When onPause and onStop both run, only the first one unregisters, because it clears
            // the flag.
            if (registered) {
                SubscribeManager.getInstance().unregister(subscriber);
                registered = false;

                Logger.d("RegisterSubscribeClient", "unreg1");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroy only forwards to the presenter and does not touch the registration.
        if (subscriber != null) {
            subscriber.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (subscriber != null) {
            subscriber.onStop();
            if (registered) {
                SubscribeManager.getInstance().unregister(subscriber);
                registered = false;

                Logger.d("RegisterSubscribeClient", "unreg2");
            }
        }
    }

}
