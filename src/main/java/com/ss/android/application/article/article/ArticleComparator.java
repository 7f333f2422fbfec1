/*
 * Orders feed cells newest first, by behotTime when sortType is 0 and by userRepinTime when it is
 * 1; any other sortType falls back to behotTime. Only sortType 0 breaks equal keys, using feed
 * item id and then feed flags.
 */
package com.ss.android.application.article.article;

import java.util.Comparator;

public class ArticleComparator implements Comparator {
    private int sortType;

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems ((CellRef) lhs, (CellRef) rhs);
    }

    public ArticleComparator(int sortType) {
        this.sortType = sortType;
    }

    public int compareItems(CellRef cellA, CellRef cellB) {
        long keyA = cellA.behotTime;
        long keyB = cellB.behotTime;
        // Any sortType other than 0 or 1 keeps the behotTime values set above.
        switch (sortType) {
            case 0:
                // actually the same as above
                keyA = cellA.behotTime;
                keyB = cellB.behotTime;
                break;
            case 1:
                keyA = cellA.userRepinTime;
                keyB = cellB.userRepinTime;
                break;
        }
        int value = 0;
        // Descending: keys 200 and 100 give -1, so the cell with 200 comes first.
        if (keyA > keyB) {
            value = -1;
        } else if (keyA == keyB) {
            // Under any sortType other than 0, equal keys return 0.
            if (sortType == 0) {
                return compareByTieBreak(cellA, cellB);
            }
        } else if (keyA < keyB) {
            value = 1;
        }
        return value;
    }

    private int compareByTieBreak(CellRef cellA, CellRef cellB) {
        // A cell with a feed item id goes before one without; if both have ids, the larger id goes
        // first and equal ids put the smaller feedFlags first; if neither has an id they compare
        // equal.
        if (cellA.hasFeedItemId() && !cellB.hasFeedItemId()) {
            return -1;
        }
        else if (!cellA.hasFeedItemId() && cellB.hasFeedItemId()) {
            return 1;
        }
        else if (cellA.hasFeedItemId() || cellB.hasFeedItemId()) {
            int value = 0;
            if (cellA.feedItemId > cellB .feedItemId) {
                value = -1;
            } else if (cellA.feedItemId < cellB.feedItemId) {
                value = 1;
            } else {
                if (cellA.feedFlags > cellB.feedFlags) {
                    value = 1;

                } else if (cellA.feedFlags < cellB.feedFlags) {
                    value = -1;
                } else {
                    value = 0;
                }
            }
            return value;
        }
        return 0;
    }
}
