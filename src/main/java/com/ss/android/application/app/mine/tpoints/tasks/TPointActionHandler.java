/*
 * Builds a chain of rule conditions and reports a task as complete to the server once every rule
 * in the chain is satisfied. runAction picks which rules to append by an integer type, and getTask
 * fetches one rule so the caller can give it a target. submitPoints then checks all rules and
 * calls TPointApi.completeTask with the app context. handleTaskClick runs these steps in that
 * order for the "tpoint_about" tag.
 */
package com.ss.android.application.app.mine.tpoints.tasks;

import android.content.Context;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.tpoints.TPointApi;
import com.ss.android.application.app.mine.tpoints.conditions.Condition;
import com.ss.android.application.app.mine.tpoints.conditions.ThresholdCondition;
import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;
import com.ss.android.application.app.mine.tpoints.tracking.RuleChainBuilder;
import com.ss.android.application.app.mine.tpoints.tracking.TaskFactory;
import com.ss.android.utils.kit.string.StringUtils;

public class TPointActionHandler implements TPointAction {

    /**
     * Created once per handler, so every runAction call adds to this same chain.
     */
    private RuleChainBuilder manager;

    public TPointActionHandler() {
        this.manager = RuleChainBuilder.create();
    }

    /**
     * Appends to the existing chain rather than replacing it, so two calls add both sets of rules.
     * Unknown types fall back to a single count rule. Returns this so calls can be chained.
     */
    public TPointActionHandler runAction(int type) {
        switch (type) {
            case 0:
                manager.addCountRule().addDefaultRule();
                break;
            case 1:
                manager.addDelayRule(ThresholdCondition.DEFAULT_THRESHOLD).addProgressRule();
                break;
            case 2:
                manager.addDelayRule(ThresholdCondition.SHORT_THRESHOLD);
                break;
            case 3:
                manager.addCountRule();
                break;
            case 4:
                manager.addThresholdRule().addDefaultRule();
                break;
            default:
                manager.addCountRule();
                break;
        }
        return this;
    }

    private boolean areAllTasksComplete() {
        for (Condition condition : manager.getRules()) {
            // Stops at the first unsatisfied rule. An empty chain counts as complete, because the
            // loop body never runs.
            if (!condition.isSatisfied()) {
                return false;
            }
        }
        return true;
    }

    public Condition getTask(int ruleId) {
        return manager.getRule(ruleId);
    }

    public void submitPoints(int taskType) {
        // isReady returns true, so only the rules decide whether the task is reported.
        if (areAllTasksComplete() && isReady()) {
            Context context = AppData.getInstance().getContext();
            TPointApi.completeTask(context, taskType, 0L);
        }
    }

    public static void handleTaskClick(String tag, TPointStatusInfo info) {
        if (!StringUtils.isEmpty(tag) && tag.equals("tpoint_about")) {
            // The factory result is cast, so createTask(0) must return a TPointActionHandler, or a
            // ClassCastException is thrown.
            TPointActionHandler handler = (TPointActionHandler) TaskFactory.create().createTask(0);
            handler.runAction(3);
            // Rule id 2 is looked up in the chain built by runAction(3). Its target is set before
            // submitPoints checks the rules and reports task type 10.
            Condition condition = handler.getTask(2);
            condition.setTarget(info);
            handler.submitPoints(10);
        }
    }

    private boolean isReady() {
        return true;
    }
}
