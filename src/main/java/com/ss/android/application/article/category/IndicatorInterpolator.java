package com.ss.android.application.article.category;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How the tab indicator's two ends and its height follow a page drag (offset 0 to 1). Mode 0
 * moves both ends together; mode 1 lets the leading end run ahead and the bar thin out midway.
 */
public abstract class IndicatorInterpolator {

    public static IndicatorInterpolator create(int mode) {
        return mode == 1 ? new Smart() : new Linear();
    }

    public abstract float getStartScale(float offset);

    public abstract float getEndScale(float offset);

    public abstract float getHeightScale(float offset);

    static class Linear extends IndicatorInterpolator {
        @Override
        public float getStartScale(float offset) {
            return offset;
        }

        @Override
        public float getEndScale(float offset) {
            return offset;
        }

        @Override
        public float getHeightScale(float offset) {
            return 1.0f;
        }
    }

    static class Smart extends IndicatorInterpolator {
        private final Interpolator leading = new DecelerateInterpolator(2.0f);
        private final Interpolator trailing = new AccelerateInterpolator(2.0f);

        @Override
        public float getStartScale(float offset) {
            return trailing.getInterpolation(offset);
        }

        @Override
        public float getEndScale(float offset) {
            return leading.getInterpolation(offset);
        }

        @Override
        public float getHeightScale(float offset) {
            return 1.0f - 0.5f * (float) Math.sin(Math.PI * offset);
        }
    }
}
