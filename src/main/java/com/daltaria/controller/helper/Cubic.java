/*
 * Cubic easing curves: given elapsed time, start value b, change c and duration d, each returns b
 * at time 0 and b + c at time d; easeIn(1, 0, 10, 2) gives 1.25.
 */
package com.daltaria.controller.helper;

public class Cubic implements Easing {
    @Override
    public double easeIn(double time, double b, double c, double d) {
        time /= d;
        return c * time * time * time + b;
    }

    @Override
    public double easeOut(double time, double b, double c, double d) {
        time = time / d - 1;
        return c * (time * time * time + 1) + b;
    }

    @Override
    public double easeInOut(double time, double b, double c, double d) {
        time /= d / 2;
        if (time < 1) return c / 2 * time * time * time + b;
        time = time - 2;
        return c / 2 * (time * time * time + 2) + b;
    }
}
