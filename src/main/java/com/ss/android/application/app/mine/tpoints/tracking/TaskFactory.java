/*
 * Turns a type number into a new TPointAction handler on each call.
 */
package com.ss.android.application.app.mine.tpoints.tracking;

import com.ss.android.application.app.mine.tpoints.tasks.TPointAction;
import com.ss.android.application.app.mine.tpoints.tasks.TPointActionHandler;
import com.ss.android.application.app.mine.tpoints.tasks.TPointBoxHandler;
import com.ss.android.application.app.mine.tpoints.tasks.TPointFloatHandler;
import com.ss.android.application.app.mine.tpoints.tasks.TPointShareHandler;

public class TaskFactory {
    private TaskFactory() {
    }

    public static TaskFactory create() {
        return new TaskFactory();
    }

    /**
     * Types 0 to 3 each pick a handler. Any other value, such as -1 or 4, falls back to
     * TPointActionHandler, the same handler as type 0, so this never returns null.
     */
    public TPointAction createTask(int type) {
        switch (type) {
            case 0:
                return new TPointActionHandler();
            case 1:
                return new TPointFloatHandler();
            case 2:
                return new TPointShareHandler();
            case 3:
                return new TPointBoxHandler();
        }
        return new TPointActionHandler();
    }
}
