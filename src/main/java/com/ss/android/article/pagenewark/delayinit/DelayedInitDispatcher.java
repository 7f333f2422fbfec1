/*
 * Singleton InitTask that passes init and onEvent calls on to a process-wide list of delayed
 * tasks, in the order they were added. AppInitializer.runDelayedTasks adds a DelayedInitTask here
 * and then calls init once.
 */
package com.ss.android.article.pagenewark.delayinit;

import android.app.Application;

import com.ss.android.article.pagenewark.init.InitTask;

import java.util.ArrayList;
import java.util.List;

public class DelayedInitDispatcher implements InitTask {

    private static DelayedInitDispatcher instance;

    private DelayedInitDispatcher() {
    }

    /**
     * Static, so the tasks outlive any one getInstance result; addTask ignores null and any task
     * equal to one already in the list.
     */
    private static List<InitTask> delayedTasks;

    static {
        delayedTasks = new ArrayList<>();
    }

    public static DelayedInitDispatcher getInstance() {
        if (instance == null) {
            instance = new DelayedInitDispatcher();
        }
        return instance;
    }

    public DelayedInitDispatcher addTask(InitTask task) {
        if (task == null) {
            return this;
        }
        if (delayedTasks.contains(task)) {
            return this;
        }
        delayedTasks.add(task);
        return this;
    }

    @Override
    public void init(Application application) {
        // The size is read again on each pass, so a task added while this loop runs is initialized
        // in the same call.
        for (int i = 0; i < delayedTasks.size(); i++) {
            InitTask initTask = delayedTasks.get(i);
            initTask.init(application);
        }
    }

    @Override
    public void onEvent(String eventName) {
        for (int i = 0; i < delayedTasks.size(); i++) {
            InitTask initTask = delayedTasks.get(i);
            initTask.onEvent(eventName);
        }
    }
}
