/*
 * Checks the upload dispatcher's path before the upload service is bound. It starts the app's
 * services, registers a callback, adds a video item, then drives the main looper until the
 * callback has reported the item's states in order. The states pass through a blocking queue so
 * the test can wait for each one while idling the looper.
 */
package com.ss.android.article.ugc.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.article.pagenewark.AppLauncher;
import com.ss.android.article.ugc.core.files.AppFilesDir;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.article.ugc.upload.UploadCallback;
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UgcUploadDispatcherTest {

    /**
     * A post handed to the dispatcher before the upload service is bound waits in the queue, reaches
     * the service once it connects, and its state comes back through the callback: queued, then
     * failed, because no upload cookie is stored (uploader error 100860001).
     */
    @Test
    public void postQueuedBeforeConnectionReachesTheServiceAndReportsItsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFilesDir.application = app;
        AppLauncher.startServices(app);

        final BlockingQueue<UgcUploadStatus> states = new LinkedBlockingQueue<>();
        // A one-element array lets the anonymous callback keep the last task for the error-code
        // check.
        final UgcUploadTask[] last = new UgcUploadTask[1];
        UgcUploadDispatcher.INSTANCE.addCallback(new UploadCallback.Stub() {
            @Override
            public void onTaskChanged(UgcUploadTask task) {
                if (task.getUgcItemInfo().getId() != 11L) return; // a stored upload of another test
                last[0] = task;
                states.add(task.getStatus());
            }
        });
        // Id 11 matches the callback's filter, so only this item's states are queued.
        VideoUgcItemInfo info = new VideoUgcItemInfo(11L, 2000L, null, "clip", new ArrayList<>(),
                "/sdcard/clip.mp4", 320, 240, 0L, "/sdcard/clip.jpg", null, new long[0], null, new JSONObject());
        UgcUploadDispatcher.INSTANCE.addItem(info);

        // The first idle lets the queued item reach the service and report back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UgcUploadStatus.WAITING, next(states));
        assertEquals(UgcUploadStatus.FAILED, next(states));
        assertEquals("uploader_100860001", last[0].getErrorCode());
    }

    /**
     * Polls up to 100 times, idling the main looper before each 100 ms wait, so it waits about 10
     * seconds at most; if nothing arrives, assertNotNull fails.
     */
    private static UgcUploadStatus next(BlockingQueue<UgcUploadStatus> states) throws InterruptedException {
        UgcUploadStatus status = null;
        for (int i = 0; i < 100 && status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            status = states.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(status);
        return status;
    }
}
