/*
 * Provides the comment panel for a live video, built on CommentSectionFragment. The static
 * factories pack the article summary, the keyboard flag, a style value and the log source into the
 * arguments, and add enter-from and category only when they are non-empty. loadArguments then
 * copies these into eventParamHelper for event logging. onViewCreated sets up the root
 * CommentRootView so a drag can close the panel, and gives the close button and comment bar one
 * shared click listener. A drag may start only while the list is at its top, with no input open
 * and no comment detail showing; a finished drag removes the fragment.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;

public class LiveVideoCommentFragment extends CommentSectionFragment
        implements CommentRootView.CommentDragListener {
    private CommentRootView commentRoot;
    private View.OnClickListener clickListener = new CommentBarClickListener();

    public static LiveVideoCommentFragment newInstance(Article article, boolean showKeyboard, String source) {

        LiveVideoCommentFragment commentFragment = new LiveVideoCommentFragment();
        commentFragment.setArguments(createArgs(article, showKeyboard, source));
        return commentFragment;
    }

    public static LiveVideoCommentFragment newInstance(Article article, boolean showKeyboard,
            String source, String enterFrom, String category) {

        LiveVideoCommentFragment commentFragment = new LiveVideoCommentFragment();
        Bundle bundle = createArgs(article, showKeyboard, source);

        // Null or empty values are left out, so loadArguments finds no key and skips the matching
        // event parameter.
        if (!TextUtils.isEmpty(enterFrom)) {
            bundle.putString("key_enter_from", enterFrom);
        }

        if (!TextUtils.isEmpty(category)) {
            bundle.putString("key_category_name", category);
        }

        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    private static Bundle createArgs(Article article, boolean showKeyboard, String source) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_article_summary", new ArticleSummary(article));
        bundle.putBoolean("show_keyboard", showKeyboard);
        // The style is 2 when AppData reports the 440 comment style, and 0 otherwise.
        bundle.putInt("arg_style", AppData.getInstance().isUse440CommentStyle() ? 2 : 0);
        bundle.putString("log_extra", source);

        return bundle;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // The same position value is also put in loadArguments and onSetupAdapter, so it is set
        // again at each of those steps.
        eventParamHelper.put("comment_view_position", "comment_area");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keep the parent from intercepting touches once a gesture starts.
        commentRoot = (CommentRootView) view;
        commentRoot.setOnInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The parent is asked to stop intercepting only on ACTION_DOWN. Returning
                        // false leaves the event to the view's normal handling.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
        commentRoot.setOnDragListener(this);

        view.findViewById(R.id.btn_close).setOnClickListener(clickListener);

        CommentToolBar commentBar = (CommentToolBar) view.findViewById(R.id.add_comment_bar);
        commentBar.setOnClickListener(clickListener);

        eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");
    }

    @Override
    protected boolean loadArguments() {
        // The extra keys are read only when the superclass load succeeds; a false result is passed
        // on unchanged.
        if (super.loadArguments()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String enterFrom = bundle.getString("key_enter_from");
                if (!TextUtils.isEmpty(enterFrom)) {
                    eventParamHelper.put("enter_from", enterFrom);
                }

                String category = bundle.getString("key_category_name");
                if (!TextUtils.isEmpty(category)) {
                    eventParamHelper.put("category_name", category);
                }
            }

            eventParamHelper.put("comment_view_position", "comment_area");
            return true;
        }

        return false;
    }

    @Override
    public boolean canStartDrag(View v) {
        if (!isAdded()) {
            return false;
        }

        if (CommentDetailHelper.isShowing(getChildFragmentManager())) {
            return false;
        }

        // The list counts as at its top only when the first visible position is 0 and the first
        // fully visible position is at most 0.
        return !isInputVisible() && getFirstCompletelyVisiblePosition() <= 0
                && getFirstVisiblePosition() == 0;
    }

    @Override
    public void onDragClosed(View v) {
        if (!isAdded()) {
            return;
        }

        // Back handling runs first, then the fragment removes itself with no transition.
        // commitAllowingStateLoss lets the removal go through even after state has been saved.
        onBackPressed();

        getFragmentManager().beginTransaction().setTransition(0).remove(this).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.live_video_comment_fragment;
    }

    /**
     * If a comment detail child is showing, only that detail is closed and true is returned.
     * Otherwise back handling runs and the result of starting a root drag is returned.
     */
    public boolean refreshVisibleComments() {
        if (CommentDetailHelper.isShowing(getChildFragmentManager())) {
            CommentDetailHelper.onBackPressed(getChildFragmentManager());
            return true;
        }

        onBackPressed();
        return commentRoot.startDrag();
    }

    @Override
    protected void onSetupAdapter() {
        // eventParamHelper can still be null when the adapter is set up, so the put is skipped.
        if (eventParamHelper == null) {
            return;
        }

        eventParamHelper.put("comment_view_position", "comment_area");
    }

    /**
     * Click listener to handle click event from close button and comment bar.
     */
    private class CommentBarClickListener extends ClickListenerWithFlag {
        @Override
        public void onClick(View v, boolean isFastClick) {
            // Clicks flagged as fast repeats by ClickListenerWithFlag are ignored for both views.
            if (isFastClick) return;

            int id = v.getId();
            if (id == R.id.add_comment_bar) {
                // If the fragment is not attached, ignore this click event.
                if (!isAdded()) {
                    return;
                }

                openWriteComment("bottom_bar");
            } else if (id == R.id.btn_close) {
                // The close button starts the root's drag rather than removing the fragment
                // directly.
                commentRoot.startDrag();
            }
        }
    }
}
