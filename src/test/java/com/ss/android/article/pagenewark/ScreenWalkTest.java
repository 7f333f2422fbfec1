/*
 * Walks several screens by simulated finger taps and records layout faults in a shared list rather
 * than failing on the first. touch finds the view that a tap at the control's centre would hit, by
 * walking the view tree the way touches are dispatched. It fails unless that hit lands on the
 * control or inside it, then sends a down and an up from the root. check recurses over each
 * screen's visible views. It notes any control or non-empty text with no size, and any that lies
 * outside the root while not inside a scrolling container. next builds whichever activity the last
 * tap started, so the walk can move from screen to screen. The test asserts the fault list empty
 * at the end.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.social.account.business.view.WebOAuthActivity;
import com.ss.android.uilib.base.HorizontalFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens near the start on a phone of 360 x 740 dp, walked by touch: on each, every control and text that is shown
 * has a size and lies on the screen (or in a list that scrolls to it), and each touch reaches the control it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    /**
     * Filled by every check call across all screens, so one run reports every fault. The test
     * asserts it empty at the end.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void screensNearTheStartShowEachControlOnAPhoneAndTakeItsTouch() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            check("home", main);
            ViewGroup tabs = main.findViewById(R.id.bottom_tab);
            // Tab index 1 is checked as the following screen, and the last tab as the me screen.
            touch(tabs.getChildAt(1));
            check("following", main);
            touch(tabs.getChildAt(tabs.getChildCount() - 1));
            check("me", main);
            // The found "History" view may not take clicks itself, so clickable climbs to the
            // parent that does.
            touch(clickable(AccountTest.find(main.getWindow().getDecorView(), "History")));
            Activity history = next(main);
            check("history", history);
            touch(history.findViewById(R.id.back));
            assertTrue("back closes the history", history.isFinishing());
            touch(main.getWindow().getDecorView().findViewWithTag("email"));
            // The email entry starts one activity that in turn starts the sign-in page, hence next
            // is applied twice.
            Activity signIn = next(next(main));
            assertTrue(String.valueOf(signIn), signIn instanceof WebOAuthActivity);
            check("sign-in", signIn);
            // Returns to the first tab, where the search bar and the article cards are.
            touch(tabs.getChildAt(0));
            touch((View) main.findViewById(R.id.search_tip_input).getParent()); // the search bar
            check("search", next(main));
            touch(AppLauncher.firstArticleCard(main));
            Activity detail = next(main);
            assertTrue(String.valueOf(detail), detail instanceof NewDetailActivity);
            android.webkit.WebView page = detail.findViewById(R.id.top_webview); // the page loads to its end, as the web view's engine would
            // Robolectric's WebView loads nothing, so the page's own client is told by hand that
            // its current URL has finished.
            shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
            AppLauncher.pump(2);
            check("article", detail);
            touch(detail.findViewById(R.id.write_comment_layout));
            // The comment box is a dialog, not an activity, so it is taken as the latest dialog
            // shown.
            android.app.Dialog comment = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("the comment box shows", comment != null && comment.isShowing());
            check("comment", comment.getWindow().getDecorView());
            // Comparing with the empty string puts every collected fault, one per line, into the
            // failure message.
            assertEquals("", String.join("\n", faults));
        } finally {
            server.stop();
        }
    }

    /** The activity that the last touch started (or, for one that starts another for its result, that one). */
    private static Activity next(Activity from) {
        // Checks a plain start first and a start-for-result second. If both are null, the assert
        // below fails and names the source activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        }
        assertNotNull("an activity started from " + from, intent);
        try {
            // The class comes from the intent's component, and setup takes the activity through
            // create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            AppLauncher.pump(20);
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so callers need not declare ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops only at a view that has a click listener, so it must be given a view that has one or
     * sits inside one.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Touches the view's centre through its window, as a finger does; fails when the touch would reach another view. */
    private static void touch(View view) {
        assertNotNull(view);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 100x40 view at (20,300) is touched at (70,320).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View target = target(root, x, y);
        boolean reached = false;
        // Climbs from the hit view through its parents. The touch counts if the hit view is the
        // aimed view or sits inside it, since the event passes through the aimed view on its way
        // down.
        for (View v = target; v != null && !reached; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            reached = v == view;
        }
        assertTrue("the touch at " + name(view) + place(view) + " reaches " + (target == null ? "nothing" : name(target) + place(target)),
                reached && view.getWidth() > 0 && view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap. They are dispatched from the root
        // so the views route them themselves.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppLauncher.pump(20);
    }

    /** The view that takes a touch at x, y of the window: the topmost clickable one there, as the views hand it on. */
    private static View target(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open: a point on the right or bottom edge falls outside this view. An
        // invisible or gone view takes nothing, and its children are not tried.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // Children are tried from last to first because later children are drawn on top. A view
        // that is not a group starts at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = target(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        // With no child taking the point, this view takes it only if it is clickable or
        // long-clickable. A null result lets the caller move on to the siblings beneath it.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** Notes each shown control or text of the screen that has no size, or that lies off the screen outside a list. */
    private void check(String screen, Activity activity) {
        check(screen, activity.getWindow().getDecorView());
    }

    private void check(String screen, View root) {
        // A width of 0 means the screen was never laid out, which would make every position check
        // below meaningless, so the test fails at once.
        assertTrue(screen, root.getWidth() > 0);
        check(screen, root, root, false);
    }

    private void check(String screen, View root, View view, boolean scrolls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with click listeners and text views holding text are measured. Other views
        // are passed over, but their children are still visited.
        if (view.hasOnClickListeners() || view instanceof TextView && ((TextView) view).length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(screen + ": " + name(view) + place(view) + " has no size");
            } else if (!scrolls && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight())) {
                faults.add(screen + ": " + name(view) + place(view) + " is off the screen");
            }
        }
        boolean list = view instanceof android.widget.AdapterView || view instanceof androidx.recyclerview.widget.RecyclerView
                || view instanceof android.widget.ScrollView || view instanceof android.widget.HorizontalScrollView
                || view instanceof androidx.core.widget.NestedScrollView || view instanceof androidx.viewpager.widget.ViewPager;
        // a flow layout keeps the words past its last line out of sight, as it is meant to
        int shown = view instanceof HorizontalFlowLayout ? ((HorizontalFlowLayout) view).getVisibleChildCount() : Integer.MAX_VALUE;
        // scrolls is passed down, so everything below a list counts as scrollable. For a flow
        // layout, only the first getVisibleChildCount children are visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && i < shown; i++) {
            check(screen, root, ((ViewGroup) view).getChildAt(i), scrolls || list);
        }
    }

    /**
     * Formats position and size as " (x,y WxH)" for fault and touch messages.
     */
    private static String place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return " (" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + ")";
    }

    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        try {
            // An id with no resource entry falls back to its number.
            return view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId())) + text;
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName() + "#" + view.getId() + text;
        }
    }
}
