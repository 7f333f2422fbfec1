/*
 * Collects condition instances in integer slots through chainable add methods that each return the
 * same builder. Each call creates a fresh condition with no target, so setTarget must be called
 * before isSatisfied.
 */
package com.ss.android.application.app.mine.tpoints.tracking;

import com.ss.android.application.app.mine.tpoints.conditions.Condition;
import com.ss.android.application.app.mine.tpoints.conditions.CountCondition;
import com.ss.android.application.app.mine.tpoints.conditions.IntervalCondition;
import com.ss.android.application.app.mine.tpoints.conditions.LimitCondition;
import com.ss.android.application.app.mine.tpoints.conditions.ProgressCondition;
import com.ss.android.application.app.mine.tpoints.conditions.ThresholdCondition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RuleChainBuilder {
    /**
     * Slots used: 0 holds LimitCondition, 1 ThresholdCondition, 2 IntervalCondition, 3
     * CountCondition and 4 ProgressCondition. Repeating an add replaces that slot's condition.
     */
    Map<Integer, Condition> rules = new HashMap<>();

    private RuleChainBuilder() {

    }

    public static RuleChainBuilder create() {
        return new RuleChainBuilder();
    }

    public RuleChainBuilder addDefaultRule() {
        rules.put(0, new LimitCondition());
        return this;
    }

    public RuleChainBuilder addDelayRule(long delay) {
        rules.put(1, new ThresholdCondition(delay));
        return this;
    }

    public RuleChainBuilder addCountRule() {
        rules.put(2, new IntervalCondition());
        return this;
    }

    public RuleChainBuilder addProgressRule() {
        rules.put(4, new ProgressCondition());
        return this;
    }

    public RuleChainBuilder addThresholdRule() {
        rules.put(3, new CountCondition());
        return this;
    }

    /**
     * Returns null for a slot that no add call has filled.
     */
    public Condition getRule(int type) {
        if (rules.keySet().contains(type)) {
            return rules.get(type);
        }
        return null;
    }

    /**
     * Returns the map's live values view, in HashMap order rather than call order, or null when
     * nothing was added.
     */
    public Collection<Condition> getRules() {
        Collection<Condition> conditions = rules.values();
        if (!conditions.isEmpty()) {
            return conditions;
        }
        return null;
    }
}
