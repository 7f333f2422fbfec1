/*
 * A feed card that shows the first topic in a cell's topicItems: its name, its last publish time
 * as relative text, its comment count, its tip and a background image. A tap hands the bound cell
 * to feedHost with the "topic_card" tag. An attach-state listener sends a TopicImpressionEvent
 * when the card is attached. The attached flag, which that listener and onPause both use, limits
 * this to one event per attach or resume.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.topic.event.TopicImpressionEvent;
import com.ss.android.application.app.topic.model.TopicTipInfo;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.app.RelativeTimeFormatter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopicCardHolder extends BaseCardItem implements RecyclerItemListener, RecyclerItemLifecycle {
    private static final String TAG = "w";
    private SSTextView titleView;
    private SSImageView backgroundView;
    private SSTextView timeView;
    private SSTextView commentCountView;
    private SSTextView tipView;
    /**
     * The last cell that passed every check in bindArticle. The click and attach listeners read
     * this field when they fire, so they always act on the current cell.
     */
    private CellRef article;
    /**
     * Set when an impression has been sent for the current attach; cleared on detach or pause.
     */
    private boolean attached = false;

    private View.OnAttachStateChangeListener attachListener;

    public TopicCardHolder(ViewGroup parentView, Context context, ArticleListAdapter adapter,
                           FeedItemActionListener listener, EventParams eventParams) {
        super(parentView, context, adapter, listener, eventParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_item_milevik_topic_card_venus;
    }

    @Override
    protected void bindView(View itemView, EventParams eventParams) {
        // bindArticle writes to these views, so this lookup must happen first.
        titleView = (SSTextView) itemView.findViewById(R.id.feed_item_topic_title);
        backgroundView = (SSImageView) itemView.findViewById(R.id.feed_item_topic_background);
        timeView = (SSTextView) itemView.findViewById(R.id.feed_item_topic_info_time);
        commentCountView = (SSTextView) itemView.findViewById(R.id.feed_item_topic_info_comment_count);
        tipView = (SSTextView) itemView.findViewById(R.id.feed_item_topic_tip);

    }

    @Override
    public void bindArticle(CellRef article, int position, AtomicBoolean isLast) {
        if (article == null) {
            return;
        }
        // A cell read back from the feed cache carries only its JSON until it is parsed.
        if (article.needsParse) {
            article.parseExtraData();
        }

        ArrayList<TopicTipInfo> topicInfos = article.topicItems;
        // With no topics, bindArticle returns before it sets this.article, touches any view or
        // installs a listener.
        if (topicInfos == null || topicInfos.size() < 1) {
            return;
        }

        // Only the first topic is shown. A null first entry is logged through ErrorLogger and the
        // bind stops there.
        TopicTipInfo info = topicInfos.get(0);
        if (info == null)
        {
            ErrorLogger.logException(new Throwable("Topic Entity is Null!"));
            return;
        }
        this.article = article;
        titleView.setText(String.valueOf(info.name));
        // A time of zero or less leaves timeView untouched.
        if (info.lastPublishTime > 0) {
            timeView.setText(new RelativeTimeFormatter(AppContextHolder.context, AppData.getInstance().getTimeFormatSetting()).format(context, info.lastPublishTime));
        }
        commentCountView.setText(ArticleUtils.formatCount(context, info.commentCount));
        tipView.setText(info.tip);
        GlideImageLoader.loadImage(context, info.background, backgroundView,
                FeedLayoutIds.simpleImageHolderDrawable());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedHost != null) {
                    feedHost.onItemTagClick(TopicCardHolder.this.article, v, "topic_card");
                }
            }
        });

        // The listener is installed after this.article is set, so that the first attach event can
        // read the cell.
        setupAttachListener();
    }

    @Override
    public void onPause() {
        // Clearing the flag lets the next attach after a pause send a fresh impression, even if no
        // detach came in between.
        attached = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    // Sends a topic impression event once each time the card is attached to the window.
    private void setupAttachListener() {
        // The null check adds the listener once per holder, so a recycled item view never collects
        // duplicate listeners.
        if (attachListener == null) {
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // A second attach while the flag is still set sends nothing.
                    if (attached) {
                        return;
                    }
                    attached = true;
                    if (article != null) {
                        ArrayList<TopicTipInfo> topicInfos = article.topicItems;
                        if (topicInfos != null && topicInfos.size() > 0) {
                            // The event carries the first topic's id as a string, with that
                            // topic's label as its impression id.
                            TopicImpressionEvent event = new TopicImpressionEvent(null);
                            event.setTopicId(String.valueOf(topicInfos.get(0).id));
                            event.setImprId(topicInfos.get(0).label);
                            EventReporter.onEvent(event);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    attached = false;
                }
            };
            itemView.addOnAttachStateChangeListener(attachListener);
        }
    }
}
