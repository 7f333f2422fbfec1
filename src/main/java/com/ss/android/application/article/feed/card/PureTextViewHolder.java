/*
 * Renders a text-only article card that shows the article's brief, or its title when there is no
 * brief, and collapses to zero height when neither is valid. On each bind, onBindExtras first
 * inflates the action bar stub once, then sets the text. A post flagged isMyPost gets the pgc
 * views and a reject dialog, and other posts get digg, bury and comment counts with click
 * listeners. Those listeners lead back into onHeaderClick and onSecondaryClick, which pass the
 * tapped view to feedCallback. Because holders are reused, a bind with text restores a height that
 * an earlier empty bind set to zero.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class PureTextViewHolder extends FeedItemCard {

  public PureTextViewHolder(
      ViewGroup parent, ArticleListAdapter adapter, Context context,
      FeedItemActionListener listener, int viewType) {
    super(parent, adapter, context, listener, viewType);
  }

  @Override
  public void onBindExtras() {
    // Despite its name, this only inflates the action bar views, and it must run before anything
    // below touches diggView, buryView or commentView.
    releasePreRollAd();
    if (pureTextView == null) {
      pureTextView = mainViews.root.findViewById(R.id.pure_text);
    }
    // The card is hidden by setting its height to 0 rather than changing its visibility, so it
    // keeps its slot in the list.
    if (pureTextView == null
        || !(StringUtils.isValideString(item.article.mBrief) || StringUtils
        .isValideString(item.article.mTitle))) {
      //hide item, when no valide text is found.
      RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mainViews.root.getLayoutParams();
      if (lp != null) {
        lp.height = 0;
        mainViews.root.setLayoutParams(lp);
      }
      return;
    }
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mainViews.root.getLayoutParams();
    // A reused holder may still be collapsed from an earlier item without text, so the height goes
    // back to WRAP_CONTENT before the text is shown.
    if (lp != null && lp.height == 0) {
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      mainViews.root.setLayoutParams(lp);
    }
    // Only one of mBrief and mTitle will be displayed.
    String content =
        StringUtils.isValideString(item.article.mBrief) ? item.article.mBrief.trim()
            : item.article.mTitle.trim();
    pureTextView.setText(content);
    ViewUtils.setVisibility(coverImage, View.GONE);
    // Own posts replace the action bar with the pgc views and show the reject dialog.
    if (isMyPost) {
      initPgcViews();
      ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
      ViewUtils.setVisibility(thumbnailsInfoLayout, View.GONE);
      showRejectDialog();
    } else {
      ViewUtils.setVisibility(pgcViews.root, View.GONE);
      ViewUtils.setVisibility(thumbnailsInfoLayout, View.VISIBLE);
      // Digg and bury share secondaryClickListener, so onSecondaryClick tells them apart by view;
      // comment goes through headerClickListener to onHeaderClick.
      bindActionCount(buryView, article.mBuryCount);
      buryView.setActionSelected(article.mUserBury, false);
      buryView.setOnClickListener(secondaryClickListener);
      ViewUtils.setVisibility(shareCountView, View.GONE);
      bindActionCount(diggView, article.mDiggCount);
      diggView.setActionSelected(article.mUserDigg, false);
      bindActionCount(commentView, article.mCommentCount);
      shareWrapper.setOnClickListener(moreClickListener);
      diggView.setOnClickListener(secondaryClickListener);
      commentView.setOnClickListener(headerClickListener);
    }
  }

  private void releasePreRollAd() {
    // A ViewStub can be inflated only once and then leaves the hierarchy, so the null check makes
    // sure the stub is looked up and inflated a single time per holder.
    if (thumbnailsInfoLayout == null) {
      ViewStub viewStub = mainViews.root.findViewById(R.id.even_thumbnails_info_layout_stub);
      thumbnailsInfoLayout = viewStub.inflate();
      diggView = thumbnailsInfoLayout.findViewById(R.id.gif_dig_img);
      buryView = thumbnailsInfoLayout.findViewById(R.id.gif_bury_img);
      commentView = thumbnailsInfoLayout.findViewById(R.id.gif_comment_img);
      shareCountView = thumbnailsInfoLayout.findViewById(R.id.gif_share_count);
      shareWrapper = thumbnailsInfoLayout.findViewById(R.id.gif_share_wrapper);
    }
  }

  @Override
  protected void onHeaderClick(View v) {
    // Only the comment icon reacts: it records comment_icon as the entry position before calling
    // onItemLikeChanged.
    if (v == commentView) {
      feedCallback.getEventParamHelper().put("detail_content_enter_position", "comment_icon");
      feedCallback.onItemLikeChanged(item, v, false);
    }
  }

  @Override
  protected void onSecondaryClick(View v) {
    // The boolean v == diggView tells the callback which of the two buttons was tapped, and the
    // final false separates this from the call made by canShowDetail.
    if (v == diggView || v == buryView) {
      feedCallback
          .canSwipeItem(this, item, diggView, buryView, v == diggView, false);
    }
  }

  @Override
  public boolean canShowDetail(CellRef item) {
    // Only displayStyle 11 asks the callback, passing true for both flags; every other style
    // returns false without calling it.
    if (displayStyle == 11) {
      return feedCallback.canSwipeItem(this, item, diggView, buryView, true, true);
    }
    return false;
  }

  @Override
  protected void onCoverClick(View v) {
    feedCallback.onItemReport(item, v, EventHelper.ShareTargets.VIDEO_LIST);
  }

  @Override
  protected int getLayoutResId() {
    // Normal cards use the new pure-text layout, while getAdLayoutResId supplies the older one for
    // the ad variant.
    return R.layout.feed_item_article_pure_text_new;
  }

  @Override
  protected int getAdLayoutResId() {
    return R.layout.feed_item_article_pure_text;
  }

  /**
   * Filled on the first bind by onBindExtras and releasePreRollAd, then reused by later binds of
   * this holder.
   */
  public TextView pureTextView;

  public View thumbnailsInfoLayout;

  public DetailActionItemView diggView;

  public TextView shareCountView;

  public DetailActionItemView buryView;

  public DetailActionItemView commentView;

  public View shareWrapper;

  public ImageView coverImage;
}
