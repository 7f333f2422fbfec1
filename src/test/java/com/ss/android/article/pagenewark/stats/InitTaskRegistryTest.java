/*
 * Checks that the shared InitTaskRegistry starts each task once, in registration order, and skips
 * null. A task registered from inside another task's init must start in the same pass, and a later
 * mark must reach every started task.
 */
package com.ss.android.article.pagenewark.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.article.pagenewark.init.InitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitTaskRegistryTest {

    /**
     * Writes "name:init" and "name:event" to a shared log; onInit, when set, runs inside init so a
     * test can act while the registry is starting tasks.
     */
    private static class Recorder implements InitTask {
        final String name;
        final List<String> log;
        Runnable onInit;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void init(Application application) {
            log.add(name + ":init");
            if (onInit != null) {
                onInit.run();
            }
        }

        @Override
        public void onEvent(String eventName) {
            log.add(name + ":" + eventName);
        }
    }

    @Test
    public void runsTasksOnceInRegistrationOrderAndHandsMarksToAll() {
        final List<String> log = new ArrayList<>();
        final InitTaskRegistry registry = InitTaskRegistry.getInstance();
        assertSame(registry, InitTaskRegistry.getInstance());

        Recorder a = new Recorder("a", log);
        Recorder b = new Recorder("b", log);
        final Recorder late = new Recorder("late", log);
        // A task registered while init runs is still started in the same pass.
        a.onInit = () -> registry.register(late);

        // register returns the registry for chaining; the null and the second a add no lines to
        // the expected log.
        registry.register(a).register(null).register(b).register(a);
        Application app = RuntimeEnvironment.getApplication();
        registry.init(app);
        registry.mark("bootFinished");

        // Other tests may share the singleton: look only at this test's tasks.
        List<String> mine = new ArrayList<>(log);
        // late follows b because it was registered while a ran, and the mark reaches all three in
        // that same order.
        assertEquals(java.util.Arrays.asList("a:init", "b:init", "late:init",
                "a:bootFinished", "b:bootFinished", "late:bootFinished"), mine);
    }
}
