/*
 * Drives the status line of one post card. bind chooses review-status or view-count text from the
 * Article, while the upload path (bindUploadTask, and onTaskChanged as an UploadCallback)
 * overwrites that text with upload progress. Both status TextViews always receive the same text
 * and color. Upload updates are posted to the UI thread through primaryStatusText.post, and the
 * posted code rechecks the volatile uploadTask before touching any view. Clicks on the status
 * texts or icons show the withdrawal reason in a Snackbar and log an event; clicks on the
 * containers open MyPostActionDialog for the cell.
 */
package com.ss.android.application.article.myposts.b;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.R;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.myposts.a.UploadCompleteEvent;
import com.ss.android.application.article.myposts.view.MyPostActionDialog;
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.article.ugc.upload.UploadCallback;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;

import org.greenrobot.eventbus.EventBus;

public class MyPostItemHolder extends UploadCallback.Stub implements View.OnClickListener {
    /**
     * The task this card follows. It can change through bind, bindUploadTask and the posted
     * update, and it is matched by getUgcItemInfo equality rather than by reference.
     */
    private volatile UgcUploadTask uploadTask;
    private CellRef feedItem;
    private TextView primaryStatusText;
    private TextView secondaryStatusText;
    private Article article;
    private IconFontImageView warningIcon;
    private IconFontImageView moreIcon;
    private View primaryContainer;
    private View secondaryContainer;
    private MyPostProcessStatusView processStatusView;

    /**
     * The initial task is read from feedItem.article when present, so onTaskChanged can match
     * events before bind runs. All six listeners point at this holder and onClick tells the views
     * apart; the views must be non-null because the listeners are set unconditionally.
     */
    public MyPostItemHolder(CellRef feedItem, TextView primaryStatusText, TextView secondaryStatusText,
                            IconFontImageView warningIcon, IconFontImageView moreIcon, View primaryContainer,
                            View secondaryContainer, MyPostProcessStatusView processStatusView) {
        this.feedItem = feedItem;
        if (this.feedItem != null) {
            article = this.feedItem.article;
            if (article != null) {
                uploadTask = article.ugcUploadTask;
            }
        }

        this.primaryStatusText = primaryStatusText;
        this.secondaryStatusText = secondaryStatusText;
        this.warningIcon = warningIcon;
        this.moreIcon = moreIcon;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
        this.processStatusView = processStatusView;
        primaryContainer.setOnClickListener(this);
        secondaryContainer.setOnClickListener(this);
        warningIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        primaryStatusText.setOnClickListener(this);
        secondaryStatusText.setOnClickListener(this);
    }

    public void bind(Article article, CellRef feedItem) {
        this.feedItem = feedItem;
        this.article = article;

        // This overwrites the task even with null, after which onTaskChanged ignores every event
        // until a task is bound again.
        uploadTask = article.ugcUploadTask;

        // The warning state needs both status 102 and a non-empty confirmReason. Otherwise the
        // icons are hidden and the texts become unclickable, while the containers keep their
        // listeners.
        if (article.articleStatus == 102
                && !TextUtils.isEmpty(article.confirmReason)) {
            ViewUtils.setVisibility(warningIcon, View.VISIBLE);
            ViewUtils.setVisibility(moreIcon, View.VISIBLE);
            primaryStatusText.setClickable(true);
            secondaryStatusText.setClickable(true);
        } else {
            ViewUtils.setVisibility(warningIcon, View.GONE);
            ViewUtils.setVisibility(moreIcon, View.GONE);
            primaryStatusText.setClickable(false);
            secondaryStatusText.setClickable(false);
        }

        // Example: isPgc with isPgcCanPlay true and status 10 skips this branch and shows the view
        // count. isPgc with status 102 shows articleStatusText in the same color value that failed
        // uploads use.
        if (article.isPgc && (!article.isPgcCanPlay || article.articleStatus != 10)) {
            int color;
            if (article.articleStatus == 102) {
                color = 0xFFFF585B;
            } else {
                color = 0xFF3897F0;
            }
            primaryStatusText.setTextColor(color);
            primaryStatusText.setText(article.articleStatusText);

            secondaryStatusText.setTextColor(color);
            secondaryStatusText.setText(article.articleStatusText);
            // Only this branch clears processStatusView; the view-count branch leaves whatever it
            // last showed.
            processStatusView.clearStatus();
        } else if (!article.isLocalPgc) {
            Context context = primaryStatusText.getContext();
            String viewCountResFormat = context.getString(R.string.view_count);
            String viewCount = ArticleUtils.formatCount(context, article.mViewCount);
            RelativeTimeFormatter timeFormatter = new RelativeTimeFormatter(context);
            primaryStatusText.setTextColor(0xFF999999);
            // The text is the formatted view count, a space, then the relative display time. The
            // R.string.view_count format receives the formatted count as its one argument.
            primaryStatusText.setText(String.format(viewCountResFormat, viewCount) + " " + timeFormatter.format(context, this.article.mDisplayTime));
            secondaryStatusText.setTextColor(0xFF999999);
            secondaryStatusText.setText(String.format(viewCountResFormat, viewCount) + " " + timeFormatter.format(context, this.article.mDisplayTime));
        }
    }

    /** Shows the upload state of the post's own task (its card is bound with it). */
    public void bindUploadTask(UgcUploadTask task) {
        // A null task keeps the previously bound one, and updateUploadStatus then returns at once.
        if (task != null) {
            uploadTask = task;
        }
        updateUploadStatus(task);
    }

    @Override
    public void onTaskChanged(UgcUploadTask task) {
        // Tasks whose item info differs from the bound task's are ignored, and so is every task
        // while none is bound.
        if (uploadTask != null && task != null) {
            if (uploadTask.getUgcItemInfo().equals(task.getUgcItemInfo())) {
                updateUploadStatus(task);
            }
        }
    }

    private void updateUploadStatus(final UgcUploadTask task) {
        if (task == null) {
            return;
        }
        // By the time the Runnable runs, the holder may have been rebound to another post, so it
        // compares against the task that is current then.
        primaryStatusText.post(new Runnable() {
            @Override
            public void run() {
                UgcUploadTask current = MyPostItemHolder.this.uploadTask;
                if (current == null || !current.getUgcItemInfo().equals(task.getUgcItemInfo())) {
                    return;
                }
                // The newer task object replaces the stored one, so later comparisons use its
                // state.
                MyPostItemHolder.this.uploadTask = task;
                UgcUploadTask uploadTask = task;
                primaryStatusText.setVisibility(View.VISIBLE);
                secondaryStatusText.setVisibility(View.VISIBLE);
                // WAITING and UPLOADING show the progress with a percent sign; for example,
                // progress 42 gives the uploading string followed by " 42%".
                if (uploadTask.getStatus() == UgcUploadStatus.WAITING || uploadTask.getStatus() == UgcUploadStatus.UPLOADING) {
                    String videoUploading = primaryStatusText.getContext().getString(R.string.video_uploading);

                    primaryStatusText.setTextColor(0xFF3897F0);
                    primaryStatusText.setText(videoUploading + " " + uploadTask.getProgress() + "%");

                    secondaryStatusText.setTextColor(0xFF3897F0);
                    secondaryStatusText.setText(videoUploading + " " + uploadTask.getProgress() + "%");

                } else if (uploadTask.getStatus() == UgcUploadStatus.STOPPED) {
                    primaryStatusText.setTextColor(0xFFFF585B);
                    primaryStatusText.setText("Upload stopped");

                    secondaryStatusText.setTextColor(0xFFFF585B);
                    secondaryStatusText.setText("Upload stopped");
                } else if (uploadTask.getStatus() == UgcUploadStatus.FAILED) {
                    primaryStatusText.setTextColor(0xFFFF585B);
                    primaryStatusText.setText(R.string.video_upload_failed);

                    secondaryStatusText.setTextColor(0xFFFF585B);
                    secondaryStatusText.setText(R.string.video_upload_failed);

                    TextUtils.isEmpty(uploadTask.getErrorMsg());
                } else if (uploadTask.getStatus() == UgcUploadStatus.PUBLISHING) {
                    primaryStatusText.setTextColor(0xFF3897F0);
                    primaryStatusText.setText(R.string.video_uploading);

                    secondaryStatusText.setTextColor(0xFF3897F0);
                    secondaryStatusText.setText(R.string.video_uploading);
                } else {
                    String videoUploading = primaryStatusText.getContext().getString(R.string.video_uploading);
                    primaryStatusText.setTextColor(0xFF3897F0);
                    primaryStatusText.setText(videoUploading + " " + "100%");

                    secondaryStatusText.setTextColor(0xFF3897F0);
                    secondaryStatusText.setText(videoUploading + " " + "100%");
                    EventBus.getDefault().post(new UploadCompleteEvent());
                }
                // processStatusView receives the task for every status, after the texts are set.
                processStatusView.bindTask(uploadTask);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // bind makes the texts clickable and the icons visible only in the warning state, so this
        // branch normally runs only when confirmReason is set.
        if (v == warningIcon || v == moreIcon || v == primaryStatusText || v == secondaryStatusText) {
            reportWithdrawnEvent();
            String message = article.confirmReason;
            Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();
        } else {
            // The dialog needs an Activity, so a click from a view whose context is not one, such
            // as a wrapped context, does nothing.
            if (v.getContext() instanceof Activity) {
                new MyPostActionDialog((Activity) v.getContext()).showAt(v, feedItem);
            }
        }
    }

    private void reportWithdrawnEvent() {
        EventHelper.PgcWithdrawnReasonShowEvent event = new EventHelper.PgcWithdrawnReasonShowEvent();
        // Status 102 is reported as "rejected" and every other status as "deleted"; reasonType is
        // sent as given.
        if (article.articleStatus == 102) {
            event.mWithdrawnType = "rejected";
        } else {
            event.mWithdrawnType = "deleted";
        }
        event.mWithdrawnReason = article.reasonType;
        EventReporter.report(warningIcon.getContext(), event);
    }
}
