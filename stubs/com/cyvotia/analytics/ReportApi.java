// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the Report entry point.
package com.cyvotia.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@code Copilot.getInstance().Report}: hands each event to every {@link EventLogProvider} given
 * to {@code Copilot.setup}, on the calling thread.
 */
public class ReportApi {
    private static final String TAG = "CopilotReport";
    private final List<EventLogProvider> providers;

    public ReportApi(List<EventLogProvider> providers) {
        this.providers = providers == null
                ? Collections.<EventLogProvider>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(providers));
    }

    public void logEvent(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        for (EventLogProvider provider : providers) {
            // One failing provider does not keep the event from the others.
            try {
                provider.logEvent(event);
            } catch (RuntimeException e) {
                Log.e(TAG, "provider " + provider.getClass().getName() + " failed on " + event.getEventName(), e);
            }
        }
    }
}
