package com.daltaria.controller.helper;

/**
 * the Interface IDisposable
 */

public interface IDisposable {

    /**
     * One hook for an implementer to release what it holds.
     */
    void dispose();

}
