/*
 * Robolectric tests of AbsApiThread. The first checks the order of start: when needTryLocal is
 * true, run4Local is called first, and run is called only when it returns false. The second checks
 * the static JSON helpers for success, session expiry, lenient booleans and has_more.
 * RecordingThread logs each step into a synchronized list, because the steps run on a thread other
 * than the test's.
 */
package com.ss.android.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbsApiThreadTest {

    /** Records which steps ran; finishes the latch after the last step it reaches. */
    private static class RecordingThread extends AbsApiThread {
        final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Released once by whichever step the case expects to come last.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        final boolean tryLocal;
        final boolean localAnswers;

        RecordingThread(boolean tryLocal, boolean localAnswers) {
            // The name "api-test" is expected to show up as the thread name seen inside run.
            super("api-test", Priority.HIGH);
            this.tryLocal = tryLocal;
            this.localAnswers = localAnswers;
        }

        @Override
        public boolean needTryLocal() {
            return tryLocal;
        }

        @Override
        public boolean run4Local() {
            steps.add("local");
            if (localAnswers) {
                // The latch is released here only when the local step answers; otherwise it waits
                // for run.
                finished.countDown();
            }
            return localAnswers;
        }

        @Override
        public void run() {
            // The thread name is recorded so the test can check which thread ran the network step.
            steps.add("network:" + Thread.currentThread().getName());
            finished.countDown();
        }
    }

    /**
     * Waits up to 5 s for the expected last step, then returns a copy so later additions cannot
     * change the list being compared.
     */
    private static List<String> startAndWait(RecordingThread thread) throws InterruptedException {
        thread.start();
        assertTrue(thread.finished.await(5, TimeUnit.SECONDS));
        Thread.sleep(50); // a wrong extra step would show up here
        return new ArrayList<>(thread.steps);
    }

    @Test
    public void startAnswersFromLocalDataWhenItCanAndCallsTheNetworkOtherwise() throws Exception {
        // The three cases: local answers and is the only step; local fails and the network step
        // follows; local is not tried, so only the network step runs even though local would
        // answer.
        assertEquals(Collections.singletonList("local"), startAndWait(new RecordingThread(true, true)));
        assertEquals(java.util.Arrays.asList("local", "network:api-test"),
                startAndWait(new RecordingThread(true, false)));
        assertEquals(Collections.singletonList("network:api-test"), startAndWait(new RecordingThread(false, true)));
    }

    @Test
    public void readsSuccessSessionExpiryAndFlagsFromTheAnswer() throws Exception {
        // Success depends on message being "success"; a null object counts as failure.
        assertTrue(AbsApiThread.isApiSuccess(new JSONObject("{\"message\":\"success\",\"data\":{}}")));
        assertFalse(AbsApiThread.isApiSuccess(new JSONObject("{\"message\":\"error\"}")));
        assertFalse(AbsApiThread.isApiSuccess(null));

        // Expiry is detected with message "error" and name "session_expired", whether name sits
        // under data or at the top level.
        assertTrue(AbsApiThread.isSessionExpired(
                new JSONObject("{\"message\":\"error\",\"data\":{\"name\":\"session_expired\"}}")));
        assertTrue(AbsApiThread.isSessionExpired(new JSONObject("{\"message\":\"error\",\"name\":\"session_expired\"}")));
        // A "success" message means not expired, even with the expired name present.
        assertFalse(AbsApiThread.isSessionExpired(
                new JSONObject("{\"message\":\"success\",\"data\":{\"name\":\"session_expired\"}}")));
        assertFalse(AbsApiThread.isSessionExpired(new JSONObject("{\"message\":\"error\",\"data\":{\"name\":\"other\"}}")));

        JSONObject json = new JSONObject(
                "{\"b\":true,\"one\":1,\"zero\":0,\"s\":\"TRUE\",\"sn\":\"0\",\"bad\":\"maybe\",\"obj\":{}}");
        assertTrue(AbsApiThread.optBoolean(json, "b", false));
        // Numbers count as true when non-zero: 1 gives true, and 0 gives false even with a default
        // of true.
        assertTrue(AbsApiThread.optBoolean(json, "one", false));
        assertFalse(AbsApiThread.optBoolean(json, "zero", true));
        // Strings are read case-insensitively ("TRUE"), and "0" gives false.
        assertTrue(AbsApiThread.optBoolean(json, "s", false));
        assertFalse(AbsApiThread.optBoolean(json, "sn", true));
        // The test expects "bad" to give true with a default of true, and an object to give false
        // with a default of false; both results equal the default.
        assertTrue(AbsApiThread.optBoolean(json, "bad", true));
        assertFalse(AbsApiThread.optBoolean(json, "obj", false));
        assertTrue(AbsApiThread.optBoolean(json, "missing", true));
        // A has_more of 0 gives false over a default of true, and a null object returns the
        // default.
        assertFalse(AbsApiThread.getHasMore(new JSONObject("{\"has_more\":0}"), true));
        assertTrue(AbsApiThread.getHasMore(null, true));
    }
}
