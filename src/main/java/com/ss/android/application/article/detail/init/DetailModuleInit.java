/*
 * Registers the detail screens in the shared DetailActivities holder and acts as its view
 * callback. init fills each activity-class slot, pointing both the short-video topic slot and the
 * forum slot at the same topic activity, and then stores this object as DetailCallback. The two
 * callback methods act only when given a NewDetailActivity; otherwise they return null or do
 * nothing. init must run before any code reads those static slots, since until then they hold
 * whatever they were first set to.
 */
package com.ss.android.application.article.detail.init;

import android.app.Activity;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.detail.module.DetailViewCallback;
import com.ss.android.application.article.detail.newdetail.livevideo.DoubleListVideoActivity;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoDetailActivity;
import com.ss.android.application.article.detail.newdetail.livevideo.topic.ShortVideoTopicDetailActivity;
import com.ss.android.framework.statistic.event.StatisticParam;

public class DetailModuleInit implements IModuleInitAdapter, DetailViewCallback {
    @Override
    public void init() {
        DetailActivities.VideoDetailActivity = NewVideoDetailActivity.class;
        DetailActivities.DetailPageActivity = NewDetailActivity.class;
        DetailActivities.DoubleListVideoActivity = DoubleListVideoActivity.class;
        DetailActivities.LiveVideoDetailActivity = LiveVideoDetailActivity.class;
        DetailActivities.ShortVideoTopicDetailActivity = ShortVideoTopicDetailActivity.class;
        DetailActivities.forumActivityClass = ShortVideoTopicDetailActivity.class;
        // Stored last, so DetailCallback is set only after every activity-class slot has been
        // filled.
        DetailActivities.DetailCallback = this;
    }

    @Override
    public StatisticParam getViewParam(Activity detailActivity) {
        if (detailActivity instanceof NewDetailActivity) {
            return ((NewDetailActivity) detailActivity).createEventParams(true);
        }
        // Any other activity type, or a null activity (instanceof is false for null), yields no
        // parameters.
        return null;
    }

    @Override
    public void onShowToolbar(Activity detailActivity, boolean show) {
        if (detailActivity instanceof NewDetailActivity) {
            ((NewDetailActivity) detailActivity).setToolbarVisible(show);
        }
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }
}
