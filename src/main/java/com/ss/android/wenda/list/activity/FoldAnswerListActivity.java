/*
 * Hosts the folded answers screen. It uses the same layout and the same intent extras as
 * AnswerListActivity, but puts a FoldAnswerListFragment into the container. It has no back press
 * override, so a back press always goes straight to the superclass.
 */
package com.ss.android.wenda.list.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.common.activity.StayPageActivity;
import com.ss.android.wenda.list.answer.FoldAnswerListFragment;

public class FoldAnswerListActivity extends StayPageActivity {
    private String qid;
    private String extJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_activity);

        // The extras are read before the fragment is committed, so getQid and getExtJson return
        // the intent values once the fragment runs.
        readIntentExtras();

        getSupportFragmentManager().beginTransaction()
                .replace(com.ss.android.media.R.id.fragment_container, new FoldAnswerListFragment()).commitAllowingStateLoss();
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
