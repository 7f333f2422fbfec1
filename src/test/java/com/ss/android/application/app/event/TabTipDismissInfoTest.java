/*
 * Checks how TabTipDismissInfo decides that a click is a video click. The category "video" alone
 * is not enough: the full-screen video flag, the direct-play flag, or both make it one.
 */
package com.ss.android.application.app.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabTipDismissInfoTest {
    @Test
    public void aClickIsAVideoClickWhenItOpensFullScreenVideoOrPlaysDirectly() {
        TabTipDismissInfo info = new TabTipDismissInfo();
        info.category = "video";
        assertFalse("an article cell, even in the video category", info.isVideoClick());
        info.fullScreenVideo = true;
        assertTrue(info.isVideoClick());
        info.fullScreenVideo = false;
        info.directPlay = true;
        assertTrue(info.isVideoClick());
        // With both flags set it is still a video click, so either flag suffices.
        info.fullScreenVideo = true;
        assertTrue(info.isVideoClick());
    }
}
