/*
 * Task handler that only creates its own rule chain builder; it adds no rules and has no other
 * methods.
 */
package com.ss.android.application.app.mine.tpoints.tasks;

import com.ss.android.application.app.mine.tpoints.tracking.RuleChainBuilder;

public class TPointShareHandler implements TPointAction {

    private RuleChainBuilder manager;

    public TPointShareHandler() {
        this.manager = RuleChainBuilder.create();
    }
}
