/*
 * Hosts the question-asking screen: onCreate inflates a layout, turns off slide-back and places an
 * AskQuestionFragment in the fragment container, with the launching intent's extras as its
 * arguments. On KitKat and later a KeyboardHeightHelper is attached here and detached in
 * onDestroy. Back presses go first to an open large image viewer, then to the fragments through
 * FragmentBackHelper, and reach the default handling only when neither consumes them.
 */
package com.ss.android.wenda.ask.activity;

import android.os.Build;
import android.os.Bundle;

import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.ask.fragment.AskQuestionFragment;
import com.ss.android.wenda.common.activity.StayPageActivity;
import com.ss.android.wenda.editor.image.KeyboardHeightHelper;
import com.ss.android.wenda.utils.FragmentBackHelper;

public class AskActivity extends StayPageActivity {

    private String extraJson;
    private KeyboardHeightHelper editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_activity);
        setSlideBackEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            editor = new KeyboardHeightHelper();
            editor.attach(this);
        }

        AskQuestionFragment askQuestionFragment = new AskQuestionFragment();
        if (getIntent() != null) {
            // extraJson is kept for getExtJson, and the whole extras bundle becomes the
            // fragment's arguments.
            extraJson = getIntent().getStringExtra("gd_ext_json");
            askQuestionFragment.setArguments(getIntent().getExtras());
        }

        // commitAllowingStateLoss lets the transaction go through, instead of throwing, even if
        // the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(com.ss.android.media.R.id.fragment_container, askQuestionFragment).commitAllowingStateLoss();
    }

    @Override
    public String getExtJson() {
        return extraJson;
    }

    @Override
    public void onBackPressed() {
        if (LargeImageFragment.dismissIfShown(getSupportFragmentManager())) {
            return;
        }

        if (FragmentBackHelper.handleBackPress(getSupportFragmentManager())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (editor != null) {
            editor.detach();
        }
    }
}
