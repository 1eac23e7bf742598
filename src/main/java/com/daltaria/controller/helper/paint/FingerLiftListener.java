/*
 * Single-method callback that hands a String message to its implementer.
 */
package com.daltaria.controller.helper.paint;

public interface FingerLiftListener {
    void onFingerLifter(String message);
}
