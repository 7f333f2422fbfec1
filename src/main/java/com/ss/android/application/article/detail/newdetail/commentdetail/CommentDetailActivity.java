package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.media.R;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;

/**
 * Opens the detail page of one comment. The static start method packs the comment, its replies,
 * the host's source parameters as JSON, the current item, article class fields, a log extra and a
 * keyboard flag into extras. onCreate builds a FrameLayout container in code and gives those same
 * extras to a CommentDetailFragment. When a presenter is passed, it writes the comment area's stay
 * duration into the same Bundle and marks it pending. The page slides in from and out to the
 * bottom. On back, the fragment is told first and the default handling runs afterwards.
 */
public class CommentDetailActivity extends BaseActivity {
    DetailFragment detailFragment;

    /**
     * itemProvider and commentHost are dereferenced without checks, so both must be non-null;
     * presenter may be null.
     */
    public static void start(Context context, CommentItem comment, ArrayList<CommentItem> replyItems,
        boolean showInputFocused, DetailCommentPresenter.ItemProvider itemProvider, DetailCommentHost commentHost,
        String category, final CommentAreaPresenter presenter) {

        Intent intent = new Intent(context, CommentDetailActivity.class);
        Bundle extras = new Bundle();
        Gson gson = GsonProvider.getGson();
        extras.putParcelable("ext_comment_item", comment);
        extras.putParcelableArrayList("ext_comment_replies", replyItems);
        // Stored as a JSON string built with the shared Gson instance, not as a Parcelable.
        extras.putString("ext_source_param", gson.toJson(commentHost.getSourceParam()));
        if (presenter != null) {
            // Also sets stayPending in the presenter, so its next non-10 resume zeroes the
            // duration instead of tracking.
            presenter.saveState(extras);
        }
        SpipeItem item = itemProvider.getSpipeItem();
        extras.putParcelable("ext_curr_item", item);
        // The article class and subclass are only added for Article items; other SpipeItems carry
        // only ext_curr_item.
        if (item instanceof Article) {
            Article article = (Article) item;

            extras.putString("ext_article_class", article.mArticleClass);
            extras.putString("ext_article_sub_class", article.mArticleSubClass);
        }

        extras.putString("log_extra", category);
        extras.putBoolean("show_keyboard", showInputFocused);
        intent.putExtras(extras);
        // An Activity caller gets a result back under request code 255; any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
        // Activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 255);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideBackHelper.setSlideEnabled(false);
        StatusBarUtils.setupStatusBar(this);
        FrameLayout container = new FrameLayout(this);
        // This id has to match the one that replace and findFragmentById use below.
        container.setId(R.id.fragment_container);
        setContentView(container);
        // Same animation type and slide-in transition as the plain comment activity.
        animType = 1;
        overrideTransition(com.ss.android.article.pagenewark.R.anim.card_slide_in_from_bottom, 0);
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, and detailFragment is taken from the container.
        if (savedInstanceState == null) {
            CommentDetailFragment commentDetailFragment = new CommentDetailFragment();
            commentDetailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, commentDetailFragment)
                .setCustomAnimations(0, 0)
                .commitAllowingStateLoss();

            detailFragment = commentDetailFragment;
        } else {
            // This cast assumes that the restored fragment in the container is a DetailFragment.
            detailFragment = (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void finish() {
        super.finish();
        overrideTransition(0, com.ss.android.article.pagenewark.R.anim.card_slide_out_to_bottom);

    }

    @Override
    public void onBackPressed() {
        if (detailFragment != null) {
            // The fragment reacts first; super.onBackPressed still runs afterwards and finishes
            // the activity as usual.
            detailFragment.onBackPressed();
        }
        super.onBackPressed();
    }
}
