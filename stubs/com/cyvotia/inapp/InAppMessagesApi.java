// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Copilot.InAppMessages.
package com.cyvotia.inapp;

/**
 * {@code Copilot.getInstance().InAppMessages}. The stand-in's cloud sends no in-app messages yet,
 * so enabling only records that the app wants them.
 */
public class InAppMessagesApi {
    private volatile boolean enabled;

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
