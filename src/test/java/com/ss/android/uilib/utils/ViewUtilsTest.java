/*
 * Checks the ViewUtils view helpers against a fixed screen 360 by 640 dp at xhdpi. The first test
 * covers dp and pixel conversion and the screen metrics. The second covers the visibility, layout
 * size, margin and padding setters, where ViewUtils.KEEP leaves a value unchanged and null or
 * detached views are tolerated. The view is added to a FrameLayout so it carries margin layout
 * params for the margin helper to update.
 */
package com.ss.android.uilib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ViewUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void convertsBetweenDpAndPixelsAtTheScreenDensity() {
        assertEquals(20f, ViewUtils.dpToPx(context, 10), 0.001f);
        assertEquals(3f, ViewUtils.dip2Px(context, 1.5f), 0.001f);
        // 25px is 12.5dp and becomes 13, while 24.9px is 12.45dp and becomes 12, so pxToDp rounds
        // rather than truncating.
        assertEquals("rounds to the nearest dp", 13, ViewUtils.pxToDp(context, 25f));
        assertEquals(12, ViewUtils.pxToDp(context, 24.9f));
        assertEquals(720, ViewUtils.getScreenWidth(context));
        assertEquals(1280, ViewUtils.getScreenHeight(context));
        // A null context gives a width of 0 rather than an exception.
        assertEquals(0, ViewUtils.getScreenWidth(null));
        // The ratio is height over width: 1280 / 720 is about 1.778.
        assertEquals(1280f / 720f, ViewUtils.getScreenRatio(context), 0.001f);
        assertEquals("a 360dp-wide screen is the design width", 1f, ViewUtils.getScreenScale(context), 0.001f);
    }

    @Test
    public void visibilitySizeMarginAndPaddingHelpersKeepWhatIsPassedAsKeepAndIgnoreNull() {
        View view = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.setMargins(1, 2, 3, 4);
        // Adding the view to a FrameLayout gives it layout params with margins; a view with no
        // parent has none, and that case is tried at the end.
        new FrameLayout(context).addView(view, params);

        ViewUtils.setVisible(view, false);
        // setVisible(false) hides with GONE, not INVISIBLE.
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(ViewUtils.isVisible(view));
        ViewUtils.setVisibility(view, View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.getVisibility());
        ViewUtils.setVisible(view, true);
        assertTrue(ViewUtils.isVisible(view));
        // A null view is ignored by the setter and reads as not visible.
        ViewUtils.setVisibility(null, View.GONE);
        assertFalse(ViewUtils.isVisible(null));

        // KEEP leaves the width at its earlier 100 while the height becomes 80; MATCH_PARENT then
        // passes through like any other size.
        ViewUtils.setLayoutSize(view, ViewUtils.KEEP, 80);
        assertEquals(100, view.getLayoutParams().width);
        assertEquals(80, view.getLayoutParams().height);
        ViewUtils.setLayoutSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.KEEP);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(80, view.getLayoutParams().height);

        // Left 1 and right 3 stay from setMargins, top becomes 10 and bottom becomes 0, so 0 is a
        // real value and not a keep marker.
        ViewUtils.updateLayoutMargin(view, ViewUtils.KEEP, 10, ViewUtils.KEEP, 0);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(1, mp.leftMargin);
        assertEquals(10, mp.topMargin);
        assertEquals(3, mp.rightMargin);
        assertEquals(0, mp.bottomMargin);

        view.setPadding(5, 6, 7, 8);
        // The same KEEP rule holds for padding: only the right padding of 7 is replaced, by 0.
        ViewUtils.updatePadding(view, ViewUtils.KEEP, ViewUtils.KEEP, 0, ViewUtils.KEEP);
        assertEquals(5, view.getPaddingLeft());
        assertEquals(6, view.getPaddingTop());
        assertEquals(0, view.getPaddingRight());
        assertEquals(8, view.getPaddingBottom());

        // A fresh view has no layout params; these calls, and the ones on null, must just return
        // without throwing, and nothing is asserted after them.
        View detached = new View(context);
        ViewUtils.setLayoutSize(detached, 10, 10);
        ViewUtils.updateLayoutMargin(detached, 1, 1, 1, 1);
        ViewUtils.setLayoutSize(null, 10, 10);
        ViewUtils.updatePadding(null, 1, 1, 1, 1);
    }
}
