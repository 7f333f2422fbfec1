/*
 * Fills a post's status row from its Article, deciding whether a delete icon shows, whether the
 * status text is clickable, and what that text says. The constructor captures one CellRef and its
 * views, and bindStatus and bindClickListeners both read those fields. Clicking the icon or the
 * status text reports a withdrawn-reason event and shows the confirm reason in a Snackbar.
 * Clicking the action view opens a MyPostActionDialog anchored on that view.
 */
package com.ss.android.application.article.feed.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.R;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.myposts.view.MyPostActionDialog;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;

public class ArticleStatusHelper {
  private Article article;
  private CellRef articleInfo;

  private TextView statusText;
  private View actionView;
  private IconFontImageView deleteIcon;


  public ArticleStatusHelper(CellRef articleItem, TextView statusText, View actionView, IconFontImageView deleteIcon) {
    this.articleInfo = articleItem;
    this.article = articleItem.article;
    this.statusText = statusText;
    this.actionView = actionView;
    this.deleteIcon = deleteIcon;
  }

  public void bindStatus() {
    // The icon and the clickable text appear only for status 102 with a non-empty confirmReason,
    // the one case where the Snackbar has a reason to show.
    if (article.articleStatus == 102 && !TextUtils.isEmpty(article.confirmReason)) {
      ViewUtils.setViewVisibility(deleteIcon, View.VISIBLE);
      statusText.setClickable(true);
    } else {
      ViewUtils.setViewVisibility(deleteIcon, View.GONE);
      statusText.setClickable(false);
    }

    // For a PGC post that is not playable, or whose status is anything but 10, the status text
    // comes from the article. Example: a playable PGC with status 10 falls through to the next
    // branch.
    if (article.isPgc && (!article.isPgcCanPlay || article.articleStatus != 10)) {
      // Status 102 gets its own color, and every other status shares a second color.
      int statusColor = article.articleStatus == 102 ? 0xffff585b : 0xff3897f0;
      statusText.setTextColor(statusColor);
      statusText.setText(article.articleStatusText);
    } else if (!article.isLocalPgc) {
      Context context = statusText.getContext();
      String viewCountFormat = context.getString(R.string.view_count);
      String viewCount = ArticleUtils.formatCount(context, article.mViewCount);
      RelativeTimeFormatter formatter = new RelativeTimeFormatter(context);
      statusText.setTextColor(0xff999999);
      // The view_count format is filled with the formatted count, then a space and the relative
      // display time are appended.
      statusText.setText(String.format(viewCountFormat, viewCount) + " " + formatter.format(context, article.mDisplayTime));
    }
  }

  public void bindClickListeners() {
    View.OnClickListener onClickNoStatus = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v == deleteIcon || v == statusText) {
          reportWithdrawn();
          Snackbar.make(v, article.confirmReason, Snackbar.LENGTH_SHORT).show();
        } else {
          // The dialog needs an Activity, so with any other context the click does nothing.
          if (v.getContext() instanceof Activity) {
            new MyPostActionDialog((Activity) v.getContext()).showAt(v, articleInfo);
          }
        }
      }
    };
    actionView.setOnClickListener(onClickNoStatus);
    deleteIcon.setOnClickListener(onClickNoStatus);
    statusText.setOnClickListener(onClickNoStatus);
  }

  private void reportWithdrawn() {
    EventHelper.PgcWithdrawnReasonShowEvent event = new EventHelper.PgcWithdrawnReasonShowEvent();
    // Status 102 is reported as "rejected", and any other status as "deleted".
    if (article.articleStatus == 102) {
      event.mWithdrawnType = "rejected";
    } else {
      event.mWithdrawnType = "deleted";
    }
    event.mWithdrawnReason = article.reasonType;
    EventReporter.report(deleteIcon.getContext(), event);
  }
}
