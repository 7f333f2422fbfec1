/*
 * Checks that DislikeAdapter rows react to taps by their view type and report them to the sheet,
 * using a real RecyclerView inside a Robolectric activity. showList builds the adapter and wires a
 * listener that logs each callback as a string into the shared calls list. It then lays the rows
 * out so that getChildAt returns them by position. tap clicks a row and moves the main looper
 * clock forward. Each test compares calls, and the items' selected flags, with the expected trace.
 * The last test drives the whole ad dislike dialog through DislikeManager and reads its rows back
 * from the shown dialog.
 */
package com.ss.android.application.article.dislike.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.framework.statistic.event.DislikeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DislikeAdapterTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * log; both the adapter listener and the dialog callback append to it.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Sets only viewType and content; in these tests 5 and 1 make checkable rows and 2 makes an
     * arrow row.
     */
    private static ReportItem item(int viewType, String text) {
        ReportItem item = new ReportItem();
        item.viewType = viewType;
        item.content = text;
        return item;
    }

    /** Taps a row and lets the tap throttle of the rows run out. */
    private static void tap(View row) {
        row.performClick();
        // Advancing the paused looper runs the row's delayed reset, so a second tap on the same
        // row counts as a new tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private RecyclerView showList(List<ReportItem> items) {
        Context context = RuntimeEnvironment.getApplication();
        // The adapter is given the very ReportItem objects, so the tests can read isSelected on
        // their own references.
        DislikeAdapter<ReportItem> adapter = new DislikeAdapter.Builder<ReportItem>(context).addItems(items).build();
        adapter.setListener(new DislikeAdapter.ItemActionListener<ReportItem>() {
            @Override
            public void onItemSelected(ReportItem item, int position) {
                calls.add("selected " + item.content + " @" + position);
            }

            @Override
            public void onItemChecked(ReportItem item, int position, int selectedNum) {
                calls.add("checked " + item.content + " @" + position + " n=" + selectedNum);
            }

            @Override
            public void onItemUnchecked(ReportItem item, int position, int selectedNum) {
                calls.add("unchecked " + item.content + " @" + position + " n=" + selectedNum);
            }

            @Override
            public void onItemDismissed(ReportItem item, int position) {
                calls.add("dismissed " + item.content);
            }
        });
        // attached to a window, so that the rows' click throttle (posted on the view) reopens
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the pending layout pass; before it the RecyclerView has no children and getChildAt
        // would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** A report reason row toggles on each tap; the sheet hears the check with the selection count. */
    @Test
    public void tappingTextRowChecksThenUnchecksIt() {
        ReportItem spam = item(5, "Spam");
        ReportItem rude = item(5, "Rude");
        RecyclerView list = showList(Arrays.asList(spam, rude));

        // Every row fits on the screen, so child index equals adapter position, here Rude at 1.
        tap(list.getChildAt(1));
        assertTrue(rude.isSelected());
        tap(list.getChildAt(1));

        assertFalse(rude.isSelected());
        assertFalse(spam.isSelected());
        // First tap: one row checked, so n=1; second tap: none left, so n=0. Spam was never
        // touched and stays off.
        assertEquals(Arrays.asList("checked Rude @1 n=1", "unchecked Rude @1 n=0"), calls);
    }

    /** An arrow row (a reason that opens more input) is reported as a single pick, not a check. */
    @Test
    public void tappingArrowRowSelectsIt() {
        ReportItem other = item(2, "Other");
        RecyclerView list = showList(Arrays.asList(item(5, "Spam"), other));

        tap(list.getChildAt(1));

        assertFalse(other.isSelected());
        assertEquals(Arrays.asList("selected Other @1"), calls);
    }

    /** The submitted selection is the checked rows, in list order. */
    @Test
    public void selectedItemsAreTheCheckedRows() {
        ReportItem a = item(5, "A");
        ReportItem b = item(1, "B");
        ReportItem c = item(5, "C");
        RecyclerView list = showList(Arrays.asList(a, b, c));

        tap(list.getChildAt(2));
        tap(list.getChildAt(1));

        // getAdapter returns the base RecyclerView.Adapter type, so a cast is needed to reach
        // getSelectedItems.
        List<ReportItem> selected = ((DislikeAdapter<ReportItem>) list.getAdapter()).getSelectedItems();
        assertEquals(2, selected.size());
        // C was tapped before B, yet B comes first, so the selection follows list position, not
        // tap order.
        assertSame(b, selected.get(0));
        assertSame(c, selected.get(1));
        // C was already checked by the first tap, so checking B brings the count to 2. The type 1
        // row B checks just like the type 5 rows.
        assertEquals("checked B @1 n=2", calls.get(1));
    }
    /** An ad's dislike dialog (the short-video list's "more" on an ad) lists its reasons; a pick submits, so the list drops the ad. */
    @Test
    public void adDialogListsItsReasonsAndAPickSubmits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onSubmit is logged, so the final assertion shows that one tap submits without a
        // separate confirm step.
        DislikeManager.getInstance().showDislikeDialog(activity, new ArticleAd(), new DislikeCallback<DislikeItem>() {
            @Override
            public void onSubmit(List<? extends DislikeItem> items) {
                calls.add("submitted");
            }

            @Override
            public void onItemClick(DislikeItem item) {
            }

            @Override
            public void onItemDismiss(DislikeItem item) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog opened by showDislikeDialog is the latest dialog; its list is found by its
        // resource id.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(com.ss.android.article.pagenewark.R.id.recycler_list);
        List<String> reasons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each reason row holds its label in a TextView with the shared text id.
            reasons.add(((TextView) list.getChildAt(i).findViewById(com.ss.android.R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList("Not interested in this ad", "Seen this ad too often", "Hide this ad"), reasons);

        tap(list.getChildAt(1));
        assertEquals(Arrays.asList("submitted"), calls);
    }
}
