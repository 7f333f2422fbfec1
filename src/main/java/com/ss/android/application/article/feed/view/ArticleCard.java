/*
 * Shows a slide-in promo card for one article, inflated lazily from a ViewStub inside the parent
 * view the first time show runs. show binds the article, makes the card visible, reports a show
 * event carrying the time since a static start time, animates the card in and arms a 10-second
 * auto-hide. dismiss can be reached from the close button, a card click or that timer. It reports
 * which one fired and animates the card out, hiding it when the fade ends. The shown flag makes
 * repeated show or dismiss calls harmless.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.animation.ElasticInterpolator;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class ArticleCard implements View.OnClickListener {
  /**
   * All view fields stay null until inflateCard runs, and bind dereferences them, so bind must
   * follow inflation, as show arranges.
   */
  private View cardView;
  private SSTextView titleView;
  private SSTextView commentCountView;
  private SSTextView sourceView;
  private SSImageView picView;
  private View closeButton;
  private CellRef article;
  /**
   * True from a first show until the next dismiss; both methods branch on it.
   */
  private boolean shown = false;
  /**
   * Set on every bind and never reset in this class.
   */
  public boolean bound = false;

  private FeedItemActionListener holder;
  private View parentView;

  private boolean inflated = false;
  /**
   * Static, so shared by every card: only the first recordStartTime call in the process sets
   * sStartTimeMillis, and later calls keep that value.
   */
  private static boolean sFirstTime = true;
  private static long sStartTimeMillis;

  public ArticleCard(View parentView, FeedItemActionListener holder) {
    this.holder = holder;
    this.parentView = parentView;
  }

  private void inflateCard(View rootView) {
    // A ViewStub can inflate only once, and afterwards it is removed from the hierarchy, so
    // looking up the stub a second time would find nothing.
    if (inflated) return;
    inflated = true;

    cardView = ((ViewStub) rootView.findViewById(R.id.gid_article_card_stub)).inflate();

    titleView = (SSTextView) cardView.findViewById(R.id.gid_article_title);
    commentCountView = (SSTextView) cardView.findViewById(R.id.comment_count);
    sourceView = (SSTextView) cardView.findViewById(R.id.source_name);
    picView = (SSImageView) cardView.findViewById(R.id.gid_article_pic);
    closeButton = cardView.findViewById(R.id.gid_article_card_close);
    closeButton.setOnClickListener(this);
    cardView.setOnClickListener(this);
  }

  public void bind(CellRef article){
    this.article = article;
    bound = true;
    Article item = this.article.article;
    titleView.setText(item.mTitle);
    // An empty author name falls back to the source name.
    sourceView.setText(!StringUtils.isEmpty(item.mAuthorName) ? item.mAuthorName : item.mSource);
    commentCountView.setText(ArticleUtils.formatCount(cardView.getContext(), item.mCommentCount));
    // list styles 0 and 8 show no picture
    if (item.mListStyle != 0 && item.mListStyle != 8) {
      ViewUtils.setViewVisibility(picView, View.VISIBLE);
      GlideImageLoader.loadImage(cardView.getContext(), item.getCoverImageUrl(),
          picView, com.ss.android.media.R.color.c3);
    } else {
      ViewUtils.setViewVisibility(picView, View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // The same listener serves both views: the close button dismisses with code 0, and a click
    // anywhere else on the card passes the article to holder.onItemDeleted and then dismisses with
    // code 1.
    if (v == closeButton) {
      dismiss(0);
    } else {
      holder.onItemDeleted(article);
      dismiss(1);
    }
  }

  public void show(CellRef article) {
    // The early return also skips scheduleAutoHide, so the 10-second timer keeps counting from the
    // first show.
    if (shown) {
      // 还在显示中，刷新一下数据
      bind(article);
      return;
    }
    inflateCard(parentView);
    bind(article);
    ViewUtils.setViewVisibility(cardView, View.VISIBLE);
    // Reported before the animation starts, once per transition from hidden to shown.
    reportStayDuration();
    animateIn();
    scheduleAutoHide();
    shown = true;
  }

  public void dismiss(int by) {
    // Example: the user closes the card after 5 s, so code 0 is reported; at 10 s hideRunnable
    // calls dismiss(2), which stops here, so no "disappear" event follows.
    if (!shown) return;
    shown = false;
    reportChoose(by);
    animateOut();
  }

  private void scheduleAutoHide() {
    // Drops any pending hide from an earlier show, so a card reshown soon after a dismiss still
    // gets a full 10 seconds.
    cardView.removeCallbacks(hideRunnable);
    cardView.postDelayed(hideRunnable,10 * 1000);
  }

  private Runnable hideRunnable = new Runnable(){
    @Override public void run() {
      dismiss(2);
    }
  };

  private void animateIn() {
    // The card starts 154 dp below its resting place and rises to translationY 0.
    float translationY = ViewUtils.dpToPx(cardView.getContext(), 154);
    ObjectAnimator translationAnim = ObjectAnimator.ofFloat(cardView, "translationY", translationY, 0);
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cardView, "alpha", 0, 1.2f);

    AnimatorSet animSet = new AnimatorSet();
    // Set on the AnimatorSet, the interpolator and the 800 ms duration apply to both child
    // animators.
    animSet.setInterpolator(new ElasticInterpolator(0.5f));
    animSet.setDuration(800);
    animSet.playTogether(translationAnim, alphaAnim);
    animSet.start();
  }

  private void animateOut() {
    float translationY = ViewUtils.dpToPx(cardView.getContext(), 154);
    ObjectAnimator translationAnim = ObjectAnimator.ofFloat(cardView, "translationY", 0, translationY);
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cardView, "alpha", 1, 0);

    AnimatorSet animSet = new AnimatorSet();
    animSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animSet.setDuration(250);
    animSet.playTogether(translationAnim, alphaAnim);
    animSet.start();

    // Hiding on either end or cancel keeps a fully faded card from staying VISIBLE and clickable.
    alphaAnim.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {}

      @Override public void onAnimationEnd(Animator animation) {
        ViewUtils.setViewVisibility(cardView, View.GONE);
      }

      @Override public void onAnimationCancel(Animator animation) {
        ViewUtils.setViewVisibility(cardView, View.GONE);
      }

      @Override public void onAnimationRepeat(Animator animation) {}
    });
  }

  public CellRef getArticle() {
    return article;
  }

  /**
   * Call before the first show, since reportStayDuration subtracts this static start time.
   */
  public void recordStartTime() {
    if (!sFirstTime) return;
    sFirstTime = false;
    sStartTimeMillis = System.currentTimeMillis();
  }

  private void reportStayDuration() {
    EventHelper.CampaignShowEvent event = new EventHelper.CampaignShowEvent();
    event.mAlertId = "campaign_gid_article";
    event.mDuration = System.currentTimeMillis() - sStartTimeMillis;
    EventReporter.report(parentView.getContext(), event);
  }

  private void reportChoose(int by) {
    EventHelper.CampaignClickEvent reportEvent = new EventHelper.CampaignClickEvent();
    reportEvent.mAlertId = "campaign_gid_article";
    // Codes match the dismiss callers: 0 close button, 1 card click, 2 timer; any other code
    // leaves mChoose unset.
    switch (by) {
      case 0: reportEvent.mChoose = "dismiss"; break;
      case 2: reportEvent.mChoose = "disappear"; break;
      case 1: reportEvent.mChoose = "open"; break;
    }
    EventReporter.report(parentView.getContext(), reportEvent);
  }

}
