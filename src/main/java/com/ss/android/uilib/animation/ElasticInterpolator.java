/*
 * An interpolator that swings past 1 in a decaying oscillation and settles at 1; factor sets the
 * period.
 */
package com.ss.android.uilib.animation;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private float factor = 1 / 2.5f;


    public ElasticInterpolator() {

    }

    public ElasticInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0, 2^0 = 1 and sin(-π/2) = -1, so the result is 0. At input 1, 2^-10 ≈ 0.001
        // shrinks the wave, leaving about 1.
        return (float) (Math.pow(2.0D, -10.0F * input) * Math.sin((double) (input - this.factor / 4.0F) * 6.283185307179586D / (double) this.factor) + 1.0D);
    }
}
