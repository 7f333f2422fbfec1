/*
 * Hosts the answer list screen for one question. On creation it inflates the shared answer list
 * layout and copies the question id and extra JSON from the launching intent into fields that
 * getQid and getExtJson return. It then puts a new AnswerListFragment into the fragment container.
 * A back press first tries to close a shown large image viewer before leaving.
 */
package com.ss.android.wenda.list.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.common.activity.StayPageActivity;
import com.ss.android.wenda.list.answer.AnswerListFragment;

public class AnswerListActivity extends StayPageActivity {
    private String qid;
    private String extJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.answer_list_activity);

        // The extras are read before the fragment transaction is queued, so getQid and getExtJson
        // already hold the intent values when the fragment starts.
        readIntentExtras();

        // replace, rather than add, drops any fragment the system restored into the container, so
        // the container always ends up with one fresh AnswerListFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(com.ss.android.media.R.id.fragment_container, new AnswerListFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // When a large image fragment was showing and got dismissed, the press is consumed and the
        // activity stays open.
        if (LargeImageFragment.dismissIfShown(getSupportFragmentManager())) {
            return;
        }

        super.onBackPressed();
    }

    public String getQid() {
        return qid;
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        // Without an intent both fields stay null.
        if (intent == null) {
            return;
        }

        qid = intent.getStringExtra("qid");
        extJson = intent.getStringExtra("gd_ext_json");
    }

    @Override
    public String getExtJson() {
        return extJson;
    }
}
