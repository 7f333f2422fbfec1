package com.ss.android.application.article.category;

import android.util.Pair;

/**
 * The tab indicator's start and end colours. In gradient mode the two colours swap with the
 * scroll direction, so the bright end always leads.
 */
public class IndicatorColors {

    private static final int GRADIENT_FROM = 0xFFFF3B5C;
    private static final int GRADIENT_TO = 0xFFFF9A3B;

    private Pair<Integer, Integer> colors = new Pair<>(GRADIENT_FROM, GRADIENT_FROM);
    private boolean gradient;
    private int scrollDirection;

    public void useGradientColors() {
        gradient = true;
        applyDirection();
    }

    public void setColors(Pair<Integer, Integer> colors) {
        gradient = false;
        this.colors = colors;
    }

    public Pair<Integer, Integer> getColors() {
        return colors;
    }

    /** 0 forward, 1 back. */
    public void setScrollDirection(int direction) {
        scrollDirection = direction;
        if (gradient) {
            applyDirection();
        }
    }

    private void applyDirection() {
        colors = scrollDirection == 0 ? new Pair<>(GRADIENT_FROM, GRADIENT_TO) : new Pair<>(GRADIENT_TO, GRADIENT_FROM);
    }
}
