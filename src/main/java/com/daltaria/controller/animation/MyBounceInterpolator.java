package com.daltaria.controller.animation;

import android.view.animation.Interpolator;

/**
 * Bounce interpolator for the photo tap animations: a damped cosine that overshoots 1 and
 * settles there. A smaller amplitude damps the bounce faster; a higher frequency gives more
 * bounces.
 */
public class MyBounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // 0 at time 0 and close to 1 at time 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
