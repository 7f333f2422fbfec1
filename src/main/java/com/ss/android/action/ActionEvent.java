package com.ss.android.action;

/**
 * Posted on the EventBus when the user acts on an item (digg, bury, repin), so that every view
 * showing the item can follow. source is whoever posted it, so it can skip its own events.
 */
public class ActionEvent {
    public final long groupId;
    public final long itemId;
    public final Object source;

    public ActionEvent(long groupId, long itemId, Object source) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.source = source;
    }

    /** The user's digg and bury state of the item, with the counts after the action. */
    public static class DiggEvent extends ActionEvent {
        public final boolean isDigg;
        public final int diggCount;
        public final boolean isBury;
        public final int buryCount;

        public DiggEvent(long groupId, long itemId, boolean isDigg, int diggCount, boolean isBury,
                         int buryCount, Object source) {
            super(groupId, itemId, source);
            this.isDigg = isDigg;
            this.diggCount = diggCount;
            this.isBury = isBury;
            this.buryCount = buryCount;
        }
    }

    /** Whether the user has the item saved (repinned). */
    public static class RepinEvent extends ActionEvent {
        public final boolean isRepin;

        public RepinEvent(long groupId, long itemId, boolean isRepin, Object source) {
            super(groupId, itemId, source);
            this.isRepin = isRepin;
        }
    }
}
