/*
 * Checks that ProfileScrollDownLayout keeps its header scroll between the max offset (opened) and
 * the min offset (closed), held as a negative scrollY. It reports progress from 1 when fully
 * opened down toward 0 when closed, and moves its status among OPENED, SCROLLING and CLOSED. When
 * disabled it ignores scrolls; resetScroll opens it again and reports OPENED to the listener.
 */
package com.ss.android.application.app.nativeprofile.view;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProfileScrollDownLayoutTest {

    @Test
    public void headerScrollStaysBetweenOpenedAndClosedAndReportsStatus() {
        ProfileScrollDownLayout layout = new ProfileScrollDownLayout(RuntimeEnvironment.getApplication());
        layout.setMaxOffset(300);
        layout.setMinOffset(100);
        final List<ProfileScrollDownLayout.Status> statuses = new ArrayList<>();
        final float[] progress = new float[1];
        layout.setOnScrollChangedListener(new ProfileScrollDownLayout.ScrollDownListener() {
            @Override
            public void onScrollProgressChanged(float value) {
                progress[0] = value;
            }

            @Override
            public void onStatusChanged(ProfileScrollDownLayout.Status status) {
                statuses.add(status);
            }
        });
        layout.reset();
        assertEquals(-300, layout.getScrollY());
        assertEquals(1f, progress[0], 0.001f);

        // Scrolling by 100 moves scrollY from -300 to -200. Progress is (200 - 100) / (300 - 100)
        // = 0.5, between the two ends, so the status is SCROLLING.
        layout.scrollByOffset(0, 100);
        assertEquals(-200, layout.getScrollY());
        assertEquals(0.5f, progress[0], 0.001f);
        assertEquals(ProfileScrollDownLayout.Status.SCROLLING, layout.getCurrentStatus());

        // 500 more would pass the min offset, so scrollY stops at -100 and the status is CLOSED.
        layout.scrollByOffset(0, 500);
        assertEquals(-100, layout.getScrollY());
        assertEquals(ProfileScrollDownLayout.Status.CLOSED, layout.getCurrentStatus());

        layout.setEnable(false);
        // With the layout disabled, a scroll back of 50 is ignored and scrollY stays at -100.
        layout.scrollByOffset(0, -50);
        assertEquals(-100, layout.getScrollY());

        layout.resetScroll();
        assertEquals(ProfileScrollDownLayout.Status.OPENED, layout.getCurrentStatus());
        assertEquals(ProfileScrollDownLayout.Status.OPENED, statuses.get(statuses.size() - 1));
    }
}
