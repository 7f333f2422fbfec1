package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.article.pagenewark.init.InitTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that runs the main process's start tasks in registration order and hands each later
 * start mark (mark("bootFinished"), ...) to all of them.
 */
public class InitTaskRegistry implements InitTask {

    private static InitTaskRegistry instance;

    private final List<InitTask> tasks = new ArrayList<>();

    private InitTaskRegistry() {
    }

    public static synchronized InitTaskRegistry getInstance() {
        if (instance == null) {
            instance = new InitTaskRegistry();
        }
        return instance;
    }

    /**
     * Null tasks and tasks already present (by equals) are ignored; returns this for chaining.
     */
    public InitTaskRegistry register(InitTask task) {
        if (task == null || tasks.contains(task)) {
            return this;
        }
        tasks.add(task);
        return this;
    }

    @Override
    public void init(Application application) {
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).init(application);
        }
    }

    @Override
    public void onEvent(String eventName) {
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).onEvent(eventName);
        }
    }

    /**
     * Hands a start mark to every registered task.
     */
    public void mark(String eventName) {
        onEvent(eventName);
    }
}
