/*
 * Fills a news card's title, source, comment count and background image from a feed cell, and
 * reports a list impression for it. bindViews must run first, because it finds the views that
 * bindArticle writes to. reportEvent builds the impression event from the cell, its article and
 * the action listener's parameters, then hands it to the inherited recordImpression.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.list.ListImpressionEvent;
import com.ss.android.framework.statistic.params.ArticleClassUtils;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

class NewsCardHolder extends ImpressionHelper {
  private TextView titleView;
  private TextView sourceView;
  private TextView commentCountView;
  private SSImageView imageView;
  private Context context;

  NewsCardHolder(Context context) {
    this.context = context;
  }

  public void bindViews(View root) {
    titleView = (TextView) root.findViewById(R.id.des_title);
    sourceView = (TextView) root.findViewById(R.id.des_source);
    commentCountView = (TextView) root.findViewById(R.id.des_comment_count);
    imageView = root.findViewById(R.id.news_card_background_img);
  }

  public void bindArticle(CellRef cellRef) {
    if (cellRef == null) {
      return;
    }

    // The title comes from the cell itself, so it is set even when the cell has no article. In
    // that case the other fields keep whatever they showed before.
    titleView.setText(cellRef.title);

    Article article = cellRef.article;
    if (article == null) {
      return;
    }

    sourceView.setText(article.mSource);
    commentCountView.setText(String.valueOf(article.mCommentCount));

    // The image falls back from the large image to the middle one, then to the first non-null
    // entry in the image list. For example, with no large image and a middle image, the middle one
    // is loaded. With no image at all, the image view is hidden.
    ImageInfo largeImage = article.mLargeImage;
    if (largeImage == null) {
      largeImage = article.mMiddleImage;
    }
    if (largeImage == null && article.mImageInfoList != null) {
      for (int i = 0; i < article.mImageInfoList.size(); i++) {
        largeImage = article.mImageInfoList.get(i);
        if (largeImage != null) {
          break;
        }
      }
    }
    if (largeImage != null) {
      ViewUtils.setVisibility(imageView, View.VISIBLE);
      loadImage(largeImage);
    } else {
      ViewUtils.setVisibility(imageView, View.GONE);
    }
  }

  private void loadImage(ImageInfo imageInfo) {
    GlideImageLoader.loadImage(context, imageInfo, imageView, FeedLayoutIds.simpleImageHolderDrawable());
  }

  public void reportEvent(CellRef cellRef, FeedItemActionListener actionListener) {
    if (cellRef == null || cellRef.article == null) {
      return;
    }
    Article item = cellRef.article;
    String categoryName = item.getCategory();
    ListImpressionEvent event = new ListImpressionEvent();
    StatisticParam statParam = null;
    if (actionListener != null) {
      EventParams eventParamHelper = actionListener.getEventParamHelper();
      if (eventParamHelper != null) {
        // enter_from is empty when the params lack it. Without a listener, statParam stays null
        // and is passed on as is.
        event.mEnterFrom = eventParamHelper.getStringOr("enter_from", "");
      }
      statParam = actionListener.getEventLogger();
    }
    event.combineEvent(statParam);
    event.combineEvent(item.toStatItem());
    event.combineJsonObject(cellRef.logExtra);
    event.mLogPb = item.mLogPb;
    event.mImprId = item.mImprId;
    event.mMediaId = String.valueOf(item.mMediaId);
    event.mArticleClass = ArticleClassUtils.formatArticleClass(item.mArticleClass);
    event.mArticleSubClass = item.mArticleSubClass;
    // Records type 1 with the article's category and group id, then item_id and aggr_type with
    // their values, and the built event.
    recordImpression(1, categoryName, String.valueOf(item.mGroupId), "", "item_id",
        item.mItemId, "aggr_type", item.mAggrType, event);
  }
}
