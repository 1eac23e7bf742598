// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: base analytics event.
package com.cyvotia.analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An analytics event: a name, an optional screen name, an origin, and the parameters held in the
 * subclass's fields marked with {@link CustomEventParameter}.
 */
public abstract class AnalyticsEvent {
    /** Parameter key under which the screen name is reported. */
    public static final String SCREEN_NAME_PARAMETER = "screen_name";

    private final String eventName;
    private final String screenName;

    public AnalyticsEvent(String eventName) {
        this(eventName, null);
    }

    public AnalyticsEvent(String eventName, String screenName) {
        this.eventName = eventName;
        this.screenName = screenName;
    }

    public String getEventName() {
        return eventName;
    }

    public abstract EventOrigin getEventOrigin();

    /**
     * The event's parameters: the screen name (when set) and each non-null field marked with
     * {@link CustomEventParameter}, from the base classes down to the event's own class. Values
     * keep their type (String, Integer, ...).
     */
    public Map<String, Object> getEventParameters() {
        Map<String, Object> parameters = new LinkedHashMap<>();
        if (screenName != null && !screenName.isEmpty()) {
            parameters.put(SCREEN_NAME_PARAMETER, screenName);
        }
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != AnalyticsEvent.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                CustomEventParameter parameter = field.getAnnotation(CustomEventParameter.class);
                if (parameter == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        parameters.put(parameter.value(), value);
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    // A field that cannot be read is left out.
                }
            }
        }
        return parameters;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + eventName + ", " + getEventParameters() + "}";
    }
}
