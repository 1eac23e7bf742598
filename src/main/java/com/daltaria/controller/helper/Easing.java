/*
 * Maps elapsed time, start b, change c and duration d to an eased value.
 */
package com.daltaria.controller.helper;

public interface Easing {
    double easeIn (double time, double b, double c, double d);
    double easeOut (double time, double b, double c, double d);
    double easeInOut (double time, double b, double c, double d);
}
