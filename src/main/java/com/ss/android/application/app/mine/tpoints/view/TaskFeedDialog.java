/*
 * Shows a dialog of cached feed articles with a "+N" check-in count. Clicking an article opens its
 * detail page. The constructor calls loadFeed, which creates the adapter and fills items from the
 * feed cache. onCreate then binds both to the RecyclerView. show does nothing when items is empty.
 * On a click, the items and clicked position are written back to the feed cache under list type
 * 12, a detail intent is chosen by cell and article type, and the activity starts once the
 * source-param observable emits its JSON on the main thread. Show, click and exit are each
 * reported as check-in alert events.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mainpage.VideoContinueHost;
import com.ss.android.application.app.mine.tpoints.tracking.TPointEventNames;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.media.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;

public class TaskFeedDialog extends Dialog implements TPointsFeedAdapter.ItemClickListener, DetailCommentHost {

    private ArticleRecycleView articleList;
    private TPointsFeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AppData appManager;
    /**
     * Non-null whenever items holds articles, because loadFeed fills items only after checking it.
     * onItemClick depends on that when it writes back.
     */
    private FeedState feedResult;

    protected List<CellRef> items = new ArrayList<>();
    private Context context;
    private EventParams eventHelper;
    /**
     * The check-in interval passed in, displayed as "+" plus the number. For example, 10 is shown
     * as "+10".
     */
    private int count;
    private SSTextView countText;

    ArticleEvents.VideoSliceBaseEvent tabSourceParam;
    ArticleEvents.VideoSliceBaseEvent listSourceParam;
    ArticleEvents.VideoSliceEvent viewSourceParam;




    public TaskFeedDialog(Context context, EventParams eventHelper, int checkinInterval) {
        super(context, R.style.detail_more_dlg);
        this.context = context;
        this.eventHelper = eventHelper;
        this.count = checkinInterval;
        // Must run here rather than in onCreate, because initViews uses the adapter and items it
        // creates.
        loadFeed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ss.android.article.pagenewark.R.layout.tpoint_feed_dialog);
        initViews();
    }

    private void initViews() {
        articleList = (ArticleRecycleView) findViewById(com.ss.android.article.pagenewark.R.id.tpoint_article_list);
        countText = (SSTextView) findViewById(com.ss.android.article.pagenewark.R.id.current_count);
        layoutManager = new LinearLayoutManager(getContext());
        articleList.addItemDecoration(new SpaceItemDecoration(context));
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter.replaceItems(items);
        articleList.setAdapter(adapter);
        articleList.setLayoutManager(layoutManager);
        countText.setText("+"+String.valueOf(count));
    }

    private void loadFeed() {
        appManager = AppData.getInstance();
        adapter = new TPointsFeedAdapter(getContext(), TaskFeedDialog.this);
        // Reads the cached feed for key (1, "0").
        feedResult = appManager.getFeedCache(1, "0");

        // With no cache or fewer than 5 articles, items stays the empty list, and show() later
        // declines to display the dialog.
        if (null == feedResult || feedResult.articles == null || feedResult.articles.size() < 5) {
            return ;
        }
        items = ArticleListUtils.filterDisplayItems(feedResult.articles, 5);
    }

    @Override
    public void onItemClick(final CellRef item, View v, final int position) {
        Context ctx = context;
        if (null == ctx || item == null) {
            return;
        }

        // Replaces the cached list with the displayed items and records the clicked index as
        // offset, stored under list type 12. The intent below also carries list_type 12.
        feedResult.articles = items;
        feedResult.offset = position;
        appManager.putFeedCache(feedResult, 12, null);

        Article article = item.article;
        if (item.cellType == 11) {
            // Cell type 11 holds two sub-items. loadedIndex 1 selects the second (index 1), and
            // any other value selects the first.
            CellRef clickItem = item.loadedIndex == 1 ? item.items.get(1) : item.items.get(0);
            article = clickItem.article;
        }

        final Intent intent;
        if (item.cellType == 11) {
            // Double cells go to the video or standard detail activity depending on AppData's
            // video real mode. The clicked index is passed so the detail page knows which half was
            // tapped.
            intent = new Intent(ctx, appManager.isVideoRealMode() ? DetailActivities.VideoDetailActivity : DetailActivities.DetailPageActivity);
            intent.putExtra("double_list_from_feed", true);
            intent.putExtra("double_list_from_feed_click_index", item.loadedIndex);
        } else {
            if (article.isVideoDetailType()) {
                intent = DetailIntentFactory.getInstance().createVideoDetailIntent(ctx);
            } else {
                intent = DetailIntentFactory.getInstance().createDetailIntent(ctx);
            }
        }
        final VideoCenter vc = VideoCenter.getInstance();
        // Opening a non-video article pauses any playing video.
        if (!article.isVideoDetailType() && !vc.isPaused()) {
            vc.setPaused(true);
        }
        // Continuation is flagged only when the host context supports it, this article is the one
        // VideoCenter is playing, it is past position 0, and its video allows continuing.
        if (ctx instanceof VideoContinueHost && vc.getCurrentArticle() == article && vc.getCurrentPosition() > 0 && article.mVideo.canContinue()) {
            ((VideoContinueHost) ctx).setVideoContinue(true);
            intent.putExtra("video_continue", true);
        }
        intent.putExtra("list_type", 12);
        intent.putExtra("log_extra", item.logExtra);
        intent.putExtra("category", "0");
        final Article finalArticle = article;
        // The intent is launched only after the source param's observable emits on the main
        // thread. Errors are ignored, so a failing observable opens nothing.
        getSourceParam().getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object jsonObject) {
                openDetail((JSONObject) jsonObject);
            }

            void openDetail(JSONObject jsonObject) {
                intent.putExtra("detail_source", jsonObject.toString());
                if (finalArticle != null) {
                    // A copy of the dialog's event params, tagged with the CellRef class name and
                    // the article's log_pb, is written into the intent extras.
                    EventParams eventHelper = new EventParams(TaskFeedDialog.this.eventHelper, CellRef.class.getName());
                    eventHelper.putString("log_pb", finalArticle.mLogPb);
                    intent.putExtras(eventHelper.writeToBundle((Bundle) null));
                }
                // Starts the detail page and reports a "news" click only when the context is an
                // Activity.
                if (ctx instanceof Activity) {
                    trackAlertClick("news");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public StatisticParam getSourceParam() {
        // Created on first use with source "task_list" and tab "Me", then the same instance is
        // returned on every later call.
        if (listSourceParam == null) {
            ArticleEvents.VideoSliceBaseEvent sourceParam = new ArticleEvents.VideoSliceBaseEvent();
            sourceParam.mSource = "task_list";
            sourceParam.mSourceTab = "Me";
            listSourceParam = sourceParam;
        }
        return listSourceParam;
    }

    @Override
    public StatisticParam getStatParam(boolean isListEvent) {
        // List events get a lazily cached view param "task_list". All other events get a cached
        // tab param with source and tab both "Me".
        if (isListEvent) {
            if (viewSourceParam == null) {
                ArticleEvents.VideoSliceEvent viewParam = new ArticleEvents.VideoSliceEvent();
                viewParam.mView = "task_list";
                viewSourceParam = viewParam;
            }
            return viewSourceParam;
        }
        if (tabSourceParam == null) {
            ArticleEvents.VideoSliceBaseEvent tabParam = new ArticleEvents.VideoSliceBaseEvent();
            tabParam.mSource = "Me";
            tabParam.mSourceTab = "Me";
            tabSourceParam = tabParam;
        }
        return tabSourceParam;
    }

    @Override
    public void onCommentsUpdated() {
    }

    @Override
    public void onCommentSelected(CommentItem selectedCommentItem) {
    }

    @Override
    public void show() {
        if (items != null && items.isEmpty()) {
            return;
        }
        super.show();
        trackShow();
    }

    private void trackShow() {
        TPointEventNames.CheckinAlertShowEvent event = new TPointEventNames.CheckinAlertShowEvent();
        EventReporter.report(getContext(), event);
    }

    private void trackAlertClick(String button) {
        TPointEventNames.CheckinAlertClickEvent event = new TPointEventNames.CheckinAlertClickEvent();
        event.alert_button = button;
        EventReporter.report(getContext(), event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal, whatever its cause, is reported as an "exit" alert click.
        trackAlertClick("exit");
    }
}
