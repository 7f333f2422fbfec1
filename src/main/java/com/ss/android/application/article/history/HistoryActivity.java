/*
 * Hosts the reading-history list under a slide-back title bar whose right-hand text toggles edit
 * mode. initActivity wires the back button, title and toggle, starts with the toggle disabled, and
 * adds the fragment with the intent's source extras. setEditing pushes edit mode and the delete
 * bar to the fragment, while updateEditButton enables the toggle or drops edit mode. Activity
 * results are passed on to the fragment.
 */
package com.ss.android.application.article.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.ThrottledClickListener;

/**
 * Hosts the reading history (HistoryFragment), with an Edit/Cancel toggle in the title bar, as
 * the Me tab's history row opens it.
 */
public class HistoryActivity extends AbsSlideBackActivity {
    /**
     * Read by the toggle to choose the next state, so each tap flips between Edit and Cancel.
     */
    private boolean editMode;
    private HistoryFragment historyFragment;

    @Override
    protected int getLayoutResId() {
        return com.ss.android.article.pagenewark.R.layout.history_activity;
    }

    @Override
    protected void initActivity() {
        super.initActivity();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        titleView.setText(com.ss.android.article.pagenewark.R.string.bottom_tab_me_history);
        rightTextView.setText(R.string.favorite_btn_edit);
        rightTextView.setVisibility(View.VISIBLE);
        // The 350 ms throttle keeps a quick double tap from entering and leaving edit mode at
        // once.
        rightTextView.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                setEditing(!editMode);
            }
        });
        // The toggle starts disabled and out of edit mode, and only a later updateEditButton(true,
        // ...) enables it.
        updateEditButton(false, false);
        showHistoryFragment();
    }

    private void showHistoryFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        historyFragment = new HistoryFragment();
        Intent intent = getIntent();
        Bundle args = new Bundle();
        // Without an intent, the fragment still gets an empty bundle rather than null arguments.
        if (intent != null) {
            args.putString("detail_source", intent.getStringExtra("detail_source"));
            args.putString("enterby", intent.getStringExtra("enterby"));
        }
        historyFragment.setArguments(args);
        transaction.add(com.ss.android.article.pagenewark.R.id.history_article, historyFragment);
        transaction.commit();
    }

    /** Switches edit mode; the list and its delete bar follow. */
    public void setEditing(boolean editing) {
        editMode = editing;
        rightTextView.setText(editing ? R.string.favorite_btn_cancel : R.string.favorite_btn_edit);
        if (historyFragment != null) {
            historyFragment.setEditMode(editing);
            historyFragment.setBottomBarVisible(editing);
        }
    }

    /**
     * The edit button is enabled while the list has items; disabling it, or a forced reset, leaves
     * edit mode.
     */
    public void updateEditButton(boolean enabled, boolean forced) {
        // For example, (true, true) resets the text to Edit but keeps the button enabled, and
        // (false, false) both disables it and leaves edit mode.
        if (!enabled || forced) {
            rightTextView.setText(R.string.favorite_btn_edit);
            editMode = false;
        }
        rightTextView.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the fragment sees it as well.
        if (historyFragment != null) {
            historyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
