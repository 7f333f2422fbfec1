/*
 * Walks ArticleDetailStatusView through its loading, error and hidden states. The retry button and
 * reminder text are hidden while loading and shown on error. Clicking retry calls the
 * RetryListener given to setStatusViewCallback once, and hide makes the whole view GONE.
 */
package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.article.pagenewark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleDetailStatusViewTest {

    /** A failed detail load shows the reminder and retry; tapping retry asks the page to load again. */
    @Test
    public void errorStateOffersRetry() {
        ArticleDetailStatusView view = new ArticleDetailStatusView(RuntimeEnvironment.getApplication(), null);
        // Counter in an array, so the anonymous listener can increment it.
        final int[] retries = {0};
        DetailStatusView.RetryListener listener = new DetailStatusView.RetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        };
        view.setStatusViewCallback(listener);
        View retry = view.findViewById(R.id.retry);
        View reminder = view.findViewById(R.id.remind_text);

        view.showLoading();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, reminder.getVisibility());

        view.showError();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, reminder.getVisibility());
        retry.performClick();
        assertEquals(1, retries[0]);

        view.hide();
        assertEquals(View.GONE, view.getVisibility());
    }
}
