// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: an analytics sink.
package com.cyvotia.analytics;

/**
 * Receives every event reported through {@code Copilot.getInstance().Report.logEvent}. The
 * providers are the ones given to {@code Copilot.setup}.
 */
public interface EventLogProvider {
    void logEvent(AnalyticsEvent event);
}
