package com.daltaria.controller.customevents;

import android.content.Context;
import android.os.Bundle;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventLogProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends every analytics event reported through Copilot to Firebase Analytics, with the event's
 * name and parameters. Whole numbers go in as longs, decimals as doubles, anything else as its
 * string form.
 */
public class FirebaseAnalyticsEventLogProvider implements EventLogProvider {
    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsEventLogProvider(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logEvent(AnalyticsEvent event) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> parameter : event.getEventParameters().entrySet()) {
            Object value = parameter.getValue();
            if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                params.putLong(parameter.getKey(), ((Number) value).longValue());
            } else if (value instanceof Float || value instanceof Double) {
                params.putDouble(parameter.getKey(), ((Number) value).doubleValue());
            } else {
                params.putString(parameter.getKey(), String.valueOf(value));
            }
        }
        firebaseAnalytics.logEvent(event.getEventName(), params);
    }
}
