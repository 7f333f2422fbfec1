/*
 * Hosts a Xender share: start passes the summary in the intent and the stats params through a
 * static SoftReference, onCreate builds a XenderShareHelper with those params and calls
 * shareArticle with no listener, and any activity result is reported through onShareResult before
 * the activity closes.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.share.IShareSummary;

import java.lang.ref.SoftReference;

public class XenderShareActivity extends AppCompatActivity {

    private IShareSummary summary;
    private XenderShareHelper handler;

    private static SoftReference<EventParams> statsRef;

    public static void start(Context context, IShareSummary summary, EventParams params) {
        Intent intent = new Intent(context, XenderShareActivity.class);
        intent.putExtra("article", summary);
        if (!(context instanceof Activity)) {
            // A non-activity context needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

        // Replaced on each start; null params still give a reference whose get returns null, which
        // onCreate treats as missing.
        statsRef = new SoftReference<>(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        summary = intent.getParcelableExtra("article");

        if (summary == null) {
            finish();
            return;
        }

        // Without stats params the share is abandoned and the activity closes.
        if (statsRef != null && statsRef.get() != null) {
            handler = new XenderShareHelper(statsRef.get());
            if (!handler.shareArticle(this, summary, null)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            // Reports on any result code, then finishes regardless.
            handler.onShareResult(XenderShareActivity.this);
        }
        finish();
    }
}
