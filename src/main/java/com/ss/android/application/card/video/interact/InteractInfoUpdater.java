/*
 * Copies like, dislike and comment counts from ViewTimeRecord events, received on the main thread,
 * into a target Article and its BuzzArticle so the two stay consistent. A record applies only when
 * its getStartTimeMs() equals the article's mGroupId. Unmatched records and incomplete targets are
 * ignored. Back presses are forwarded to the presenter.
 */
package com.ss.android.application.card.video.interact;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.buzz.BuzzArticle;
import com.ss.android.buzz.model.ViewTimeRecord;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractInfoUpdater {

  private VideoDetailHost mPresenter;
  private InteractTarget mTarget;

  public boolean onBackPressed() {
    // Returns false when no presenter is set.
    return mPresenter != null && mPresenter.onBackPressed();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateInteractInfo(ViewTimeRecord view) {
    if (null == view || null == mTarget || null == mTarget.mArticle || null == mTarget.mBuzzItem) {
      return;
    }

    if (view.getStartTimeMs() != mTarget.mArticle.mGroupId) {
      return;
    }

    // ExtendedRecord is checked first and carries digg and bury state; CountRecord carries only
    // the comment count.
    if (view instanceof ViewTimeRecord.ExtendedRecord) {
      ViewTimeRecord.ExtendedRecord extended = (ViewTimeRecord.ExtendedRecord) view;
      int digg = extended.getPreviewCount();
      boolean userDigg = extended.getPreviewEnabled();
      int bury = extended.getCoverCount();
      boolean userBury = extended.getCoverEnabled();

      mTarget.mArticle.mDiggCount = digg;
      mTarget.mArticle.mUserDigg = userDigg;
      mTarget.mArticle.mBuryCount = bury;
      mTarget.mArticle.mUserBury = userBury;
      // BuzzArticle receives the user's flags as 1 for true and 0 for false.
      if (userBury) {
        mTarget.mBuzzItem.setUserBury(1);
      } else {
        mTarget.mBuzzItem.setUserBury(0);
      }
      if (userDigg) {
        mTarget.mBuzzItem.setUserDig(1);
      } else {
        mTarget.mBuzzItem.setUserDig(0);
      }
      mTarget.mBuzzItem.setDigNum(digg);
      mTarget.mBuzzItem.setBuryNum(bury);
    } else if (view instanceof ViewTimeRecord.CountRecord) {
      ViewTimeRecord.CountRecord count = (ViewTimeRecord.CountRecord) view;
      final int commentCount = count.getCount();
      mTarget.mArticle.mCommentCount = commentCount;
      mTarget.mBuzzItem.setCommentNum(commentCount);
    }
  }

  /**
   * Both fields must be non-null for any update to happen.
   */
  public static class InteractTarget {
    Article mArticle;
    BuzzArticle mBuzzItem;
  }
}
