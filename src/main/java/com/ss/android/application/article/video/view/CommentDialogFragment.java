/*
 * Shows the article comment screen as a full-screen dialog. newInstance turns an Intent's extras
 * into fragment arguments, onCreateView passes those same arguments to a child
 * ArticleCommentFragment placed in the layout's container, and onDismiss tells that child to close
 * its comments. Lifecycle and dismiss calls catch WindowManager.BadTokenException and let the call
 * return normally.
 */
package com.ss.android.application.article.video.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.article.detail.newdetail.commentdetail.ArticleCommentFragment;
import com.ss.android.uilib.base.page.DialogBaseFragment;

public class CommentDialogFragment extends DialogBaseFragment {
    /**
     * Set in onCreateView and read in onDismiss; it stays null until a view has been created,
     * hence the check there.
     */
    ArticleCommentFragment commentFragment;

    public static CommentDialogFragment newInstance(Intent intent) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        // An Intent without extras yields null here, so both this fragment and its child start
        // with no arguments.
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment's normal style, and the theme gives the dialog window full
        // screen with no title bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.comment_dialog_fragment, container, false);
        // A new child is built on each view creation; replace drops any child already in the
        // container, so only one is hosted.
        ArticleCommentFragment fragment = ArticleCommentFragment.newInstance();
        fragment.setArguments(getArguments());
        commentFragment = fragment;
        getChildFragmentManager()
                .beginTransaction().replace(com.ss.android.media.R.id.fragment_container, fragment).commit();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // getDialog returns null when the fragment is not shown as a dialog; that or any other
            // exception is logged, and the default window animation stays.
            getDialog().getWindow().setWindowAnimations(
                    R.style.AppTheme_Card_WindowAnim_Vertical);
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // A BadTokenException from super.onDismiss also skips closeComment, because both share
            // one try block.
            super.onDismiss(dialog);
            if (commentFragment != null) {
                commentFragment.closeComment();
            }
        } catch (WindowManager.BadTokenException e) {
            // ignore it
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
