/*
 * A single shared registry that runs its registered InitTask objects in the order they were added.
 * register ignores null and tasks already in the list, and returns the chain so calls can be
 * chained.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Application;

import com.ss.android.article.pagenewark.init.InitTask;

import java.util.ArrayList;
import java.util.List;

public class InitializerChain implements InitTask {
    private static InitializerChain instance;
    /**
     * Static, so every instance shares the same registered tasks.
     */
    private static List<InitTask> initializers = new ArrayList<>();

    private InitializerChain() {
    }

    public static InitializerChain getInstance() {
        if (instance == null) {
            instance = new InitializerChain();
        }
        return instance;
    }

    public InitializerChain register(InitTask task) {
        if (task == null) {
            return this;
        }
        // contains uses equals, so a task equal to one already registered is skipped.
        if (initializers.contains(task)) {
            return this;
        }
        initializers.add(task);
        return this;
    }

    @Override
    public void init(Application application) {
        for (int index = 0; index < initializers.size(); index++) {
            initializers.get(index).init(application);
        }
    }

    /**
     * Does not forward events to the registered tasks.
     */
    @Override
    public void onEvent(String event) {
    }
}
