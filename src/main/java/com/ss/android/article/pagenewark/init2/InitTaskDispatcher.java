/*
 * Singleton InitTask that forwards init and onEvent to every registered task in insertion order.
 * The task list is static and shared by the whole process. addTask returns the dispatcher, so
 * registrations can be chained.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.ss.android.article.pagenewark.init.InitTask;

import java.util.ArrayList;
import java.util.List;

public class InitTaskDispatcher implements InitTask {

    private static InitTaskDispatcher instance;

    private InitTaskDispatcher() {
    }

    private static List<InitTask> initTasks;

    static {
        initTasks = new ArrayList<>();
    }


    public static InitTaskDispatcher getInstance() {
        if (instance == null) {
            instance = new InitTaskDispatcher();
        }
        return instance;
    }

    /**
     * Null is ignored and duplicates are found by equals, so adding the same task twice leaves one
     * entry; the dispatcher itself is returned either way.
     */
    public InitTaskDispatcher addTask(InitTask task) {
        if (task == null) {
            return this;
        }
        if (initTasks.contains(task)) {
            return this;
        }
        initTasks.add(task);
        return this;
    }

    @Override
    public void init(Application application) {
        // The size is read again on each pass, so tasks added by a running task are initialized in
        // this same call.
        for (int i = 0; i < initTasks.size(); i++) {
            InitTask initTask = initTasks.get(i);
            initTask.init(application);
        }
    }

    @Override
    public void onEvent(String eventName) {
        for (int i = 0; i < initTasks.size(); i++) {
            InitTask initTask = initTasks.get(i);
            initTask.onEvent(eventName);
        }
    }
}
