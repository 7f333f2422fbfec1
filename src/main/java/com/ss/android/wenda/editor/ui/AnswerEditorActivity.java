package com.ss.android.wenda.editor.ui;

import android.os.Bundle;

import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.common.activity.StayPageActivity;
import com.ss.android.wenda.utils.FragmentBackHelper;

/**
 * Hosts AnswerEditorFragment, which reads the question from this activity's intent. Back goes to
 * the editor first, which may ask to keep a draft.
 */
public class AnswerEditorActivity extends StayPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_activity);
        setSlideBackEnabled(false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.ss.android.media.R.id.fragment_container, new AnswerEditorFragment()).commit();
        }
    }

    @Override
    public String getExtJson() {
        return getIntent() == null ? null : getIntent().getStringExtra("gd_ext_json");
    }

    @Override
    public void onBackPressed() {
        if (FragmentBackHelper.handleBackPress(getSupportFragmentManager())) {
            return;
        }
        super.onBackPressed();
    }
}
